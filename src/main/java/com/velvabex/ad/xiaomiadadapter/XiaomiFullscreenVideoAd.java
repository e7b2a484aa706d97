/*
 * Keeps at most one full-screen interstitial ad from the Xiaomi mediation SDK loaded and shows it
 * on request. setup stores the unit id, creates the loader and starts the first load, sized to the
 * screen's orientation at that moment. show attaches an interaction listener and plays the held
 * ad; a close drops it and loads the next at once, while any error, from loading or rendering,
 * drops it and reloads after a delay that grows by ten seconds per error.
 */
package com.velvabex.ad.xiaomiadadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseFullscreenVideoAd;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMAdFullScreenInterstitial;
import com.xiaomi.ad.mediation.fullscreeninterstitial.MMFullScreenInterstitialAd;

public class XiaomiFullscreenVideoAd extends BaseFullscreenVideoAd {
    private Activity activity;
    private MMAdFullScreenInterstitial fullScreenLoader;
    /**
     * Null whenever no ad is ready; set by a successful load, cleared on close and on every error,
     * and read by isReadyToShow().
     */
    private MMFullScreenInterstitialAd fullScreenAd;

    @SuppressWarnings("unused")
    protected void setup(Activity activity, String adUnitId) {
        init(adUnitId);
        this.activity = activity;
        fullScreenLoader = new MMAdFullScreenInterstitial(activity.getApplication(), adId);
        fullScreenLoader.onCreate();
        loadAd();
    }

    private long retryDelayMs = 10 * 1000;

    private void loadAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // A screen strictly narrower than tall is treated as portrait, for example 720 by 1280
        // gives the 1080 by 1920 request; a square screen falls to the landscape branch.
        if (QMUIDisplayHelper.getScreenWidth(activity) < QMUIDisplayHelper.getScreenHeight(activity)) {
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        } else {
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        }
        adConfig.setInsertActivity(activity);

        fullScreenLoader.load(adConfig, new MMAdFullScreenInterstitial.FullScreenInterstitialAdListener() {
            @Override
            public void onFullScreenInterstitialAdLoaded(final MMFullScreenInterstitialAd ad) {
                // The ad is stored before the event, so a listener can show it at once.
                if (ad != null) {
                    fullScreenAd = ad;
                    notifyAdLoaded();
                    retryDelayMs = 10 * 1000;
                } else {
                    // A null ad counts as an error, so the usual delayed retry follows.
                    notifyAdError(-1, "No ad");
                }
            }

            @Override
            public void onFullScreenInterstitialAdLoadError(MMAdError error) {
                notifyAdError(error.errorCode, error.errorMessage);
            }
        });
    }

    @SuppressWarnings("unused")
    @Override
    public void init(String id) {
        adId = id;
    }

    @SuppressWarnings("unused")
    @Override
    public boolean isReadyToShow() {
        return fullScreenAd != null;
    }

    @SuppressWarnings("unused")
    @Override
    public void show(AdListener adListener) {
        // With no ad ready the call does nothing and reports no event.
        if (isReadyToShow()) {

            // The listener is set on each show, before showAd, so the shown, closed, clicked and
            // render-fail events of this display reach the base class.
            fullScreenAd.setInteractionListener(new MMFullScreenInterstitialAd.FullScreenInterstitialAdInteractionListener() {
                @Override
                public void onAdShown(MMFullScreenInterstitialAd ad) {
                    notifyAdShown();
                }

                @Override
                public void onAdClosed(MMFullScreenInterstitialAd ad) {
                    notifyAdClosed();
                }

                @Override
                public void onAdClicked(MMFullScreenInterstitialAd ad) {
                    notifyAdClicked();
                }

                @Override
                public void onAdRenderFail(MMFullScreenInterstitialAd ad, int errorCode, String errorMsg) {
                    notifyAdError(errorCode, errorMsg);
                }

                @Override
                public void onAdVideoSkipped(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }

                @Override
                public void onAdVideoComplete(MMFullScreenInterstitialAd mmFullScreenInterstitialAd) {

                }
            });

            fullScreenAd.showAd(activity);
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // The ad is cleared before loadAd so isReadyToShow() reports false until the next load
        // succeeds; this reload starts without delay.
        fullScreenAd = null;
        loadAd();
    }

    @Override
    protected void notifyAdError(int code, String error) {
        super.notifyAdError(code, error);
        KLog.d("XiaomiAd", "FullscreenVideoAd error %d %s", code, error);
        fullScreenAd = null;
        // retry with a growing delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAd, retryDelayMs);
        // Example: three errors in a row schedule loads after 10, 20 and 30 seconds; a successful
        // load resets the delay to 10 seconds.
        retryDelayMs += 10 * 1000;
    }
}
