/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation.template;

import android.view.View;
import android.view.ViewGroup;

import com.xiaomi.ad.mediation.MMAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdViews;

public class MMTemplateAd extends MMAd {
    private View view;

    MMTemplateAd(String adUnitId, MMAdConfig config) {
        super(adUnitId, config);
    }

    /**
     * Adds the ad to the configured template container and reports it shown.
     */
    public void showAd(TemplateAdInteractionListener listener) {
        ViewGroup container = config.getContainer();
        view = MMAdViews.creative(container.getContext(), adUnitId, config, listener::onAdClicked);
        container.addView(view);
        listener.onAdShow();
    }

    /**
     * Removes what showAd added.
     */
    public void destroy() {
        if (view != null && view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        view = null;
    }

    public interface TemplateAdInteractionListener {
        void onAdShow();

        void onAdClicked();

        void onAdRenderFailed();

        void onAdDismissed();

        void onAdLoaded();

        void onError(MMAdError error);
    }
}
