/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 * The plain views that stand for an ad's creative.
 */
package com.xiaomi.ad.mediation;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

public class MMAdViews {

    /**
     * A plain view of the configured image size that names the ad unit; a click on it runs onClick.
     */
    public static TextView creative(Context context, String adUnitId, MMAdConfig config, Runnable onClick) {
        TextView view = new TextView(context);
        view.setText("AD " + adUnitId);
        view.setTextColor(Color.WHITE);
        view.setBackgroundColor(Color.rgb(0x37, 0x47, 0x4F));
        view.setGravity(Gravity.CENTER);
        view.setLayoutParams(new FrameLayout.LayoutParams(
                config.imageWidth > 0 ? config.imageWidth : ViewGroup.LayoutParams.WRAP_CONTENT,
                config.imageHeight > 0 ? config.imageHeight : ViewGroup.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER));
        view.setOnClickListener(v -> onClick.run());
        return view;
    }

    /**
     * Covers the activity with the creative and a close control, its first child. Closing removes
     * the overlay and runs onClose.
     */
    public static void showOverlay(Activity activity, View creative, Runnable onClose) {
        FrameLayout overlay = new FrameLayout(activity);
        overlay.setBackgroundColor(Color.argb(0xCC, 0, 0, 0));
        TextView close = new TextView(activity);
        close.setText("关闭");
        close.setTextColor(Color.WHITE);
        close.setBackgroundColor(Color.DKGRAY);
        close.setOnClickListener(v -> {
            ((ViewGroup) overlay.getParent()).removeView(overlay);
            onClose.run();
        });
        overlay.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        overlay.addView(creative);
        activity.addContentView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }
}
