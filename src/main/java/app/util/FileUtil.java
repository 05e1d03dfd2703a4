package app.util;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class FileUtil {

    /**
     * The text of a resource at the root of the class path, read as UTF-8; "" when there is no
     * such resource. The folder is the one readFile would use for the same name.
     */
    public static String readResource(String dir, String name) throws IOException {
        // The leading "/" looks the name up from the class path root. dir does not change the
        // lookup.
        InputStream in = FileUtil.class.getResourceAsStream("/" + name);
        if (in == null) {
            return "";
        }
        try {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } finally {
            // The stream is closed even when reading fails.
            in.close();
        }
    }

    public static StringBuffer readFile(String path) throws IOException {
        return new StringBuffer(readText(path, "UTF-8"));
    }

    public static String readText(String path, String charset) throws IOException {
        // The whole file is read into memory. An unknown charset name throws.
        return new String(Files.readAllBytes(Paths.get(path)), Charset.forName(charset));
    }
}
