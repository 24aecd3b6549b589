package net.ixvilix.client.iwalker.util;

/**
 * Fills numbered placeholders in a text: "{0}" takes values[0], "{1}" values[1], and so on.
 */
public class StringFormatUtil {

    public static String format(String template, String[] values) {
        String result = template;
        for (int i = 0; i < values.length; i++) {
            result = result.replace("{" + i + "}", values[i]);
        }
        return result;
    }
}
