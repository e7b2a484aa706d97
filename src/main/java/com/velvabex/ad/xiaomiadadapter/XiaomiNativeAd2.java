/*
 * Shows a bottom-centred template ad from the Xiaomi mediation SDK and keeps reloading it. setup
 * builds the container and template, then starts the first load. Each load keeps the first ad
 * returned, and show renders that ad into the container. Closing, whether from hide or from the
 * SDK's dismiss event, destroys the ad and starts a new load. Every error schedules another load
 * on the main thread after a delay that grows by ten seconds per error and returns to ten seconds
 * after a successful load. setup must run before show or hide, because both use the container it
 * creates.
 */
package com.velvabex.ad.xiaomiadadapter;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseNativeAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.template.MMAdTemplate;
import com.xiaomi.ad.mediation.template.MMTemplateAd;

import java.util.List;

/**
 * Holds at most one loaded ad at a time in templateAd, and that field decides whether show and
 * hide do anything.
 */
public class XiaomiNativeAd2 extends BaseNativeAd {
    private ViewGroup adContainer;
    private MMAdTemplate adTemplate;
    private MMTemplateAd templateAd;
    /**
     * Wait before the retry scheduled by the next error. Three errors in a row wait 10, 20 and 30
     * seconds.
     */
    private long retryDelayMs = 10 * 1000;

    /**
     * Starts an asynchronous load with a fixed 1080 by 1920 image size. The container is passed so
     * the template renders into it, and results arrive only through the listener below.
     */
    private void requestAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 1920;
        adConfig.imageWidth = 1080;
        adConfig.setTemplateContainer(adContainer);
        adTemplate.load(adConfig, new MMAdTemplate.TemplateAdListener() {
            //  广告加载失败的回调
            @Override
            public void onTemplateAdLoadError(MMAdError mmAdError) {
                // Goes through the overridden notifyAdError, so a failed load also schedules a
                // retry.
                notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
            }

            /**
             * 广告加载完成的回调
             * @param list 模板广告列表
             */
            @Override
            public void onTemplateAdLoaded(List<MMTemplateAd> list) {
                if (list != null && !list.isEmpty()) {
                    // An ad still held, such as a shown one whose error led to this load, is
                    // released before it is replaced.
                    if (templateAd != null) {
                        templateAd.destroy();
                    }
                    // Only the first ad in the list is kept. It is stored before the event, so a
                    // listener can show it at once.
                    templateAd = list.get(0);
                    notifyAdLoaded();
                    // A successful load resets the back-off, so the next error waits ten seconds
                    // again.
                    retryDelayMs = 10 * 1000;
                } else {
                    // A null or empty list counts as an error, so it retries like any other
                    // failure.
                    notifyAdError(-1, "no ad");
                }
            }
        });
    }

    @Override
    public void hide() {
        // GONE removes the container from layout, and removeAllViews drops the rendered ad view
        // before the ad is destroyed.
        adContainer.setVisibility(View.GONE);
        adContainer.removeAllViews();
        // Close is reported only while an ad is held. notifyAdClosed then destroys it and starts
        // the next load.
        if (templateAd != null) {
            notifyAdClosed();
        }
    }

    @Override
    protected void notifyAdClosed() {
        // The base close event is raised before the ad is released and the reload starts.
        super.notifyAdClosed();
        // The guard makes a second close, such as hide followed by the SDK's dismiss event, raise
        // only the base event without a second destroy or load.
        if (templateAd != null) {
            templateAd.destroy();
            templateAd = null;
            requestAd();
        }
    }

    @Override
    public void init(String id) {
        // adId is set on the base class and is read by setup when the template is created.
        adId = id;
    }

    @Override
    protected void notifyAdError(int code, String message) {
        super.notifyAdError(code, message);
        KLog.d("XiaomiAd", "NativeAd error %d %s", code, message);

        // A fresh main-looper Handler runs each retry on the UI thread, whatever thread reported
        // the error. Scheduled retries are never cancelled, so two errors close together queue two
        // loads.
        new Handler(Looper.getMainLooper()).postDelayed(this::requestAd, retryDelayMs);
        // The delay has no upper bound. After the first error it becomes 20 seconds, and after n
        // errors without a successful load it is (n + 1) × 10 seconds.
        retryDelayMs += 10 * 1000;
    }

    /**
     * Runs init, creates the container, creates and starts the template, then loads. The load
     * comes last because requestAd needs both the container and the template.
     */
    protected void setup(Activity activity, String adUnitId) {
        init(adUnitId);
        adContainer = new FrameLayout(activity);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The container wraps its content and sits at the bottom centre of the activity.
        layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        adContainer.setLayoutParams(layoutParams);
        activity.addContentView(adContainer, layoutParams);
        // Stays hidden until show makes it visible.
        adContainer.setVisibility(View.INVISIBLE);

        //  初始化广告实例，getApplication()方法用于获取 Application 对象
        adTemplate = new MMAdTemplate(activity.getApplication(), adId);
        // The template's onCreate is called before its first load.
        adTemplate.onCreate();

        requestAd();
    }

    @Override
    public void show(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight) {
        // Does nothing while no ad is held. The position and size arguments are not used.
        if (templateAd != null) {
            adContainer.setVisibility(View.VISIBLE);
            templateAd.showAd(new MMTemplateAd.TemplateAdInteractionListener() {
                //  模板广告出现的回调
                @Override
                public void onAdShow() {
                    notifyAdShown();
                }

                //  模板广告点击的回调
                @Override
                public void onAdClicked() {
                    notifyAdClicked();
                }

                //  模板广告出现渲染失败的回调
                @Override
                public void onAdRenderFailed() {
                    // A render failure takes the error path, which schedules a new load while the
                    // current ad is still held.
                    notifyAdError(-1, "Render Failed");
                }

                //  模板广告进入消失状态的回调
                @Override
                public void onAdDismissed() {
                    // Dismissal runs the same close path as hide: the ad is destroyed and a reload
                    // starts.
                    notifyAdClosed();
                }

                //  模板广告加载成功的回调
                @Override
                public void onAdLoaded() {
                }

                /**
                 * 模板广告加载失败的回调
                 * @param error 错误对象，其中包含错误码和对应的异常信息
                 */
                @Override
                public void onError(MMAdError error) {
                    notifyAdError(error.errorCode, error.errorMessage);
                }
            });
        }
    }

    /**
     * This overload has an empty body and does nothing.
     */
    @Override
    public void show(Activity activity, int type, int translateX, int translateY, int maxWidth, int maxHeight) {

    }
}
