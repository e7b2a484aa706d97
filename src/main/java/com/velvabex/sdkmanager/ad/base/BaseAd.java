/*
 * Forms the base of every ad adapter. It keeps a unit id field for subclasses and forwards
 * lifecycle events to one optional listener. Subclasses call the protected notify methods, and
 * each one checks for a listener first, so with none set, as when createAd is given null, events
 * are silently dropped.
 */
package com.velvabex.sdkmanager.ad.base;

/**
 * Common part of every ad adapter: the ad unit id and the events handed to the ad's listener.
 */
public abstract class BaseAd {
    protected String adId;
    /**
     * Holds one listener per ad; setAdListener replaces any earlier one.
     */
    private AdListener adListener;

    public abstract void init(String id);

    public void setAdListener(AdListener adListener) {
        this.adListener = adListener;
    }

    protected void notifyAdLoaded() {
        if (adListener != null) {
            adListener.onAdLoaded();
        }
    }

    protected void notifyAdError(int code, String error) {
        if (adListener != null) {
            adListener.onAdError(code, error);
        }
    }

    protected void notifyAdShown() {
        if (adListener != null) {
            adListener.onAdShown();
        }
    }

    protected void notifyAdClicked() {
        if (adListener != null) {
            adListener.onAdClicked();
        }
    }

    protected void notifyAdClosed() {
        if (adListener != null) {
            adListener.onAdClosed();
        }
    }

    /**
     * The events of one ad.
     */
    public interface AdListener {
        void onAdLoaded();

        void onAdError(int code, String error);

        void onAdShown();

        void onAdClicked();

        void onAdClosed();
    }
}
