/*
 * Loads one feed ad at a time from the Xiaomi mediation SDK and renders it into one of four layout
 * templates inside a frame that setup adds to the caller's container. setup must run first: it
 * creates the frame and loader and starts the first load. show picks a template by type, fills in
 * text, image or video, and registers the views with the ad so its shown, clicked and error events
 * reach the base class. A template's close button calls hide, which empties the frame on the UI
 * thread, destroys the ad, loads the next and calls into JavaScript; errors retry the load after a
 * delay that grows by ten seconds per error.
 */
package com.velvabex.ad.xiaomiadadapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velvabex.sdkmanager.JavaScriptProxy;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.ad.base.BaseNativeAd;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;
import com.xiaomi.ad.mediation.feedad.MMAdFeed;
import com.xiaomi.ad.mediation.feedad.MMFeedAd;

import java.util.ArrayList;
import java.util.List;

public class XiaomiNativeAd extends BaseNativeAd {
    private Activity activity;
    /**
     * The overlay frame owned by this class and added by setup; its visibility marks whether an ad
     * is on screen, since show() renders only while it is not VISIBLE and hide() clears only while
     * it is.
     */
    private ViewGroup container;
    private MMAdFeed feedLoader;
    private MMFeedAd feedAd;
    private View descriptionView;
    /**
     * View.inflate with a non-null root attaches the layout to that root and returns the root, so
     * after a render this holds the overlay frame itself; translations set on it move the whole
     * frame.
     */
    private View adView;
    private long retryDelayMs = 10 * 1000;
    /**
     * True from a successful load until the next show() that passes its guard; read through
     * isLoaded().
     */
    private boolean loaded = false;
    /**
     * Set by a show() that passes its guard and cleared by hide(); read through isShown().
     */
    private boolean shown = false;

    /**
     * Here the parameter container is the host supplied by the caller, while this.container is the
     * new frame added to it at full size.
     */
    @SuppressWarnings("unused")
    protected void setup(Activity activity, String adUnitId, ViewGroup container) {
        init(adUnitId);
        this.activity = activity;

        this.container = new FrameLayout(activity);
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.addView(this.container, lp);
        // INVISIBLE rather than GONE keeps the frame in layout; either state lets show() pass its
        // visibility check.
        this.container.setVisibility(View.INVISIBLE);

        feedLoader = new MMAdFeed(activity.getApplication(), adId);
        feedLoader.onCreate();

        loadAd();
    }

    private void loadAd() {
        MMAdConfig adConfig = new MMAdConfig();
        adConfig.imageHeight = 240;
        adConfig.imageWidth = 240;
        // One ad per request with 240 by 240 images; the loaded ad is kept in feedAd until it is
        // closed or replaced.
        adConfig.adCount = 1;
        adConfig.setFeedActivity(activity);

        feedLoader.load(adConfig, new MMAdFeed.FeedAdListener() {
            @Override
            public void onFeedAdLoaded(List<MMFeedAd> list) {
                if (list != null && list.size() > 0) {
                    // An ad still held, such as a shown one whose error led to this load, is
                    // released before it is replaced.
                    if (feedAd != null) {
                        feedAd.destroy();
                    }
                    // Stored before the event, so a listener can show it at once.
                    feedAd = list.get(0);
                    notifyAdLoaded();
                    // A success resets the error delay, so the next error retries after 10 seconds
                    // again.
                    retryDelayMs = 10 * 1000;
                } else {
                    // A null or empty list is handled as an error and so schedules a delayed
                    // retry.
                    notifyAdError(-1, "no ad");
                }
            }

            @Override
            public void onFeedAdLoadError(MMAdError mmAdError) {
                notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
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
    public void show(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight) {
        // Defaults to template 1, which fills the frame and ignores the position and size
        // arguments.
        show(activity, 1, translateX, translateY, maxWidth, maxHeight);
    }

    @SuppressWarnings("unused")
    public boolean isShown() {
        return shown;
    }

    @SuppressWarnings("unused")
    public boolean isLoaded() {
        return loaded;
    }

    @SuppressWarnings("unused")
    @Override
    public void show(Activity activity, int type, int translateX, int translateY, int maxWidth, int maxHeight) {
        // Nothing happens without a held ad or while the frame is already VISIBLE, so a second
        // show() does not inflate a second layout into the frame. Any type other than 1 to 4
        // renders nothing yet still updates both flags.
        if (feedAd != null && container.getVisibility() != View.VISIBLE) {
            switch (type) {
                case 1:
                    renderTemplate1(activity);
                    break;
                case 2:
                    renderTemplate2(activity, translateX, translateY, maxWidth, maxHeight);
                    break;
                case 3:
                    renderTemplate3(activity, translateX, translateY, maxWidth, maxHeight);
                    break;
                case 4:
                    renderTemplate4(activity, translateX, translateY, maxWidth, maxHeight);
                    break;
            }
            loaded = false;
            shown = true;
        }
    }

    @SuppressWarnings("unused")
    @Override
    public void hide() {
        shown = false;
        // clearView sets the frame GONE, so repeated hide() calls run it once, and a later show()
        // passes its guard again. runOnUiThread lets hide() be called from any thread, since
        // Android view changes must run on the UI thread.
        if (container.getVisibility() == View.VISIBLE) {
            activity.runOnUiThread(this::clearView);
        }
    }

    private void renderTemplate1(Activity activity) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        // Templates 2 to 4 translate the frame itself (see adView), so an offset left by an
        // earlier display is reset here.
        container.setTranslationX(0);
        container.setTranslationY(0);
        container.setVisibility(View.VISIBLE);

        adView = View.inflate(activity, ResourceIds.resourceIdOne, container);
        // Setting a click listener makes the full-size frame clickable, so taps on it are consumed
        // instead of reaching the views beneath, even though the listener does nothing.
        adView.setOnClickListener(v -> {

        });
        adView.findViewById(ViewIds.closeId).setOnClickListener(this::closeFromTemplate1);
        TextView descriptionTextView = adView.findViewById(ViewIds.descriptionId);
        descriptionTextView.setText(feedAd.getDescription());

        ImageView contentView = adView.findViewById(ViewIds.imageId);

        // Patterns 1 to 4 load the first image URL with Glide, if the list has one; pattern 5 adds
        // the SDK's video view to the video container; any other value leaves both empty.
        switch (feedAd.getPatternType()) {
            // image patterns
            case 1:
            case 2:
            case 3:
            case 4:
                if (feedAd.getImageList().size() > 0) {
                    MMAdImage image = feedAd.getImageList().get(0);
                    String url = image.getUrl();
                    Glide.with(activity).load(url).into(contentView);
                }
                break;
            // video pattern
            case 5:
                FrameLayout videoContainer = adView.findViewById(ViewIds.videoContainerId);
                videoContainer.addView(feedAd.getVideoView(activity),
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }

        // the close button only appears after a delay
        View close = adView.findViewById(ViewIds.closeId);
        close.setVisibility(View.INVISIBLE);
        // The animator's values are not read; it serves as a 1.5 second timer whose end makes the
        // close button visible. The catch ignores any exception raised by that late visibility
        // change.
        ValueAnimator alphaAnimator = ValueAnimator.ofFloat(0f, 1.0f);
        alphaAnimator.setDuration(1500);
        alphaAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                try {
                    close.setVisibility(View.VISIBLE);
                } catch (Exception ignored) {
                }
            }
        });
        alphaAnimator.start();

        // Pulses the animated view between 100% and 110% around its centre, one second each way
        // and repeating in reverse without end, so one full cycle lasts two seconds.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.1f, 1.0f, 1.1f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleAnimation.setDuration(1000);
        scaleAnimation.setRepeatMode(Animation.REVERSE);
        scaleAnimation.setRepeatCount(Animation.INFINITE);
        View clickButton = adView.findViewById(ViewIds.animatedId);
        clickButton.startAnimation(scaleAnimation);

        descriptionView = descriptionTextView;

        List<View> clickableViews = new ArrayList<>();

        // Only the template's root view is registered as clickable, with the description as the
        // single creative view.
        clickableViews.add(adView.findViewById(ViewIds.rootId));

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(descriptionView);
        FrameLayout.LayoutParams fitSize = new FrameLayout.LayoutParams(0, 0);
        // The same root view is passed in both view positions; the SDK's shown, clicked and error
        // callbacks are forwarded unchanged to the base class.
        feedAd.registerView(activity, adView.findViewById(ViewIds.rootId), adView.findViewById(ViewIds.rootId),
                clickableViews, creativeViews, fitSize, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        notifyAdShown();
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
                    }
                }, null);
    }

    /**
     * Unlike template 1, the frame wraps its content at the bottom centre, and the template's root
     * stays INVISIBLE until the SDK reports the ad shown, when it is scaled and moved.
     */
    private void renderTemplate2(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        container.setVisibility(View.VISIBLE);

        adView = View.inflate(activity, ResourceIds.resourceIdTwo, container);
        adView.findViewById(ViewIds.closeId).setOnClickListener(this::closeFromTemplate2);
        TextView descriptionTextView = adView.findViewById(ViewIds.descriptionId);
        descriptionTextView.setText(feedAd.getDescription());

        TextView titleTextView = adView.findViewById(ViewIds.titleId);
        titleTextView.setText(feedAd.getTitle());

        ImageView contentView = adView.findViewById(ViewIds.imageId);

        ImageView iconView = adView.findViewById(ViewIds.iconId);

        switch (feedAd.getPatternType()) {
            // image patterns
            case 1:
            case 2:
            case 3:
            case 4:
                if (feedAd.getImageList().size() > 0) {
                    MMAdImage image = feedAd.getImageList().get(0);
                    String url = image.getUrl();
                    Glide.with(activity).load(url).into(contentView);
                }
                // The icon is loaded only for image patterns; a video ad leaves the icon view
                // empty.
                MMAdImage icon = feedAd.getIcon();
                if (icon != null) {
                    Glide.with(activity).load(icon.getUrl()).into(iconView);
                }
                break;
            // video pattern
            case 5:
                FrameLayout videoContainer = adView.findViewById(ViewIds.videoContainerId);
                videoContainer.addView(feedAd.getVideoView(activity),
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }


        descriptionView = descriptionTextView;

        View root = adView.findViewById(ViewIds.rootId);
        List<View> clickableViews = new ArrayList<>();

        // Only the view with the click id inside the root is registered as clickable, not the
        // whole layout.
        clickableViews.add(root.findViewById(ViewIds.clickId));

        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(descriptionView);
        root.setVisibility(View.INVISIBLE);
        FrameLayout.LayoutParams fitSize = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        fitSize.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        feedAd.registerView(activity, (ViewGroup) root, root, clickableViews, creativeViews, fitSize, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        // scale the rendered ad to fit the requested size
                        int realWidth = root.getWidth();
                        int realHeight = root.getHeight();
                        // Sizes are read when the SDK reports the ad shown rather than at
                        // registration. Example: root 300 by 100 with maxWidth 600 and maxHeight
                        // 150 gives 600/300 = 2, then min(2, 150/100) = 1.5; with both limits 0 or
                        // less the scale stays 1. Scaling uses the view's default pivot, its
                        // centre.
                        float scale = 1;
                        if (maxWidth > 0) {
                            scale = maxWidth * 1.0f / realWidth;
                        }
                        if (maxHeight > 0) {
                            scale = Math.min(scale, maxHeight * 1.0f / realHeight);
                        }
                        root.setScaleX(scale);
                        root.setScaleY(scale);
                        root.setVisibility(View.VISIBLE);
                        adView.setTranslationX(translateX);
                        // The Y offset is negated, so a positive translateY moves the ad up from
                        // its bottom-centred position; because adView is the frame, the frame
                        // moves as a whole.
                        adView.setTranslationY(-translateY);

                        notifyAdShown();
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
                    }
                }
                , null);
    }

    /**
     * Same wrap-content, bottom-centred frame as template 2, but the offset is applied right away
     * and again when the ad is shown, and the whole root is clickable.
     */
    private void renderTemplate3(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        container.setVisibility(View.VISIBLE);

        adView = View.inflate(activity, ResourceIds.resourceIdThree, container);
        adView.findViewById(ViewIds.closeId).setOnClickListener(this::closeFromTemplate3);
        TextView descriptionTextView = adView.findViewById(ViewIds.descriptionId);
        descriptionTextView.setText(feedAd.getDescription());
        TextView titleTextView = adView.findViewById(ViewIds.titleId);
        titleTextView.setText(feedAd.getTitle());

        ImageView contentView = adView.findViewById(ViewIds.imageId);

        switch (feedAd.getPatternType()) {
            // image patterns
            case 1:
            case 2:
            case 3:
            case 4:
                if (feedAd.getImageList().size() > 0) {
                    MMAdImage image = feedAd.getImageList().get(0);
                    String url = image.getUrl();
                    Glide.with(activity).load(url).into(contentView);
                }
                break;
            // video pattern
            case 5:
                FrameLayout videoContainer = adView.findViewById(ViewIds.videoContainerId);
                videoContainer.addView(feedAd.getVideoView(activity),
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }


        adView.setTranslationX(translateX);
        adView.setTranslationY(-translateY);

        View root = adView.findViewById(ViewIds.rootId);
        descriptionView = descriptionTextView;

        List<View> clickViews = new ArrayList<>();
        clickViews.add(root);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(descriptionView);
        FrameLayout.LayoutParams fitSize = new FrameLayout.LayoutParams(0, 0);
        root.setVisibility(View.INVISIBLE);
        feedAd.registerView(activity, (ViewGroup) root, root, clickViews, creativeViews, fitSize, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        // scale the rendered ad to fit the requested size
                        int realWidth = root.getWidth();
                        int realHeight = root.getHeight();
                        // Same fit as template 2: the width ratio when maxWidth is positive,
                        // lowered to the height ratio when maxHeight is positive and gives a
                        // smaller value.
                        float scale = 1;
                        if (maxWidth > 0) {
                            scale = maxWidth * 1.0f / realWidth;
                        }
                        if (maxHeight > 0) {
                            scale = Math.min(scale, maxHeight * 1.0f / realHeight);
                        }
                        root.setScaleX(scale);
                        root.setScaleY(scale);
                        adView.setTranslationX(translateX);
                        adView.setTranslationY(-translateY);
                        root.setVisibility(View.VISIBLE);
                        notifyAdShown();
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
                    }
                }
                , null);
    }

    /**
     * Full-size frame with no scaling; the offset is applied once, before registration, and the
     * whole inflated frame is the clickable view.
     */
    private void renderTemplate4(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight) {
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        container.setLayoutParams(lp);
        container.setVisibility(View.VISIBLE);

        adView = View.inflate(activity, ResourceIds.resourceIdFour, container);
        adView.findViewById(ViewIds.closeId).setOnClickListener(this::closeFromTemplate4);
        TextView descriptionTextView = adView.findViewById(ViewIds.descriptionId);
        descriptionTextView.setText(feedAd.getDescription());
        TextView titleTextView = adView.findViewById(ViewIds.titleId);
        titleTextView.setText(feedAd.getTitle());

        ImageView contentView = adView.findViewById(ViewIds.imageId);

        switch (feedAd.getPatternType()) {
            // image patterns
            case 1:
            case 2:
            case 3:
            case 4:
                if (feedAd.getImageList().size() > 0) {
                    MMAdImage image = feedAd.getImageList().get(0);
                    String url = image.getUrl();
                    Glide.with(activity).load(url).into(contentView);
                }
                break;
            // video pattern
            case 5:
                FrameLayout videoContainer = adView.findViewById(ViewIds.videoContainerId);
                videoContainer.addView(feedAd.getVideoView(activity),
                        new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
                break;
        }


        adView.setTranslationX(translateX);
        adView.setTranslationY(-translateY);

        descriptionView = descriptionTextView;

        List<View> clickViews = new ArrayList<>();
        // adView is the overlay frame, so taps anywhere in it count as ad clicks.
        clickViews.add(adView);
        List<View> creativeViews = new ArrayList<>();
        creativeViews.add(descriptionView);
        FrameLayout.LayoutParams fitSize = new FrameLayout.LayoutParams(0, 0);
        // The template's root stays hidden until onAdShown. The overlay frame stays VISIBLE, so
        // show() and hide() treat the ad as on screen meanwhile.
        View root = adView.findViewById(ViewIds.rootId);
        root.setVisibility(View.INVISIBLE);
        feedAd.registerView(activity, (ViewGroup) root, root, clickViews, creativeViews, fitSize, new MMFeedAd.FeedAdInteractionListener() {
                    @Override
                    public void onAdShown(MMFeedAd mmFeedAd) {
                        root.setVisibility(View.VISIBLE);
                        notifyAdShown();
                    }

                    @Override
                    public void onAdClicked(MMFeedAd mmFeedAd) {
                        notifyAdClicked();
                    }

                    @Override
                    public void onAdError(MMFeedAd mmFeedAd, MMAdError mmAdError) {
                        notifyAdError(mmAdError.errorCode, mmAdError.errorMessage);
                    }
                }
                , null);
    }

    /**
     * Each template's close button leads here, and all four just call hide(), which removes the ad
     * and starts the next load through clearView.
     */
    private void closeFromTemplate1(View view) {
        hide();
    }

    private void closeFromTemplate2(View view) {
        hide();
    }

    private void closeFromTemplate3(View view) {
        hide();
    }

    private void closeFromTemplate4(View view) {
        hide();
    }

    private void clearView() {
        if (null != adView) {
            adView = null;
        }
        // Hiding and emptying the frame returns it to the state show() expects; notifyAdClosed
        // runs only while an ad is still held.
        container.setVisibility(View.GONE);
        container.removeAllViews();
        if (null != feedAd) {
            notifyAdClosed();
        }
    }

    /**
     * The base class is notified first; the held ad is then destroyed and a new load starts at
     * once, without the error delay. The JavaScript bridge call runs on every close, even with no
     * ad held.
     */
    @Override
    protected void notifyAdClosed() {
        super.notifyAdClosed();
        if (feedAd != null) {
            feedAd.destroy();
            feedAd = null;
            loadAd();
        }
        JavaScriptProxy.runJSCode("AppProxy.onXiaoMiCustomNativeAdClosed()");
    }

    /**
     * The held ad is not cleared here, so show() can still render it while the retry is pending,
     * and onFeedAdLoaded destroys it once a new one arrives. An error from a displayed ad leaves
     * the frame on screen.
     */
    @Override
    protected void notifyAdError(int code, String error) {
        super.notifyAdError(code, error);
        KLog.d("XiaomiAd", "NativeAd error %d %s", code, error);
        // retry with a growing delay
        new Handler(Looper.getMainLooper()).postDelayed(this::loadAd, retryDelayMs);
        // Example: three errors in a row give waits of 10, 20 and 30 seconds; a successful load
        // resets the delay to 10.
        retryDelayMs += 10 * 1000;
    }

    @Override
    protected void notifyAdLoaded() {
        // Cleared again by show(), so this flag marks an ad that has loaded but not yet been
        // displayed. It is set before the event, so a listener that shows the ad clears it.
        loaded = true;
        super.notifyAdLoaded();
    }
}
