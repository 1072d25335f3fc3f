package textutil;

import androidx.core.text.TextUtilsCompat;

import java.util.Locale;

/**
 * The layout direction of a locale: View.LAYOUT_DIRECTION_RTL or LAYOUT_DIRECTION_LTR.
 */
public class LayoutDirectionUtil {
    public static int getLayoutDirection(Locale locale) {
        return TextUtilsCompat.getLayoutDirectionFromLocale(locale);
    }
}
