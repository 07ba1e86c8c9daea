/*
 * Reply envelope from the ticket API: a status code, a message, and either saved tickets or one
 * page of records.
 */
package org.example.ef.entity;

import java.util.List;

import lombok.Data;

@Data
public class EastFairResponse {
    private Integer code;
    private String msg;
    private ResultData data;

    @Data
    public static class ResultData {
        private List<TicketItem> sussesList;
        private List<TicketItem> records;
    }
}
