/*
 * Declares only a parameterless show, leaving placement to each adapter.
 */
package com.velvabex.sdkmanager.ad.base;

/**
 * An interstitial that covers the screen until it is closed.
 */
public abstract class BaseInterstitialAd extends BaseAd {
    public abstract void show();
}
