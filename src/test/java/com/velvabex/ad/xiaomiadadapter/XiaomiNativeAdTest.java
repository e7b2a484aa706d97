/*
 * Drives the feed native adapter against a local TestHost that serves its creatives, inside an
 * activity whose content holds a WebView page and a FrameLayout host for the ad. The tests check
 * each template's views, repeated shows, the close button's hide-and-reload cycle with its
 * JavaScript call to the page, and scaling and offsets. Waits poll a condition through
 * TestHost.idleUntil instead of a single idle.
 */
package com.velvabex.ad.xiaomiadadapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Base64;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class XiaomiNativeAdTest {
    /**
     * The bytes served as feed-1's image, so the image view has something to show.
     */
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAIAAAACCAIAAAD91JpzAAAAEElEQVR4nGP4z8AARAwQCgAf7gP9i18U1AAAAABJRU5ErkJggg==");
    private final XiaomiAdsTest.Events events = new XiaomiAdsTest.Events();
    private TestHost creatives;
    private Activity activity;
    private WebView page;
    private FrameLayout host;

    @Before
    public void setUp() throws Exception {
        creatives = new TestHost();
        // A process-wide property, set before the SDK starts and before any ad is made; tearDown
        // clears it so later tests do not inherit this host.
        System.setProperty("xiaomi.ad.creative.host", creatives.url(""));
        TestHost.startSdk();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout content = new FrameLayout(activity);
        page = new WebView(activity);
        // The page is added before the host, so a depth-first search of the decor view reaches
        // this WebView first; the close callback is expected here.
        content.addView(page);
        host = new FrameLayout(activity);
        content.addView(host);
        activity.setContentView(content);
    }

    @After
    public void tearDown() {
        creatives.close();
        System.clearProperty("xiaomi.ad.creative.host");
    }

    private XiaomiNativeAd load(String unitId) {
        // Three setup arguments select the feed adapter's setup that takes the host ViewGroup.
        XiaomiNativeAd ad = SDKManager.createAd(XiaomiNativeAd.class.getName(), events, activity, unitId, host);
        // Returns only after the ad reports that it has loaded.
        TestHost.idleUntil(ad::isLoaded);
        return ad;
    }

    private ViewGroup overlay() {
        // The adapter's overlay is expected as the host's first child.
        return (ViewGroup) host.getChildAt(0);
    }

    @Test
    public void eachTemplateRendersTheAdAndItsCloseButtonHidesAndReloads() {
        creatives.bodies.put("/feed-1/image.png", PNG);
        XiaomiNativeAd ad = load("feed-1");
        // events is cleared at the end of each pass, so the shown and closed checks count one
        // template at a time.
        for (int type = 1; type <= 4; type++) {
            ad.show(activity, type, 0, 0, 0, 0);
            // show uses up the loaded ad: isLoaded turns false as soon as show is called, before
            // shown arrives.
            assertFalse(ad.isLoaded());
            assertTrue(ad.isShown());
            TestHost.idleUntil(() -> events.names.contains("shown"));
            assertEquals(View.VISIBLE, overlay().getVisibility());
            // Only template 1 has the animated view, and only template 2 has the icon.
            assertEquals(type == 1, overlay().findViewById(ViewIds.animatedId) != null);
            assertEquals(type == 2, overlay().findViewById(ViewIds.iconId) != null);
            assertEquals("About ad feed-1", ((TextView) overlay().findViewById(ViewIds.descriptionId)).getText().toString());
            // The title text is checked only for templates 2 to 4.
            if (type > 1) {
                assertEquals("Ad feed-1", ((TextView) overlay().findViewById(ViewIds.titleId)).getText().toString());
            }
            ImageView image = overlay().findViewById(ViewIds.imageId);
            // The image fills in asynchronously, after the shown event.
            TestHost.idleUntil(() -> image.getDrawable() != null);

            View rendered = overlay().getChildAt(0);
            // A show while an ad is on screen, even of another type, leaves the rendered view and
            // the child count as they were.
            ad.show(activity, 1, 0, 0, 0, 0);
            assertSame(rendered, overlay().getChildAt(0));
            assertEquals(1, overlay().getChildCount());

            // The close button hides and clears the overlay, reports closed once and calls the
            // page through JavaScript, after which a new ad loads.
            overlay().findViewById(ViewIds.closeId).performClick();
            TestHost.idleUntil(ad::isLoaded);
            assertFalse(ad.isShown());
            assertEquals(View.GONE, overlay().getVisibility());
            assertEquals(0, overlay().getChildCount());
            assertEquals(1, Collections.frequency(events.names, "closed"));
            // This is the last script evaluated on the page, found by the proxy's depth-first
            // search.
            assertEquals("AppProxy.onXiaoMiCustomNativeAdClosed()", shadowOf(page).getLastEvaluatedJavascript());
            events.names.clear();
        }
    }

    @Test
    public void showWithFiveArgumentsIsTemplateOneAndPlaysAVideoAd() {
        XiaomiNativeAd ad = load("feed-video");
        // The five-argument show renders template 1, so the animated view is present, and the
        // feed-video unit places one view in the video container.
        ad.show(activity, 0, 0, 0, 0);
        assertNotNull(overlay().findViewById(ViewIds.animatedId));
        FrameLayout video = overlay().findViewById(ViewIds.videoContainerId);
        assertEquals(1, video.getChildCount());
    }

    @Test
    public void aListenerCanShowFromTheLoadedEventAndTemplateFourHidesBeforeItIsShown() {
        XiaomiNativeAd ad = SDKManager.createAd(XiaomiNativeAd.class.getName(), events, activity, "feed-3", host);
        // The show runs from the loaded event, and the wait below ends once the ad is on screen.
        events.onLoaded = () -> ad.show(activity, 1, 0, 0, 0, 0);
        TestHost.idleUntil(ad::isShown);
        assertFalse(ad.isLoaded());
        // Emptied so the reload after hide does not show the ad again.
        events.onLoaded = () -> {
        };
        ad.hide();
        TestHost.idleUntil(ad::isLoaded);

        ad.show(activity, 4, 0, 0, 0, 0);
        ad.show(activity, 4, 0, 0, 0, 0);
        // Template 4 was shown twice, but the second call added no child.
        assertEquals(1, overlay().getChildCount());
        // Hidden without waiting for shown, it still ends GONE with no children, and closed counts
        // this hide plus the earlier one, two in all.
        ad.hide();
        assertEquals(View.GONE, overlay().getVisibility());
        assertEquals(0, overlay().getChildCount());
        assertEquals(2, Collections.frequency(events.names, "closed"));
    }

    @Test
    public void templatesTwoAndThreeScaleToFitAndFourOnlyMoves() {
        XiaomiNativeAd ad = load("feed-2");
        // Each case is {type, maxWidth, maxHeight}, with zero meaning no limit on that side.
        int[][] cases = {{2, 120, 0}, {3, 0, 50}, {3, 200, 60}, {4, 100, 40}};
        for (int[] c : cases) {
            int type = c[0];
            int maxWidth = c[1];
            int maxHeight = c[2];
            events.names.clear();
            ad.show(activity, type, 30, 20, maxWidth, maxHeight);
            TestHost.idleUntil(() -> events.names.contains("shown"));
            View root = overlay().findViewById(ViewIds.rootId);
            float expected = 1;
            if (type != 4) {
                float byWidth = maxWidth > 0 ? maxWidth * 1f / root.getWidth() : 1;
                float byHeight = maxHeight > 0 ? maxHeight * 1f / root.getHeight() : byWidth;
                // The expected scale is the smaller of the width ratio (or 1) and the height ratio
                // (or the width ratio). For a root 240 wide, {2, 120, 0} gives 120 / 240 = 0.5 on
                // both axes; type 4 keeps 1.
                expected = Math.min(byWidth, byHeight);
            }
            assertEquals(expected, root.getScaleX(), 0.0001f);
            assertEquals(expected, root.getScaleY(), 0.0001f);
            assertEquals(View.VISIBLE, root.getVisibility());
            assertEquals(30f, overlay().getTranslationX(), 0f);
            // The overlay moves by translateX as given and by the negative of translateY, so 20
            // becomes -20.
            assertEquals(-20f, overlay().getTranslationY(), 0f);
            ad.hide();
            // Waits for the reload before the next case's show.
            TestHost.idleUntil(ad::isLoaded);
        }
    }
}
