/*
 * One ticket as sent to and returned by the API, identified by ticketNo.
 */
package org.example.ef.entity;

import lombok.Data;

@Data
public class TicketItem {
    private String ticketNo;
    private String name;
    private String status;
}
