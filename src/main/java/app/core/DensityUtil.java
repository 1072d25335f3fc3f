/*
 * Converts dp to pixels by passing the value to SizeUtils.
 */
package app.core;

import com.blankj.utilcode.util.SizeUtils;

public class DensityUtil {

    public static int dp2px(float dp) {
        return SizeUtils.dp2px(dp);
    }
}
