package com.velvabex.ad.xiaomiadadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseInterstitialAd;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import java.util.List;

/**
 * Interstitial holding at most one loaded ad. A close loads the next one, while errors drop it and
 * retry with a growing delay.
 */
public class XiaomiInterstitialAd extends BaseInterstitialAd {
    private Activity activity;
    private MMAdInterstitial interstitialLoader;
    private MMInterstitialAd interstitialAd;

    @SuppressWarnings("unused")
    protected void setup(Activity activity, String adUnitId) {
        init(adUnitId);
        this.activity = activity;
        interstitialLoader = new MMAdInterstitial(activity.getApplication(), adId);
        interstitialLoader.onCreate();
        loadAd();
    }

    /**
     * 10 s before the first retry, 10 s more for each further error, and back to 10 s after a
     * successful load.
     */
    private long retryDelayMs = 10 * 1000;

    private void loadAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        // 竖版比例9:16
        if (QMUIDisplayHelper.getScreenWidth(activity) < QMUIDisplayHelper.getScreenHeight(activity)) {
            adConfig.imageWidth = 1080;
            adConfig.imageHeight = 1920;
            adConfig.viewWidth = 1080;
            adConfig.viewHeight = 1920;
        } else {
            // 横版比例16:9
            adConfig.imageWidth = 1920;
            adConfig.imageHeight = 1080;
            adConfig.viewWidth = 1920;
            adConfig.viewHeight = 1080;
        }
        adConfig.setInsertActivity(activity);
        interstitialLoader.load(adConfig, new MMAdInterstitial.InsertAdListener() {
            @Override
            public void onInsertAdLoaded(List<MMInterstitialAd> ads) {
                // Only the first ad of the result is kept. It is stored before the event, so a
                // listener can show it at once.
                if (ads.size() > 0) {
                    interstitialAd = ads.get(0);
                    notifyAdLoaded();
                    retryDelayMs = 10 * 1000;
                } else {
                    notifyAdError(-1, "No ad");
                }
            }

            @Override
            public void onInsertAdLoadError(MMAdError error) {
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
    public void show() {
        // Read once into a local, so the null check and the show call use the same reference even
        // if the field is cleared meanwhile.
        MMInterstitialAd interstitialAd = this.interstitialAd;
        if (interstitialAd != null) {
            interstitialAd.show(new MMInterstitialAd.AdInsertActionListener() {
                @Override
                public void onAdShow() {
                    notifyAdShown();
                }

                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                @Override
                public void onAdDismissed() {
                    notifyAdClosed();
                }

                @Override
                public void onAdRenderFail(int code, String message) {
                    notifyAdError(code, message);
                }
            });
        }
    }

    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        // A shown ad is used once. It is dropped here and the next load starts at once, so show()
        // does nothing until that load succeeds.
        interstitialAd = null;
        loadAd();
    }

    @Override
    protected void notifyAdError(int code, String error) {
        super.notifyAdError(code, error);
        KLog.d("XiaomiAd", "InterstitialAd error %d %s", code, error);
        // An error drops the ad before the delayed retry is scheduled, so show() stays a no-op
        // until that retry succeeds.
        interstitialAd = null;
        // retry with a growing delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAd, retryDelayMs);
        retryDelayMs += 10 * 1000;
    }
}
