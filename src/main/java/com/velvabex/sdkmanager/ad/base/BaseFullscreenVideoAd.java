/*
 * Declares a readiness check and a show that takes its own listener.
 */
package com.velvabex.sdkmanager.ad.base;

/**
 * A full-screen video that is shown once it is ready.
 */
public abstract class BaseFullscreenVideoAd extends BaseAd {
    public abstract boolean isReadyToShow();

    public abstract void show(AdListener adListener);
}
