/*
 * Holds the process-wide SDK state. autoInit must run first: it prepares MMKV storage and the
 * HttpUtils queue, then registers lifecycle callbacks that keep a static reference to the front
 * activity. JavaScriptProxy and Utils read that activity through getCurrentActivity. createAd
 * builds adapters by reflection and sets the listener before setup, so events raised during setup
 * are not lost.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.tencent.mmkv.MMKV;
import com.velvabex.sdkmanager.ad.base.BaseAd;

import java.lang.reflect.Method;

/**
 * Entry point of the SDK. AutoInitProvider starts it at app start; it then keeps the activity in
 * front for the dialogs and the page's JavaScript, and creates ads from their adapter's class name.
 */
public class SDKManager {
    private static final String TAG = "SDKManager";

    private static Activity currentActivity;

    /**
     * Sets up storage and the HTTP queue, and follows the activities of the app.
     */
    public static void autoInit(Application app) {
        // MMKV has to be initialised before getMMKV hands out its default instance.
        MMKV.initialize(app);
        HttpUtils.init(app);
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                // Also set on creation, so an activity counts as current before its first resume.
                currentActivity = activity;
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // On resume, an activity that comes back to the front becomes current again.
                currentActivity = activity;
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                // The field is cleared only when the current activity itself is destroyed. An
                // older activity finishing later leaves the current one in place.
                if (currentActivity == activity) {
                    currentActivity = null;
                }
            }
        });
        KLog.d(TAG, "SDK initialised for %s", app.getPackageName());
    }

    public static MMKV getMMKV() {
        return MMKV.defaultMMKV();
    }

    /**
     * The activity in front, or null when none has been created yet.
     */
    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Creates an ad adapter by its class name, sets the listener on it and calls its setup with
     * the given arguments: the activity and the ad unit id, and for a native feed ad also the host
     * ViewGroup.
     */
    @SuppressWarnings("unchecked")
    public static <T extends BaseAd> T createAd(String adClassName, BaseAd.AdListener listener, Object... setupArgs) {
        try {
            // The class needs an accessible no-argument constructor; otherwise the reflective
            // exception ends in the IllegalArgumentException below.
            T ad = (T) Class.forName(adClassName).getDeclaredConstructor().newInstance();
            // Set before setup because BaseAd drops events while no listener is set, and setup may
            // already raise some.
            ad.setAdListener(listener);
            for (Method method : ad.getClass().getDeclaredMethods()) {
                // Picks the first declared setup whose parameter count equals the number of
                // arguments: two for (activity, unitId), three for a native feed's (activity,
                // unitId, host). Parameter types are not compared, and inherited methods are not
                // searched.
                if (method.getName().equals("setup") && method.getParameterCount() == setupArgs.length) {
                    // Lets a private or package-private setup be called.
                    method.setAccessible(true);
                    method.invoke(ad, setupArgs);
                    return ad;
                }
            }
            // Reached when no setup takes this many arguments. It is caught just below, like the
            // other reflective failures.
            throw new NoSuchMethodException(adClassName + ".setup");
        } catch (ReflectiveOperationException e) {
            KLog.e(TAG, "createAd %s failed: %s", adClassName, e);
            // Callers get an unchecked exception with the cause attached, so createAd never
            // returns null.
            throw new IllegalArgumentException("Cannot create ad " + adClassName, e);
        }
    }
}
