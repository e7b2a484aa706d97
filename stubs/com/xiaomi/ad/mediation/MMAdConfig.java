/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.view.ViewGroup;

public class MMAdConfig {
    public boolean supportDeeplink;
    public int imageWidth;
    public int imageHeight;
    public int viewWidth;
    public int viewHeight;
    public int adCount;

    private Activity activity;
    private ViewGroup container;

    public void setBannerActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFeedActivity(Activity activity) {
        this.activity = activity;
    }

    public void setBannerContainer(ViewGroup container) {
        this.container = container;
    }

    public void setTemplateContainer(ViewGroup container) {
        this.container = container;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * Where a banner or a template ad is shown.
     */
    public ViewGroup getContainer() {
        return container;
    }
}
