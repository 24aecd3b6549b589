/*
 * Forces a string to exactly len characters using a fill character; pos 0 acts on the left end,
 * and any other pos acts on the right.
 */
package net.ixvilix.client.iwalker.util;

public class StringUtils {
    public static String padString(String str, int len, char fill, int pos) {
        if (str == null) {
            return null;
        }

        if (len == 0) {
            return "";
        }

        // Truncation keeps the opposite end: "12345" cut to length 3 gives "345" with pos 0, and
        // "123" otherwise.
        if (str.length() > len) {
            if (pos == 0) {
                str = str.substring(str.length() - len);
            } else {
                str = str.substring(0, len);
            }
        } else if (str.length() < len) {
            StringBuffer s = new StringBuffer();

            // Padding "7" to length 3 with '0' gives "007" with pos 0, and "700" otherwise.
            for (int n = 0; n < len - str.length(); n++) {
                s.append(fill);
            }
            if (pos == 0) {
                s.append(str);
            } else {
                s.insert(0, str);
            }
            return s.toString();
        }
        return str;

    }
}
