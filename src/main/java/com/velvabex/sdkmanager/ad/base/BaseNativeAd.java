/*
 * Declares two shows, one with a template type and one without, both taking offsets and a maximum
 * size, plus a hide.
 */
package com.velvabex.sdkmanager.ad.base;

import android.app.Activity;

/**
 * A native ad drawn by the adapter into the activity, and hidden again.
 */
public abstract class BaseNativeAd extends BaseAd {
    public abstract void show(Activity activity, int translateX, int translateY, int maxWidth, int maxHeight);

    public abstract void show(Activity activity, int type, int translateX, int translateY, int maxWidth, int maxHeight);

    public abstract void hide();
}
