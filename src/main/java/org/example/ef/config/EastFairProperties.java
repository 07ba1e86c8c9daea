/*
 * Settings bean with Lombok accessors; EastFairExample fills every field before building the
 * service.
 */
package org.example.ef.config;

import lombok.Data;

@Data
public class EastFairProperties {
    private String url = "https://tickets.expo.example";
    private String clientId;
    private String clientSecret;
    private String exhibitionId;
    private String source;
}
