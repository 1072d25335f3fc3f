package app.core;

/**
 * Escapes a text for a plain one-line payload: backslashes, quotes and line breaks.
 */
public class StringEscaper {

    public static String escape(String text) {
        return text.replace("\\", "\\\\").replace("\"", "\\\"").replace("\n", "\\n").replace("\r", "\\r");
    }
}
