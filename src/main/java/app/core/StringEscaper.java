package app.core;

/**
 * Readies a shown text for the reward dialog's share, which joins its texts with '{' and splits
 * them again: a '{' of the text becomes the full-width one, so that each text stays whole. Line
 * breaks and quotes stay, for the text is shared as it is shown.
 */
public class StringEscaper {

    public static String escape(String text) {
        return text.replace("{", "\uFF5B");
    }
}
