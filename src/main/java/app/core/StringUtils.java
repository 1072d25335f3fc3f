package app.core;

/**
 * Text helpers.
 */
public class StringUtils {
    /** The first maxLength characters and "..." when the text is longer, else the text. */
    public static String ellipsize(String text, int maxLength) {
        return text.length() > maxLength ? text.substring(0, maxLength) + "..." : text;
    }
}
