/*
 * Three ticket operations (save, update and paged fetch), each driven by one request object built
 * by the caller.
 */
package org.example.ef.service;

import java.util.List;

import org.example.ef.entity.EastFairRequest;
import org.example.ef.entity.TicketItem;

public interface EastFairService {

    List<TicketItem> saveTicket(EastFairRequest request);

    void updateTicket(EastFairRequest request);

    List<TicketItem> getTicketList(EastFairRequest request);
}
