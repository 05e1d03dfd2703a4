/*
 * A stand-in for a forum, for trying the online keeper: the keeper needs a forum to log in to
 * and to keep a session with, and no real forum can be had here. It listens on 127.0.0.1 only.
 *
 * Run: java stubs/ForumServer.java PORT USER:PASSWORD [USER:PASSWORD ...]
 *
 * POST /login.php with username and password logs in an account it was given: the answer sets
 * the session cookie "sid". GET /index.php answers 200 only with a live session cookie, 403
 * otherwise; a wrong password gets 403 and no cookie.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class ForumServer {
    public static void main(String[] args) throws IOException {
        Map<String, String> accounts = new HashMap<String, String>();
        for (int i = 1; i < args.length; i++) {
            String[] account = args[i].split(":", 2);
            accounts.put(account[0], account[1]);
        }
        Map<String, String> sessions = new ConcurrentHashMap<String, String>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
        server.createContext("/login.php", exchange -> {
            Map<String, String> form = new HashMap<String, String>();
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                String[] kv = pair.split("=", 2);
                form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                        kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
            }
            String user = form.get("username");
            if (user != null && form.get("password") != null && form.get("password").equals(accounts.get(user))) {
                String sid = UUID.randomUUID().toString();
                sessions.put(sid, user);
                exchange.getResponseHeaders().add("Set-Cookie", "sid=" + sid + "; path=/");
                answer(exchange, 200, "welcome " + user);
                System.out.println("login " + user);
            } else {
                answer(exchange, 403, "wrong user name or password");
                System.out.println("refused login " + user);
            }
        });
        server.createContext("/index.php", exchange -> {
            String cookies = exchange.getRequestHeaders().getFirst("Cookie");
            String user = null;
            for (String cookie : cookies == null ? new String[0] : cookies.split(";\\s*")) {
                if (cookie.startsWith("sid=")) {
                    user = sessions.get(cookie.substring(4));
                }
            }
            if (user == null) {
                answer(exchange, 403, "not logged in");
                System.out.println("refused keep-alive");
            } else {
                answer(exchange, 200, user + " is online");
                System.out.println("keep-alive " + user);
            }
        });
        server.start();
        System.out.println("forum stand-in on 127.0.0.1:" + args[0]);
    }

    static void answer(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
