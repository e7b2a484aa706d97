/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served.
 * The common part of its loaded ads: the ad unit and the config they were loaded with.
 */
package com.xiaomi.ad.mediation;

public abstract class MMAd {
    protected final String adUnitId;
    protected final MMAdConfig config;

    protected MMAd(String adUnitId, MMAdConfig config) {
        this.adUnitId = adUnitId;
        this.config = config;
    }
}
