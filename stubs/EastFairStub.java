// Stand-in for the remote ticket API: an HTTP server on 127.0.0.1, state in memory.
import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.util.*;

public class EastFairStub {
    private final Set<String> tokens = new HashSet<>();
    private final Map<String, Map<String, JSONObject>> tickets = new HashMap<>();
    private final Set<String> credentials;
    final HttpServer server;

    EastFairStub(int port, String clientId, String clientSecret) throws Exception {
        credentials = Set.of("client_id=" + clientId, "client_secret=" + clientSecret);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/api/", exchange -> {
            byte[] bytes = JSON.toJSONBytes(answer(exchange, JSON.parseObject(exchange.getRequestBody().readAllBytes())));
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
        });
        server.start();
    }

    public static void main(String[] args) throws Exception {
        new EastFairStub(Integer.parseInt(args[0]), args[1], args[2]);
    }

    private Map<String, ?> answer(HttpExchange exchange, JSONObject request) {
        String path = exchange.getRequestURI().getPath();
        if (path.endsWith("/oauth/token")) {
            if (!Set.of(exchange.getRequestURI().getQuery().split("&")).containsAll(credentials))
                return Map.of();
            String token = UUID.randomUUID().toString();
            tokens.add("bearer " + token);
            return Map.of("access_token", token, "expires_in", "7200");
        }
        if (!tokens.contains(exchange.getRequestHeaders().getFirst("Blade-Auth")))
            return Map.of("code", 401, "msg", "bad token");
        Map<String, JSONObject> held = tickets.computeIfAbsent(request.getString("exhibitionId"), k -> new LinkedHashMap<>());
        if (path.endsWith("/getTicketList")) {
            long size = request.getLongValue("size");
            return Map.of("code", 200, "data", Map.of("records", held.values().stream().skip((request.getLongValue("current") - 1) * size).limit(size).toArray()));
        }
        List<JSONObject> list = request.getJSONArray("ticketList").toJavaList(JSONObject.class);
        if (path.endsWith("/ticket-push-save")) {
            list.removeIf(ticket -> held.putIfAbsent(ticket.getString("ticketNo"), ticket) != null);
            return Map.of("code", 200, "data", Map.of("sussesList", list));
        }
        for (JSONObject ticket : list)
            if (!held.containsKey(ticket.getString("ticketNo")))
                return Map.of("code", 404, "msg", "no such ticket");
        list.forEach(ticket -> held.put(ticket.getString("ticketNo"), ticket));
        return Map.of("code", 200);
    }
}
