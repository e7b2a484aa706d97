/*
 * Stand-in for the Xiaomi mediation ad SDK, an ad service that is not served. Only the members
 * that the ad adapters call.
 * The common part of its loaders: they answer later on the main looper, as a network SDK does, with
 * one ad for a non-empty ad unit id and a load error for an empty one.
 */
package com.xiaomi.ad.mediation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.function.Consumer;

public abstract class MMAdLoader {
    public static final int ERROR_NO_AD = 204;

    protected final String adUnitId;

    /**
     * The context is the app's; the stand-in draws on the activity in the config instead.
     */
    protected MMAdLoader(Context context, String adUnitId) {
        this.adUnitId = adUnitId;
    }

    /**
     * Nothing to prepare in the stand-in.
     */
    public void onCreate() {
    }

    protected void answerLater(Runnable onAd, Consumer<MMAdError> onError) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (TextUtils.isEmpty(adUnitId)) {
                onError.accept(new MMAdError(ERROR_NO_AD, "no ad for an empty ad unit id"));
            } else {
                onAd.run();
            }
        });
    }
}
