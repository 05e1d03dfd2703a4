package app.util;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

public class Base64Util {

    /**
     * Base64 text to UTF-8 text.
     */
    public static String decode(String text) {
        // The MIME decoder skips line breaks inside the text.
        return new String(Base64.getMimeDecoder().decode(text), StandardCharsets.UTF_8);
    }
}
