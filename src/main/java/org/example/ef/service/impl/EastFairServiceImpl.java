/*
 * Pushes and pulls ticket data through a remote HTTP API. Each public method overwrites the
 * request's exhibitionId and sourceFrom from configured properties and hands it to doPost with its
 * endpoint path. doPost serializes the request to JSON, adds a bearer token from getAccessToken,
 * and throws when the response code differs from the success constant. The token is cached in
 * Redis under "ef:accessToken" for the lifetime the auth server reports, so calls inside that
 * window reuse it.
 */
package org.example.ef.service.impl;

import cn.hutool.http.HttpRequest;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;

import org.example.ef.config.EastFairProperties;
import org.example.ef.constant.EastFairConstant;
import org.example.ef.entity.EastFairAccessToken;
import org.example.ef.entity.EastFairRequest;
import org.example.ef.entity.EastFairResponse;
import org.example.ef.entity.TicketItem;
import org.example.ef.service.EastFairService;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.core.RedisTemplate;

@AllArgsConstructor
public class EastFairServiceImpl implements EastFairService {
    private static final Logger log = LoggerFactory.getLogger(EastFairServiceImpl.class);
    /**
     * Holds the cached access token between calls.
     */
    private final RedisTemplate<String, Object> redisTemplate;
    /**
     * Supplies the base url, client credentials, exhibition id and source used by every call.
     */
    private final EastFairProperties eastFairProperties;

    //获取接口访问令牌
    private String getAccessToken() {
        //从Redis获取
        Object efRemoteAccessToken = redisTemplate.opsForValue().get("ef:accessToken");
        // A cached value is returned as-is; after the Redis key expires the token is requested
        // again.
        if (Objects.nonNull(efRemoteAccessToken))
            return efRemoteAccessToken.toString();

        // Client-credentials grant with the secret and id passed as query parameters.
        String efAccessTokenUrl = String.format("%s/api/blade-auth/oauth/token?grant_type=client_credentials&client_secret=%s&client_id=%s", eastFairProperties.getUrl(), eastFairProperties.getClientSecret(), eastFairProperties.getClientId());
        String body = HttpRequest.post(efAccessTokenUrl).execute().body();
        EastFairAccessToken eastFairAccessToken = JSON.parseObject(body, EastFairAccessToken.class);
        // Returns null without caching when the body parses to null or carries no expires_in.
        if (Objects.isNull(eastFairAccessToken) || Objects.isNull(eastFairAccessToken.getExpires_in()))
            return null;
        String accessToken = eastFairAccessToken.getAccess_token();
        // The TTL equals expires_in in seconds, e.g. "7200" keeps the token for 7200 seconds; a
        // non-numeric value throws NumberFormatException.
        redisTemplate.opsForValue().set("ef:accessToken", accessToken, Long.parseLong(eastFairAccessToken.getExpires_in()), TimeUnit.SECONDS);
        return accessToken;
    }

    /**
     * 门票数据新增
     */
    @Override
    public List<TicketItem> saveTicket(EastFairRequest request) {
        // Caller-supplied values are replaced, so the configured exhibition and source always win.
        request.setExhibitionId(eastFairProperties.getExhibitionId());
        request.setSourceFrom(eastFairProperties.getSource());

        EastFairResponse eastFairResponse = doPost(request, eastFairProperties.getUrl() + "/api/ef-third-party/thirdParty/ticket-push-save");
        return eastFairResponse.getData().getSussesList();
    }

    /**
     * 门票数据修改
     */
    @Override
    public void updateTicket(EastFairRequest request) {
        // Same overwrite as in saveTicket.
        request.setExhibitionId(eastFairProperties.getExhibitionId());
        request.setSourceFrom(eastFairProperties.getSource());
        // The parsed response is discarded; failure shows only as doPost's IllegalStateException.
        doPost(request, eastFairProperties.getUrl() + "/api/ef-third-party/thirdParty/ticket-push-update");
    }

    /**
     * 门票数据分页拉取
     */
    @Override
    public List<TicketItem> getTicketList(EastFairRequest request) {
        request.setExhibitionId(eastFairProperties.getExhibitionId());
        request.setSourceFrom(eastFairProperties.getSource());

        // Paging is driven by the request's current and size fields.
        EastFairResponse response = doPost(request, eastFairProperties.getUrl() + "/api/ef-third-party/thirdParty/getTicketList");
        return response.getData().getRecords();
    }

    /**
     * Shared by all three public methods; a non-success code becomes an IllegalStateException
     * carrying the server's msg.
     */
    private EastFairResponse doPost(EastFairRequest request, String url) {
        // getAccessToken runs on every call, reading Redis and, on a miss, calling the auth
        // endpoint first.
        String body = HttpRequest.post(url)
                .body(JSON.toJSONString(request))
                .header("Blade-Auth", "bearer " + getAccessToken())
                .execute().body();
        // Each raw response body is logged before the code check.
        log.info("请求成功：{},{}", url, body);
        EastFairResponse eastFairResponse = JSON.parseObject(body, EastFairResponse.class);
        if (!eastFairResponse.getCode().equals(EastFairConstant.SUCCESS)) {
            log.info("更新失败：{},{}", eastFairResponse.getMsg(), JSON.toJSONString(request));
            throw new IllegalStateException(eastFairResponse.getMsg());
        }
        return eastFairResponse;
    }
}
