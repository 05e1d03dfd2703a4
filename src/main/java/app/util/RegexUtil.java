package app.util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Regular expression lookups. A pattern with a group gives group 1, one without gives the whole
 * match.
 */
public class RegexUtil {

    private static String value(Matcher m) {
        // Group 1 can be null when that group took no part in the match.
        return m.groupCount() > 0 ? m.group(1) : m.group();
    }

    /**
     * The first match, or null when nothing matches.
     */
    public static String find(String pattern, String text) {
        // The pattern is compiled on every call.
        Matcher m = Pattern.compile(pattern).matcher(text);
        return m.find() ? value(m) : null;
    }

    /**
     * The last match, or null when nothing matches.
     */
    public static String findLast(String pattern, String text) {
        String[] all = findAll(pattern, text);
        return all.length == 0 ? null : all[all.length - 1];
    }

    /**
     * Every match in order, or an empty array, never null, when nothing matches.
     */
    public static String[] findAll(String pattern, String text) {
        List<String> list = new ArrayList<String>();
        Matcher m = Pattern.compile(pattern).matcher(text);
        while (m.find()) {
            list.add(value(m));
        }
        return list.toArray(new String[0]);
    }

    /**
     * Groups 1 to count of the first match, or null when nothing matches.
     */
    public static String[] findGroups(String pattern, String text, int count) {
        String[][] all = findAllGroups(pattern, text, count);
        return all.length == 0 ? null : all[0];
    }

    /**
     * Groups 1 to count of every match, one row a match.
     */
    public static String[][] findAllGroups(String pattern, String text, int count) {
        List<String[]> list = new ArrayList<String[]>();
        Matcher m = Pattern.compile(pattern).matcher(text);
        while (m.find()) {
            String[] row = new String[count];
            for (int i = 0; i < count; i++) {
                // count must not exceed the pattern's group count, or group() throws. A group that
                // did not take part gives null.
                row[i] = m.group(i + 1);
            }
            list.add(row);
        }
        return list.toArray(new String[0][]);
    }
}
