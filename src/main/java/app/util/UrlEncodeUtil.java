package app.util;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

public class UrlEncodeUtil {

    /**
     * URL-encodes text as UTF-8, with spaces as %20 so it fits a path.
     */
    public static String encode(String text) {
        // URLEncoder writes a space as "+" and a real "+" as "%2B", so only spaces become %20. "a
        // b" gives "a%20b".
        return URLEncoder.encode(text, StandardCharsets.UTF_8).replace("+", "%20");
    }
}
