/*
 * Runs EastFairServiceImpl end to end against a new in-process EastFairStub for each test and the
 * shared local Redis. Each stub issues its own tokens, so every test first clears the cached token
 * and then builds a service pointed at that stub's port.
 */
import static org.junit.jupiter.api.Assertions.*;

import org.example.ef.entity.EastFairRequest;
import org.example.ef.service.impl.EastFairServiceImpl;
import org.junit.jupiter.api.*;

class EastFairServiceImplTest extends EastFairExample {
    EastFairServiceImpl service;

    @BeforeEach
    void start() throws Exception {
        // A token cached from an earlier stub would be rejected by this one with code 401.
        redisTemplate.delete("ef:accessToken");
        // Port 0 lets the system choose a free port, which getPort then reads back.
        service = service("http://127.0.0.1:" + new EastFairStub(0, "demo", "secret").server.getAddress().getPort());
    }

    @Test
    void saveReturnsNewTicketsUnderConfiguredExhibition() {
        EastFairRequest request = request("NEW", "T1");
        // The page read below carries no exhibitionId, so finding T1 there means the save used the
        // configured exhibition rather than other.
        request.setExhibitionId("other");
        assertEquals(request.getTicketList(), service.saveTicket(request));
        // T1 is already held, so the stub drops it and the saved list comes back empty.
        assertTrue(service.saveTicket(request("USED", "T1")).isEmpty());
        assertEquals(request.getTicketList(), service.getTicketList(page(1, 9)));
        // The stub never issued this token and answers 401, which the service must raise as
        // IllegalStateException.
        redisTemplate.opsForValue().set("ef:accessToken", "stale");
        assertThrows(IllegalStateException.class, () -> service.saveTicket(request));
        assertThrows(IllegalStateException.class, () -> service.getTicketList(page(1, 9)));
    }

    @Test
    void updateChangesHeldTicketAndRejectsUnknownOne() {
        service.saveTicket(request("NEW", "T1"));
        EastFairRequest used = request("USED", "T1");
        service.updateTicket(used);
        // T9 is unknown, so the stub answers 404 before writing anything, and T1 stays USED as the
        // next line checks.
        assertThrows(IllegalStateException.class, () -> service.updateTicket(request("VOID", "T1", "T9")));
        assertEquals(used.getTicketList(), service.getTicketList(page(1, 9)));
    }

    @Test
    void getTicketListPages() {
        service.saveTicket(request("NEW", "T1", "T2", "T3"));
        // Page 2 with size 2 skips (2 - 1) * 2 = 2 tickets, which leaves only T3.
        assertEquals(request("NEW", "T3").getTicketList(), service.getTicketList(page(2, 2)));
    }

    @Test
    void tokenIsCachedForExpiresIn() {
        service.getTicketList(page(1, 1));
        Object token = redisTemplate.opsForValue().get("ef:accessToken");
        long ttl = redisTemplate.getExpire("ef:accessToken");
        // The stub sends expires_in of 7200, so the key's TTL in seconds must lie just under that;
        // the second call must then reuse the same cached token.
        assertTrue(ttl > 7100 && ttl <= 7200);
        service.getTicketList(page(1, 1));
        assertEquals(token, redisTemplate.opsForValue().get("ef:accessToken"));
    }
}
