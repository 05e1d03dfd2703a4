package app.util;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;

/**
 * The program's folders and the number formats the tables show.
 */
public class AppPaths {

    /**
     * The program's directory: settings, task lists, sites and accounts are saved here.
     */
    public static String getDir() {
        // The working directory at launch, not the folder of the jar.
        return System.getProperty("user.dir");
    }

    public static String getTempDir() {
        return getDir() + File.separator + "temp";
    }

    public static boolean containsChinese(String text) {
        // True when the text has at least one character in U+4E00 to U+9FA5.
        return text.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * a / b rounded half up to the given scale; 0 when b is 0.
     */
    public static double divide(long a, long b, int scale) {
        if (b == 0) {
            return 0;
        }
        // divide(2, 3, 2) gives 0.67, and divide(1, 3, 2) gives 0.33.
        return BigDecimal.valueOf(a).divide(BigDecimal.valueOf(b), scale, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Seconds as h:mm:ss, for example 3725 gives "1:02:05".
     */
    public static String format(long seconds) {
        return String.format("%d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * A byte count such as a speed, shown like formatSize.
     */
    public static String format(double bytes) {
        // The fraction is dropped, so 1535.9 is shown as "1.50KB".
        return formatSize((long) bytes);
    }

    /**
     * Bytes as B, KB, MB or GB with two decimals, for example 1536 gives "1.50KB".
     */
    public static String formatSize(long size) {
        String[] units = { "B", "KB", "MB", "GB" };
        double value = size;
        int unit = 0;
        // GB is the top unit, so 2 TB is shown as "2048.00GB". Below 1024 the size is shown as a
        // plain "512B".
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return unit == 0 ? size + "B" : String.format("%.2f%s", value, units[unit]);
    }

    /**
     * The reverse of formatSize: "12 MB" gives 12582912; text without a number gives 0.
     */
    public static long parseSize(String text) {
        String number = RegexUtil.find("([0-9.]+)", text);
        if (number == null) {
            return 0;
        }
        // The whole text is searched for a letter, and G, then M, then K wins. "1.5K" gives 1536,
        // and a number with no letter is taken as bytes.
        String unit = text.toUpperCase();
        double value = Double.parseDouble(number);
        if (unit.indexOf('G') > -1) {
            value *= 1024 * 1024 * 1024;
        } else if (unit.indexOf('M') > -1) {
            value *= 1024 * 1024;
        } else if (unit.indexOf('K') > -1) {
            value *= 1024;
        }
        return (long) value;
    }

    /**
     * Writes a "yyyy-MM-dd HH:mm:ss" time in the given pattern; text that does not parse is
     * returned as it is.
     */
    public static String formatDate(String pattern, String time) {
        try {
            // New formatters on each call, since SimpleDateFormat keeps state between uses.
            return new SimpleDateFormat(pattern).format(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(time));
        } catch (Exception e) {
            return time;
        }
    }
}
