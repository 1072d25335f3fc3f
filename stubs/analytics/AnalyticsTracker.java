package analytics;

import android.content.Context;
import android.util.Log;

import java.math.BigDecimal;
import java.util.Currency;

/**
 * Stand-in for the app's ad-analytics event logger (a Facebook-style app-events SDK, which no
 * registry here serves): no tracking service is rebuilt, each event and purchase is only logged.
 */
public class AnalyticsTracker {
    private static final String TAG = "AnalyticsTracker";

    public static AnalyticsTracker getInstance(Context context) {
        return new AnalyticsTracker();
    }

    public void trackEvent(String event, double value) {
        Log.i(TAG, event + " " + value);
    }

    public void trackRevenue(BigDecimal amount, Currency currency) {
        Log.i(TAG, "revenue " + amount + " " + currency.getCurrencyCode());
    }
}
