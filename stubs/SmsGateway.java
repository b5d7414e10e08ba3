/*
 * Stand-in for the SMS gateway's q.php, a server that can't be had here. It keeps accounts, SMS
 * credit and recharge PINs in memory, answers each opt the way SmsGatewayClient reads it, and prints
 * the mails and SMS it would send on its console.
 *
 *     java stubs/SmsGateway.java [port]       (port 8080 when none is given)
 *
 * The MIDlet reaches it through the JVM's proxy settings: -Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=<port>. SMS credit is bought: every account starts with none, and no PIN ships
 * with this stand-in; only a test's own call to addPin makes one.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class SmsGateway {

    /** email to {password, full name, phone} */
    private final Map<String, String[]> accounts = new HashMap<>();
    private final Map<String, Integer> credit = new HashMap<>();
    /** unused recharge PINs and the SMS credit each is worth */
    private final Map<String, Integer> pins = new HashMap<>();
    private final Set<String> usedPins = new HashSet<>();
    private final HttpServer server;

    public static void main(String[] args) throws IOException {
        SmsGateway gateway = new SmsGateway(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("SMS gateway stand-in on 127.0.0.1:" + gateway.port());
    }

    public SmsGateway(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/q.php", this::handle);
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** A recharge PIN worth the given SMS credit; for a test's own use. */
    public synchronized void addPin(String pin, int sms) {
        pins.put(pin, sms);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                // Decoded as the gateway's PHP does: '+' is a space and %XX the character XX.
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        byte[] reply = answer(query).getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized String answer(Map<String, String> query) {
        String email = query.getOrDefault("email", "");
        String[] account = accounts.get(email);
        switch (query.getOrDefault("opt", "")) {
            case "reg":
                for (String[] other : accounts.values()) {
                    if (other[2].equals(query.get("phone"))) {
                        return "duplicate";
                    }
                }
                if (account != null) {
                    return "duplicate";
                }
                accounts.put(email, new String[] {query.get("pwd"), query.get("fullname"), query.get("phone")});
                return "registered";
            case "login":
                return account != null && account[0].equals(query.get("pwd")) ? "1:" + account[2] : "0";
            case "forgot":
                if (account == null) {
                    return "0";
                }
                System.out.println("MAIL to " + email + ": your password is " + account[0]);
                return "TRUE";
            case "com":
                System.out.println("COMMENT from " + email + ": " + query.get("com"));
                return "1";
            case "bal":
                return String.valueOf(credit.getOrDefault(email, 0));
            case "send":
                if (account == null || !account[0].equals(query.get("pwd"))) {
                    return "BAD LOGIN";
                }
                String[] to = query.getOrDefault("to", "").split(",");
                int left = credit.getOrDefault(email, 0) - to.length;
                if (left < 0) {
                    return "ERROR: not enough SMS credit";
                }
                credit.put(email, left);
                for (String number : to) {
                    System.out.println("SMS from " + query.get("sender") + " to " + number + ": " + query.get("msg"));
                }
                return "OK";
            case "rech":
                String code = query.get("code");
                if (usedPins.contains(code)) {
                    return "0";
                }
                Integer sms = pins.remove(code);
                if (sms == null) {
                    return "2";
                }
                usedPins.add(code);
                credit.merge(email, sms, Integer::sum);
                return "1";
            default:
                return "BAD REQUEST";
        }
    }
}
