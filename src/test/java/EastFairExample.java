/*
 * Runs the ticket service by hand against the API base URL given in args[0], with a Redis server
 * on localhost port 6379 behind the service's template. main saves T1 and T2 as UNUSED, marks T1
 * USED, then prints the first page of ten. The static helpers that build the service and requests
 * are reused by EastFairServiceImplTest.
 */
import java.util.stream.Stream;

import org.example.ef.config.EastFairProperties;
import org.example.ef.entity.EastFairRequest;
import org.example.ef.entity.TicketItem;
import org.example.ef.service.impl.EastFairServiceImpl;
import org.springframework.data.redis.connection.lettuce.LettuceConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;

public class EastFairExample {
    /**
     * Static, so every service built here and the subclassing test share this one Redis
     * connection.
     */
    static final RedisTemplate<String, Object> redisTemplate = new RedisTemplate<>();

    static {
        // afterPropertiesSet must run on the factory and then on the template, or the template has
        // no started connection.
        LettuceConnectionFactory factory = new LettuceConnectionFactory("127.0.0.1", 6379);
        factory.afterPropertiesSet();
        redisTemplate.setConnectionFactory(factory);
        // String keys keep names such as ef:accessToken readable, so the test can delete and
        // inspect them by name.
        redisTemplate.setKeySerializer(RedisSerializer.string());
        redisTemplate.afterPropertiesSet();
    }

    public static void main(String[] args) {
        EastFairServiceImpl service = service(args[0]);
        // The service returns only the newly saved tickets; ticket numbers already held are left
        // out.
        System.out.println("saved: " + service.saveTicket(request("UNUSED", "T1", "T2")));
        service.updateTicket(request("USED", "T1"));
        System.out.println("page 1: " + service.getTicketList(page(1, 10)));
    }

    static EastFairServiceImpl service(String url) {
        EastFairProperties properties = new EastFairProperties();
        properties.setUrl(url);
        properties.setClientId("demo");
        properties.setClientSecret("secret");
        properties.setExhibitionId("expo-2026");
        properties.setSource("box-office");
        return new EastFairServiceImpl(redisTemplate, properties);
    }

    static EastFairRequest request(String status, String... ticketNos) {
        EastFairRequest request = new EastFairRequest();
        // Every ticket number gets the same status; Stream.toList returns an unmodifiable list.
        request.setTicketList(Stream.of(ticketNos).map(ticketNo -> {
            TicketItem ticket = new TicketItem();
            ticket.setTicketNo(ticketNo);
            ticket.setStatus(status);
            return ticket;
        }).toList());
        return request;
    }

    static EastFairRequest page(int current, int size) {
        EastFairRequest request = new EastFairRequest();
        request.setCurrent(current);
        request.setSize(size);
        return request;
    }
}
