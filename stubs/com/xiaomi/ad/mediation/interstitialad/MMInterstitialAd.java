/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation.interstitialad;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdViews;

public class MMInterstitialAd extends MMAd {

    MMInterstitialAd(String adUnitId, MMAdConfig config) {
        super(adUnitId, config);
    }

    /**
     * Covers the configured activity with the ad; closing it reports it dismissed.
     */
    public void show(AdInsertActionListener listener) {
        MMAdViews.showOverlay(config.getActivity(),
                MMAdViews.creative(config.getActivity(), adUnitId, config, listener::onAdClicked), listener::onAdDismissed);
        listener.onAdShow();
    }

    public interface AdInsertActionListener {
        void onAdShow();

        void onAdClicked();

        void onAdDismissed();

        void onAdRenderFail(int code, String message);
    }
}
