/*
 * Declares placement for a banner: show takes the activity, a size and a left/top position, and
 * hide undoes it.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

/**
 * A banner shown in the given place and hidden again.
 */
public abstract class BaseBannerAd extends BaseAd {
    public abstract void show(Activity activity, int width, int height, int left, int top);

    public abstract void hide();
}
