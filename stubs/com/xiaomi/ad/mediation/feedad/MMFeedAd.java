/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 * A feed ad's texts are made from its ad unit id. A unit id ending in "video" gives a video ad
 * (pattern type 5); any other an image ad whose image and icon are served from the host in the
 * system property "xiaomi.ad.creative.host", by default this machine.
 */
package com.xiaomi.ad.mediation.feedad;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.MMAdImage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class MMFeedAd {
    private static final int PATTERN_IMAGE = 1;
    private static final int PATTERN_VIDEO = 5;

    private final String adUnitId;
    private final List<View> registeredViews = new ArrayList<>();
    private View videoView;

    MMFeedAd(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getTitle() {
        return "Ad " + adUnitId;
    }

    public String getDescription() {
        return "About ad " + adUnitId;
    }

    public int getPatternType() {
        return adUnitId.endsWith("video") ? PATTERN_VIDEO : PATTERN_IMAGE;
    }

    public List<MMAdImage> getImageList() {
        return getPatternType() == PATTERN_VIDEO ? Collections.emptyList()
                : Collections.singletonList(new MMAdImage(creativeUrl("image.png")));
    }

    public MMAdImage getIcon() {
        return getPatternType() == PATTERN_VIDEO ? null : new MMAdImage(creativeUrl("icon.png"));
    }

    /**
     * A plain view that stands for the playing video.
     */
    public View getVideoView(Context context) {
        if (videoView == null) {
            videoView = new View(context);
            videoView.setBackgroundColor(Color.BLACK);
        }
        return videoView;
    }

    /**
     * A click on any of the click views reports the ad clicked; the ad is reported shown once the
     * root has been laid out.
     */
    public void registerView(Context context, ViewGroup root, View adView, List<View> clickViews, List<View> creativeViews,
                             FrameLayout.LayoutParams layoutParams, FeedAdInteractionListener listener, FeedAdVideoListener videoListener) {
        for (View view : clickViews) {
            view.setOnClickListener(v -> listener.onAdClicked(this));
            registeredViews.add(view);
        }
        root.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                v.removeOnLayoutChangeListener(this);
                v.post(() -> listener.onAdShown(MMFeedAd.this));
            }
        });
    }

    /**
     * Removes the video view and the click wiring that this ad added.
     */
    public void destroy() {
        for (View view : registeredViews) {
            view.setOnClickListener(null);
        }
        registeredViews.clear();
        if (videoView != null && videoView.getParent() != null) {
            ((ViewGroup) videoView.getParent()).removeView(videoView);
        }
    }

    private String creativeUrl(String name) {
        return System.getProperty("xiaomi.ad.creative.host", "http://localhost") + "/" + adUnitId + "/" + name;
    }

    public interface FeedAdInteractionListener {
        void onAdShown(MMFeedAd ad);

        void onAdClicked(MMFeedAd ad);

        void onAdError(MMFeedAd ad, MMAdError error);
    }

    /**
     * The video events; the adapters pass none.
     */
    public interface FeedAdVideoListener {
    }
}
