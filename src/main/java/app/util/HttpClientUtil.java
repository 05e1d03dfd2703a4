package app.util;

import app.http.client.base.HttpClient;
import app.http.client.base.HttpExchange;
import app.http.client.base.HttpHeader;
import app.http.client.base.request.BasicRequest;
import app.http.client.base.request.FormRequest;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Sends a request and gives back the page it answers with.
 */
public class HttpClientUtil {

    public static String getPage(HttpClient client, String url) throws IOException {
        return post(client, new FormRequest(url));
    }

    /**
     * Sends the request, of either kind, and returns its body in the charset the response names,
     * UTF-8 when it names none.
     */
    public static String post(HttpClient client, HttpExchange request) throws IOException {
        try {
            client.execute(request);
            InputStream in = request.getResponseStream();
            // A response with no body gives an empty string.
            byte[] body = in == null ? new byte[0] : in.readAllBytes();
            HttpHeader type = request.getResponseHeader("Content-Type");
            // "text/html; charset=GBK" gives GBK. A charset name Java does not know makes
            // Charset.forName throw.
            String charset = type == null ? null : RegexUtil.find("(?i)charset=([\\w-]+)", type.getValue());
            return new String(body, Charset.forName(charset == null ? "UTF-8" : charset));
        } finally {
            // The connection is released on failure as well.
            request.releaseConnection();
        }
    }

    /**
     * Posts the form fields, each a {name, value} pair, with the given request headers.
     */
    public static String post(HttpClient client, String url, String[][] fields, String[][] headers) throws IOException {
        BasicRequest request = new BasicRequest(url);
        // Each pair must hold at least two strings: the name, then the value.
        for (String[] field : fields) {
            request.addParameter(field[0], field[1]);
        }
        for (String[] header : headers) {
            request.addHeader(header[0], header[1]);
        }
        return post(client, request);
    }

    public static String fetchWithFields(HttpClient client, String url, String[][] fields) throws IOException {
        // The same as post with no extra headers.
        return post(client, url, fields, new String[0][]);
    }

    /**
     * Adds the fields to the request's query and sends it.
     */
    public static String postWithFields(HttpClient client, FormRequest request, String[][] fields) throws IOException {
        for (String[] field : fields) {
            request.addField(field[0], field[1]);
        }
        return post(client, request);
    }

    /**
     * Saves the response body to the file.
     */
    public static void saveTo(HttpClient client, FormRequest request, String path) throws IOException {
        try {
            client.execute(request);
            OutputStream out = new FileOutputStream(path);
            try {
                // The file is closed before the connection is released. An existing file is
                // overwritten.
                request.getResponseStream().transferTo(out);
            } finally {
                out.close();
            }
        } finally {
            request.releaseConnection();
        }
    }
}
