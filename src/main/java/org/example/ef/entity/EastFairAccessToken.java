/*
 * Token reply; the field names match the JSON keys of the token endpoint.
 */
package org.example.ef.entity;

import lombok.Data;

@Data
public class EastFairAccessToken {
    private String access_token;
    private String expires_in;
}
