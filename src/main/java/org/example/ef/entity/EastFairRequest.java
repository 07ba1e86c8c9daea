/*
 * Lombok @Data request body: exhibition identity, source, ticket list and paging values, sent as
 * JSON by the service.
 */
package org.example.ef.entity;

import java.util.List;

import lombok.Data;

@Data
public class EastFairRequest {
    private String exhibitionId;
    private String sourceFrom;
    private String exhibitionIdType;
    //门票数据
    private List<TicketItem> ticketList;
    private String updateTime;
    private Integer current;
    private Integer size;
}
