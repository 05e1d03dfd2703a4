package app;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * A file host on 127.0.0.1 for the tests: each path answers with a fixed status, body and
 * headers, and the requests it got are kept.
 */
public class LocalServer {
    public final HttpServer server;
    public final List<HttpExchange> requests = new ArrayList<HttpExchange>();
    public final List<String> bodies = new ArrayList<String>();

    public LocalServer() throws IOException {
        // Port 0 lets the system pick a free port; url reads the chosen port back.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void serve(String path, final int status, final byte[] body, final String... headers) {
        server.createContext(path, exchange -> {
            // Both lists are appended under one lock, so index i in each belongs to the same
            // request.
            synchronized (requests) {
                requests.add(exchange);
                bodies.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            }
            // Headers alternate name and value, e.g. "Location" then a url.
            for (int i = 0; i < headers.length; i += 2) {
                exchange.getResponseHeaders().add(headers[i], headers[i + 1]);
            }
            // A length of -1 means no body at all, so an empty body is sent that way.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        });
    }

    public void serve(String path, int status, String body, String... headers) {
        serve(path, status, body.getBytes(StandardCharsets.UTF_8), headers);
    }

    public void stop() {
        server.stop(0);
    }
}
