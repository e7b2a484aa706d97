/*
 * Exercises the banner, interstitial, fullscreen video and template native adapters through
 * SDKManager.createAd under Robolectric, where loads complete only when the main looper is idled.
 * Every ad reports to an Events recorder, and the assertions compare the recorded names in order.
 * Overlays are found as the last child of the activity's content view.
 */
package com.velvabex.ad.xiaomiadadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.TestHost;
import com.velvabex.sdkmanager.ad.base.BaseAd;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class XiaomiAdsTest {
    private final Events events = new Events();
    private Activity activity;

    @Before
    public void setUp() {
        TestHost.startSdk();
        // Built after the SDK has started; this is the activity the ads are given.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private static void idle() {
        // Runs every main-looper task that is due now. Load results arrive only through these
        // calls, so event lists stay unchanged until the test idles.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last view added to the activity's content: an adapter's overlay or the SDK's. */
    private static ViewGroup lastOverlay(Activity activity) {
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Assumes the adapter added its view to content last, at index childCount - 1.
        return (ViewGroup) content.getChildAt(content.getChildCount() - 1);
    }

    @Test
    public void bannerShowsAtTheBottomAndHidesWithoutRenderingAgain() {
        // Two setup arguments select the adapter's two-parameter setup.
        XiaomiBannerAd banner = SDKManager.createAd(XiaomiBannerAd.class.getName(), events, activity, "banner-1");
        idle();
        assertEquals(List.of("loaded"), events.names);
        ViewGroup overlay = lastOverlay(activity);
        // Once loaded but not yet shown, the banner overlay already exists and is GONE.
        assertEquals(View.GONE, overlay.getVisibility());

        banner.show(activity, 600, 90, 0, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        assertEquals(1, overlay.getChildCount());
        View ad = overlay.getChildAt(0);
        ad.performClick();
        // The shown event comes from show and the clicked event from the click on the ad view.
        assertEquals(List.of("loaded", "shown", "clicked"), events.names);

        banner.hide();
        assertEquals(View.GONE, overlay.getVisibility());
        banner.show(activity, 600, 90, 0, 0);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        // Showing again after hide reuses the rendered view: it is the same child, there is still
        // only one, and no second shown event is raised.
        assertSame(ad, overlay.getChildAt(0));
        assertEquals(1, overlay.getChildCount());
        assertEquals(1, Collections.frequency(events.names, "shown"));
    }

    @Test
    public void interstitialFitsTheOrientationAndLoadsTheNextWhenClosed() {
        XiaomiInterstitialAd ad = SDKManager.createAd(XiaomiInterstitialAd.class.getName(), events, activity, "inter-1");
        idle();
        ad.show();
        ViewGroup overlay = lastOverlay(activity);
        // In this portrait activity, child 1 is sized 1080 by 1920; child 0 is the control whose
        // click closes the ad.
        assertEquals(1080, overlay.getChildAt(1).getLayoutParams().width);
        assertEquals(1920, overlay.getChildAt(1).getLayoutParams().height);
        overlay.getChildAt(0).performClick();
        assertEquals(List.of("loaded", "shown", "closed"), events.names);
        ad.show();
        // A show right after the close adds no event, because the next ad has not loaded yet.
        assertEquals(3, events.names.size());
        idle();
        ad.show();
        // After the idle, the reload adds loaded and the show adds shown, giving five events.
        assertEquals(List.of("loaded", "shown", "closed", "loaded", "shown"), events.names);

        // Activities built from here on are in landscape, so the expected size swaps to 1920 by
        // 1080.
        RuntimeEnvironment.setQualifiers("+land");
        Activity landscape = Robolectric.buildActivity(Activity.class).setup().get();
        // A null listener: BaseAd drops the events, yet the ad still loads and shows.
        XiaomiInterstitialAd wide = SDKManager.createAd(XiaomiInterstitialAd.class.getName(), null, landscape, "inter-2");
        idle();
        wide.show();
        assertEquals(1920, lastOverlay(landscape).getChildAt(1).getLayoutParams().width);
        assertEquals(1080, lastOverlay(landscape).getChildAt(1).getLayoutParams().height);
    }

    @Test
    public void fullscreenVideoIsReadyAfterTheLoadAndReloadsWhenClosed() {
        XiaomiFullscreenVideoAd ad = SDKManager.createAd(XiaomiFullscreenVideoAd.class.getName(), events, activity, "video-1");
        // Loading is posted, so the ad is not ready straight after createAd.
        assertFalse(ad.isReadyToShow());
        idle();
        assertTrue(ad.isReadyToShow());

        ad.show(events);
        ViewGroup overlay = lastOverlay(activity);
        overlay.getChildAt(0).performClick();
        // Closing uses up the ad. Readiness returns only once the reload has been idled through,
        // which also records a second loaded event.
        assertFalse(ad.isReadyToShow());
        assertEquals(List.of("loaded", "shown", "closed"), events.names);
        idle();
        assertTrue(ad.isReadyToShow());
        assertEquals(List.of("loaded", "shown", "closed", "loaded"), events.names);
    }

    @Test
    public void nativeTemplateShowsAtTheBottomAndHideDestroysAndReloads() {
        XiaomiNativeAd2 ad = SDKManager.createAd(XiaomiNativeAd2.class.getName(), events, activity, "template-1");
        idle();
        ViewGroup container = lastOverlay(activity);
        // The template container exists once loaded but is INVISIBLE, where the banner's overlay
        // was GONE.
        assertEquals(View.INVISIBLE, container.getVisibility());

        ad.show(activity, 0, 0, 0, 0);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        assertEquals(List.of("loaded", "shown"), events.names);

        ad.hide();
        assertEquals(View.GONE, container.getVisibility());
        // hide removes the rendered child and hides the container.
        assertEquals(0, container.getChildCount());
        ad.hide();
        idle();
        // The second hide raised no second closed event; the reload then reported loaded once.
        assertEquals(List.of("loaded", "shown", "closed", "loaded"), events.names);
    }

    @Test
    public void aListenerCanShowEachAdFromItsLoadedEvent() {
        XiaomiInterstitialAd interstitial = SDKManager.createAd(XiaomiInterstitialAd.class.getName(), events, activity, "inter-3");
        // show runs inside onAdLoaded, so each adapter must accept a show while it is still
        // delivering its loaded event.
        events.onLoaded = interstitial::show;
        idle();
        assertEquals(List.of("loaded", "shown"), events.names);

        Events videoEvents = new Events();
        XiaomiFullscreenVideoAd video = SDKManager.createAd(XiaomiFullscreenVideoAd.class.getName(), videoEvents, activity, "video-3");
        videoEvents.onLoaded = () -> video.show(videoEvents);
        idle();
        assertEquals(List.of("loaded", "shown"), videoEvents.names);

        Events templateEvents = new Events();
        XiaomiNativeAd2 template = SDKManager.createAd(XiaomiNativeAd2.class.getName(), templateEvents, activity, "template-3");
        templateEvents.onLoaded = () -> template.show(activity, 0, 0, 0, 0);
        idle();
        assertEquals(List.of("loaded", "shown"), templateEvents.names);
    }

    @Test
    public void emptyUnitIdErrorsAndRetriesAfterTenThenTwentySeconds() {
        // The same retry schedule is checked for each adapter. The looper clock carries over
        // between iterations, so only relative steps are measured.
        for (Class<?> type : List.of(XiaomiBannerAd.class, XiaomiInterstitialAd.class, XiaomiFullscreenVideoAd.class, XiaomiNativeAd2.class)) {
            Events errors = new Events();
            SDKManager.createAd(type.getName(), errors, activity, "");
            idle();
            // The empty unit id fails on the first idle with code 204.
            assertEquals(type.getSimpleName(), List.of("error 204"), errors.names);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(9_900));
            assertEquals(1, errors.names.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The first retry comes exactly 10 s later: at 9.9 s there is one error, at 10.0 s
            // two.
            assertEquals(2, errors.names.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(19_900));
            assertEquals(2, errors.names.size());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The second retry comes 20 s after the first, 30 s from the start: two errors at 29.9
            // s, three at 30.0 s.
            assertEquals(type.getSimpleName(), 3, errors.names.size());
        }
    }

    /** Records the events of one ad in order. */
    static class Events implements BaseAd.AdListener {
        /**
         * Event names in arrival order, such as loaded, shown, closed; errors carry their code, as
         * in "error 204".
         */
        final List<String> names = new ArrayList<>();
        /** What the listener does when an ad has loaded, after recording it. */
        Runnable onLoaded = () -> {
        };

        @Override
        public void onAdLoaded() {
            names.add("loaded");
            // Runs after the name is recorded, so a show triggered here logs shown after loaded.
            onLoaded.run();
        }

        @Override
        public void onAdError(int code, String error) {
            names.add("error " + code);
        }

        @Override
        public void onAdShown() {
            names.add("shown");
        }

        @Override
        public void onAdClicked() {
            names.add("clicked");
        }

        @Override
        public void onAdClosed() {
            names.add("closed");
        }
    }
}
