/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation;

public class MMAdImage {
    private final String url;

    public MMAdImage(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
