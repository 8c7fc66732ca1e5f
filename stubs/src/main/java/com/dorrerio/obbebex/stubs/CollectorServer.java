/*
 * Stand-in for the collector server that the library posts to (auth, config, beacon, page dumps).
 * It speaks the collector protocol on loopback, keeps every record it accepts (one JSON line each
 * in the output file, a one-line summary on stdout) and hands them to tests through records().
 *
 * Run: java ... CollectorServer <port> <key> <config file> <output file>
 */
package com.dorrerio.obbebex.stubs;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class CollectorServer {

    private final String key;
    private final String config;
    private final PrintWriter output;
    private final HttpServer server;
    private final List<JsonObject> records = new ArrayList<>();
    private BigInteger lastSid = BigInteger.valueOf(System.currentTimeMillis());

    public CollectorServer(int port, String key, String config, String outputFile) throws IOException {
        this.key = key;
        this.config = config;
        this.output = outputFile == null ? null : new PrintWriter(new FileWriter(outputFile, true), true);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/auth", this::auth);
        server.createContext("/config", this::config);
        server.createContext("/beacon", this::beacon);
        server.createContext("/pagedump", this::pageDump);
    }

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: CollectorServer <port> <key> <config file> <output file>");
            System.exit(2);
        }
        String config = new String(Files.readAllBytes(Paths.get(args[2])), StandardCharsets.UTF_8);
        CollectorServer collector = new CollectorServer(Integer.parseInt(args[0]), args[1], config, args[3]);
        collector.start();
        System.out.println("collector listening, auth URL " + collector.authUrl());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
        if (output != null) output.close();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public String authUrl() {
        return baseUrl() + "/auth";
    }

    /** The accepted records of one request code, oldest first. */
    public synchronized List<JsonObject> records(String reqCode) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records) {
            if (reqCode.equals(record.get("reqCode").getAsString())) found.add(record);
        }
        return found;
    }

    private void auth(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        if (key.equals(body(exchange).trim())) {
            System.out.println("AUTH accepted key");
            reply.addProperty("code", "SUCCESS");
            reply.addProperty("config_url", baseUrl() + "/config");
        } else {
            System.out.println("AUTH refused key");
            reply.addProperty("code", "UNAUTHENTICATED_REQUEST");
            reply.addProperty("errString", "unknown key");
        }
        reply(exchange, reply);
    }

    private void config(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply.addProperty("config", config.replace("{base}", baseUrl()));
        reply(exchange, reply);
    }

    private void beacon(HttpExchange exchange) throws IOException {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        for (JsonElement element : JsonParser.parseString(body(exchange)).getAsJsonArray()) {
            JsonObject record = element.getAsJsonObject();
            if ("SESSIONINFO".equals(record.get("reqCode").getAsString())) {
                JsonObject info = record.getAsJsonObject("reqData");
                // A known session (id not 0) keeps its id; only an app start gets a new SID.
                BigInteger sid = info.get("sessionId").getAsBigInteger();
                reply.addProperty("SID", (sid.signum() == 0 ? newSid() : sid).toString());
                reply.addProperty("lts", Long.toString(System.currentTimeMillis()));
                reply.add("geoId", info.get("geoId"));
                reply.add("location_id", info.get("locationId"));
                reply.add("accesstype", info.get("connectionTypeId"));
                record.addProperty("issuedSID", reply.get("SID").getAsString());
            }
            accept(record);
        }
        reply(exchange, reply);
    }

    private void pageDump(HttpExchange exchange) throws IOException {
        accept(JsonParser.parseString(body(exchange)).getAsJsonObject());
        JsonObject reply = new JsonObject();
        reply.addProperty("code", "SUCCESS");
        reply(exchange, reply);
    }

    private synchronized BigInteger newSid() {
        lastSid = lastSid.add(BigInteger.ONE);
        return lastSid;
    }

    private synchronized void accept(JsonObject record) {
        records.add(record);
        if (output != null) output.println(record);
        JsonObject data = record.getAsJsonObject("reqData");
        StringBuilder line = new StringBuilder(record.get("reqCode").getAsString());
        line.append(" sid=").append(data.get("sessionId"));
        for (String name : new String[] {"issuedSID", "evName", "actionName", "evType", "id", "value", "url", "snapShotInstance", "prop"}) {
            JsonElement value = name.equals("issuedSID") ? record.get(name) : data.get(name);
            if (value != null) line.append(' ').append(name).append('=').append(value);
        }
        System.out.println(line);
    }

    private static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange exchange, JsonObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
