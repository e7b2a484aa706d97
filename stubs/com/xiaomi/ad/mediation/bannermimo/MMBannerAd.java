/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation.bannermimo;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdViews;

public class MMBannerAd extends MMAd {

    MMBannerAd(String adUnitId, MMAdConfig config) {
        super(adUnitId, config);
    }

    /**
     * Adds the banner to the configured container and reports it shown.
     */
    public void show(AdBannerActionListener listener) {
        config.getContainer().addView(MMAdViews.creative(config.getContainer().getContext(), adUnitId, config, listener::onAdClicked));
        listener.onAdShow();
    }

    public interface AdBannerActionListener {
        void onAdRenderFail(int code, String message);

        void onAdShow();

        void onAdClicked();

        void onAdDismissed();
    }
}
