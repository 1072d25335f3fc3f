/*
 * A URL profile of the same shape as its siblings: log, stats and two navigation endpoints come
 * from encoded strings decoded through the inherited getUrlFromBase64. The methods use inline
 * literals that duplicate the private fields, so both must change together to keep them
 * consistent. The cloud-config fields are not read by any method here. Each navigation call
 * returns a fresh list, primary host first.
 */
package io.rong.imlib.url.profile;

import java.util.ArrayList;
import java.util.List;

public class SGAwsUrlProfile extends AbstructUrlProfile {
    private final String nav1UrlBase64 = "bmF2LnNnLWItbGlnaHQtZWRnZS5jb20=";
    private final String nav2UrlBase64 = "bmF2LWIuc2ctYi1saWdodC1lZGdlLmNvbQ==";
    private final String logUrlBase64 = "Y29sbGVjdGlvbi5zZy1iLWxpZ2h0LWVkZ2UuY29t";
    private final String statsUrlBase64 = "c3RhdHMuc2ctYi1saWdodC1lZGdlLmNvbQ==";
    private final String cloudConfigUrl1Base64 = "Y2xvdWRjb250cm9sLnNnLWItbGlnaHQtZWRnZS5jb20=";
    private final String cloudConfigUrl2Base64 = "Y2xvdWRjb250cm9sLWIuc2ctYi1saWdodC1lZGdlLmNvbQ==";

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public String getHumanLogUrl() {
        return getUrlFromBase64("Y29sbGVjdGlvbi5zZy1iLWxpZ2h0LWVkZ2UuY29t");
    }

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public List<String> getHumanNaviUrlList() {
        List<String> urls = new ArrayList<>();
        urls.add(getUrlFromBase64("bmF2LnNnLWItbGlnaHQtZWRnZS5jb20="));
        urls.add(getUrlFromBase64("bmF2LWIuc2ctYi1saWdodC1lZGdlLmNvbQ=="));
        return urls;
    }

    @Override // io.rong.imlib.url.profile.AbstructUrlProfile
    public String getHumanStatsUrl() {
        return getUrlFromBase64("c3RhdHMuc2ctYi1saWdodC1lZGdlLmNvbQ==");
    }
}
