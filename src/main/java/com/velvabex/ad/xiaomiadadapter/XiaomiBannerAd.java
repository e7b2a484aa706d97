/*
 * Loads one banner from the Xiaomi mediation SDK into a bottom-centred frame laid over the
 * activity's content, and shows or hides that frame on request. setup must run first: it stores
 * the unit id, adds the hidden frame, creates the loader and starts a load whose config points the
 * SDK at the frame. show renders the loaded banner into the frame and forwards its shown, clicked,
 * closed and render-fail events to the base class. Each error schedules another load on the main
 * thread after a delay that grows by ten seconds per error and returns to ten seconds after a load
 * succeeds.
 */
package com.velvabex.ad.xiaomiadadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.FrameLayout;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseBannerAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.bannermimo.MMAdBanner;
import com.xiaomi.ad.mediation.bannermimo.MMBannerAd;

import java.util.List;

public class XiaomiBannerAd extends BaseBannerAd {
    private Activity activity;

    private ViewGroup container;
    private MMAdBanner bannerLoader;
    private MMBannerAd banner;

    @SuppressWarnings("unused")
    protected void setup(Activity activity, String adUnitId) {
        init(adUnitId);
        this.activity = activity;

        // The frame starts GONE, so nothing covers the content until show() makes it visible;
        // hide() only toggles this visibility.
        container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        activity.addContentView(container, lp);
        container.setVisibility(View.GONE);

        // init() above must run first, because the loader is built from adId, which it sets.
        bannerLoader = new MMAdBanner(activity.getApplication(), adId);
        bannerLoader.onCreate();

        loadAd();
    }

    /**
     * Delay before the next load after an error: 10 s, then 20 s, 30 s and so on, since
     * notifyAdError adds 10 000 ms after each scheduling.
     */
    private long retryDelayMs = 10 * 1000;

    private void loadAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.supportDeeplink = true;
        adConfig.imageWidth = 600;
        adConfig.imageHeight = 90;
        adConfig.viewWidth = 600;
        adConfig.viewHeight = 90;
        adConfig.setBannerContainer(container);
        adConfig.setBannerActivity(activity);

        bannerLoader.load(adConfig, new MMAdBanner.BannerAdListener() {
            @Override
            public void onBannerAdLoaded(List<MMBannerAd> ads) {
                // Only the first banner of the result is kept; an empty list is reported as error
                // -1, which also schedules a retry.
                if (ads.size() > 0) {
                    banner = ads.get(0);
                    notifyAdLoaded();
                    retryDelayMs = 10 * 1000;
                } else {
                    notifyAdError(-1, "no ad");
                }
            }

            @Override
            public void onBannerAdLoadError(MMAdError error) {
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
    public void show(Activity activity, int width, int height, int left, int top) {
        container.setVisibility(View.VISIBLE);
        // banner.show runs only while the frame has no child view, so after a hide() a later
        // show() makes the frame visible again without rendering a second time.
        if (banner != null && container.getChildCount() == 0) {
            banner.show(new MMBannerAd.AdBannerActionListener() {
                @Override
                public void onAdRenderFail(int code, String message) {
                    notifyAdError(code, message);
                }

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
            });
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void hide() {
        container.setVisibility(View.GONE);
    }

    @Override
    protected void notifyAdError(int code, String error) {
        super.notifyAdError(code, error);
        KLog.d("XiaomiAd", "Banner error %d %s", code, error);
        // retry with a growing delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAd, retryDelayMs);
        retryDelayMs += 10 * 1000;
    }
}
