/*
 * A URL profile that supplies log, navigation and stats endpoints by passing encoded host strings
 * to the inherited getUrlFromBase64. Each method passes its literal directly, so editing a private
 * field alone changes no returned value. The two cloud-config strings are only stored.
 * getHumanNaviUrlList builds a new two-entry list on every call, with the first navigation host
 * before the second.
 */
package io.rong.imlib.url.profile;

import java.util.ArrayList;
import java.util.List;

public class SAUrlProfile extends AbstructUrlProfile {
    private final String nav1UrlBase64 = "bmF2LnNhdS1saWdodC1lZGdlLmNvbQ==";
    private final String nav2UrlBase64 = "bmF2LWIuc2F1LWxpZ2h0LWVkZ2UuY29t";
    private final String logUrlBase64 = "Y29sbGVjdGlvbi5zYXUtbGlnaHQtZWRnZS5jb20=";
    private final String statsUrlBase64 = "c3RhdHMuc2F1LWxpZ2h0LWVkZ2UuY29t";
    private final String cloudConfigUrl1Base64 = "Y2xvdWRjb250cm9sLnNhdS1saWdodC1lZGdlLmNvbQ==";
    private final String cloudConfigUrl2Base64 = "Y2xvdWRjb250cm9sLWIuc2F1LWxpZ2h0LWVkZ2UuY29t";

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public String getHumanLogUrl() {
        return getUrlFromBase64("Y29sbGVjdGlvbi5zYXUtbGlnaHQtZWRnZS5jb20=");
    }

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public List<String> getHumanNaviUrlList() {
        List<String> urls = new ArrayList<>();
        urls.add(getUrlFromBase64("bmF2LnNhdS1saWdodC1lZGdlLmNvbQ=="));
        urls.add(getUrlFromBase64("bmF2LWIuc2F1LWxpZ2h0LWVkZ2UuY29t"));
        return urls;
    }

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public String getHumanStatsUrl() {
        return getUrlFromBase64("c3RhdHMuc2F1LWxpZ2h0LWVkZ2UuY29t");
    }
}
