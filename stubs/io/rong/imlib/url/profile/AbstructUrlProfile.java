package io.rong.imlib.url.profile;

import java.util.List;

/**
 * Stand-in for the IM library's area URL profile (the RongCloud IM SDK is not served by any
 * registry): the hosts of one data centre area. The stand-in client talks to the IM service
 * stand-in in this process and uses no host; the hosts stay as the profiles give them, and
 * getUrlFromBase64 decodes nothing.
 */
public abstract class AbstructUrlProfile {
    public abstract String getHumanLogUrl();

    public abstract List<String> getHumanNaviUrlList();

    public abstract String getHumanStatsUrl();

    /** Returns the value as given: no decoding. */
    public String getUrlFromBase64(String value) {
        return value;
    }
}
