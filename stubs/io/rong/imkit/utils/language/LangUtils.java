package io.rong.imkit.utils.language;

import java.util.Locale;

/**
 * Stand-in for the IM kit's language helper (the RongCloud IM kit is not served by any registry):
 * keeps the locale that the kit's own screens are to use.
 */
public class LangUtils {
    private static Locale systemLocale = Locale.getDefault();

    public static void setSystemLocale(Locale locale) {
        systemLocale = locale;
    }

    public static Locale getSystemLocale() {
        return systemLocale;
    }
}
