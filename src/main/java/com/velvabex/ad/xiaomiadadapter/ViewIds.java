/*
 * Gathers, in one place, the view ids from the SDK's R class that the native template layouts
 * share, so the adapter and its tests look up views by the same constants.
 */
package com.velvabex.ad.xiaomiadadapter;

import com.velvabex.sdkmanager.R;

/**
 * The views that XiaomiNativeAd looks up in its templates.
 */
public class ViewIds {
    public static final int rootId = R.id.velvabex_ad_root;
    public static final int closeId = R.id.velvabex_ad_close;
    public static final int descriptionId = R.id.velvabex_ad_description;
    public static final int titleId = R.id.velvabex_ad_title;
    public static final int imageId = R.id.velvabex_ad_image;
    /**
     * The native ad test finds this view only in template two.
     */
    public static final int iconId = R.id.velvabex_ad_icon;
    public static final int videoContainerId = R.id.velvabex_ad_video_container;
    /**
     * The native ad test finds this view only in template one.
     */
    public static final int animatedId = R.id.velvabex_ad_animated;
    public static final int clickId = R.id.velvabex_ad_click;
}
