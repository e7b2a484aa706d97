/*
 * Covers SDKManager start-up and HttpUtils against a local TestHost: storage and the queue after
 * start, JSON and string GETs, appid and caller headers, POST bodies, failures reported through
 * onFail with errMsg, and a post sent before the queue exists. Every test starts the SDK itself
 * except the last one, which clears the queue field directly. Result implements both listener
 * types, and the casts at each call choose the overload.
 */
package com.velvabex.sdkmanager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.velvabex.sdkmanager.TestHost.Request;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SdkCoreTest {
    private TestHost host;
    private final Result result = new Result();

    @Before
    public void setUp() throws Exception {
        host = new TestHost();
        // Every test can fetch /json and gets this object back.
        host.serve("/json", "{\"name\":\"velvabex\"}");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void autoInitGivesStorageAndHttpQueue() {
        TestHost.startSdk();
        SDKManager.getMMKV().putString("APPID", "app-1");
        assertTrue(SDKManager.getMMKV().contains("APPID"));
        assertEquals("app-1", SDKManager.getMMKV().getString("APPID", ""));
        assertNotNull(HttpUtils.getRequestQueue());
    }

    @Test
    public void jsonGetDeliversTheServersJson() throws Exception {
        TestHost.startSdk();
        // The cast picks the JSON listener, so success holds a JSONObject.
        HttpUtils.httpGet(host.url("/json"), (HttpUtils.HttpListener) result);
        TestHost.idleUntil(() -> result.success != null);
        assertEquals("velvabex", ((JSONObject) result.success).getString("name"));
    }

    @Test
    public void jsonGetHeadersCarryAppidAndCallerHeadersWin() {
        TestHost.startSdk();
        HttpUtils.httpGetWithAppid(host.url("/json"), null);
        TestHost.idleUntil(() -> host.requests.size() == 1);
        // Before APPID is stored, the appid header is still sent, but empty.
        assertEquals("", host.requests.get(0).headers.getFirst("appid"));
        // The JSON content type is sent by default.
        assertEquals("application/json", host.requests.get(0).headers.getFirst("Content-Type"));

        SDKManager.getMMKV().putString("APPID", "app-7");
        HttpUtils.httpGetWithAppid(host.url("/json"), null);
        TestHost.idleUntil(() -> host.requests.size() == 2);
        assertEquals("app-7", host.requests.get(1).headers.getFirst("appid"));

        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "text/plain");
        headers.put("X-Trace", "t-1");
        // Caller headers override the default Content-Type and add their own entries.
        HttpUtils.httpGet(host.url("/json"), headers, null);
        TestHost.idleUntil(() -> host.requests.size() == 3);
        assertEquals("text/plain", host.requests.get(2).headers.getFirst("Content-Type"));
        assertEquals("t-1", host.requests.get(2).headers.getFirst("X-Trace"));
    }

    @Test
    public void failedRequestsReachOnFailWithErrMsg() throws Exception {
        TestHost.startSdk();
        String closed = host.url("/json");
        // Closed before the requests, so all three fail to connect.
        host.close();
        Result get = new Result();
        Result text = new Result();
        Result post = new Result();
        HttpUtils.httpGet(closed, (HttpUtils.HttpListener) get);
        HttpUtils.httpGet(closed, (HttpUtils.StringRequestListener) text);
        HttpUtils.httpPost(closed, new JSONObject(), post);
        TestHost.idleUntil(() -> get.fail != null && text.fail != null && post.fail != null);
        for (Result failed : new Result[]{get, text, post}) {
            assertNull(failed.success);
            // errMsg carries the exception's text, which names ConnectException.
            assertTrue(failed.fail.getString("errMsg").contains("ConnectException"));
        }
    }

    @Test
    public void stringGetReturnsTheBodyAsItIsEvenEmpty() {
        TestHost.startSdk();
        host.serve("/text", "plain {not json}");
        host.serve("/empty", "");
        Result empty = new Result();
        // The string listener gets the body unparsed, even when it is not JSON.
        HttpUtils.httpGet(host.url("/text"), (HttpUtils.StringRequestListener) result);
        HttpUtils.httpGet(host.url("/empty"), (HttpUtils.StringRequestListener) empty);
        TestHost.idleUntil(() -> result.success != null && empty.success != null);
        assertEquals("plain {not json}", result.success);
        // An empty body still reaches onSuccess, as "", and not onFail.
        assertEquals("", empty.success);
    }

    @Test
    public void postSendsTheJsonBodyAndHeaders() throws Exception {
        TestHost.startSdk();
        SDKManager.getMMKV().putString("APPID", "app-9");
        HttpUtils.httpPost(host.url("/json"), new JSONObject().put("score", 3), result);
        TestHost.idleUntil(() -> result.success != null);
        Request plain = host.requests.get(0);
        assertEquals("POST", plain.method);
        // The request body is the JSON object's text.
        assertEquals(3, new JSONObject(plain.body).getInt("score"));
        assertEquals("velvabex", ((JSONObject) result.success).getString("name"));

        HttpUtils.httpPostWithAppid(host.url("/json"), new JSONObject(), null);
        TestHost.idleUntil(() -> host.requests.size() == 2);
        // The WithAppid variant adds the stored APPID, app-9 here, as the appid header.
        assertEquals("app-9", host.requests.get(1).headers.getFirst("appid"));

        Map<String, String> headers = new HashMap<>();
        headers.put("X-Trace", "t-2");
        HttpUtils.httpPost(host.url("/json"), new JSONObject(), headers, null);
        TestHost.idleUntil(() -> host.requests.size() == 3);
        assertEquals("t-2", host.requests.get(2).headers.getFirst("X-Trace"));
    }

    @Test
    public void postBeforeInitIsDropped() throws Exception {
        // Sets the package-private field back to its state before start-up; this test never calls
        // startSdk.
        HttpUtils.requestQueue = null;
        HttpUtils.httpPost(host.url("/json"), new JSONObject(), result);
        // Gives any background sending time to happen before looking, then runs the main-looper
        // callbacks.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(host.requests.isEmpty());
        assertNull(result.success);
        // The post is dropped: nothing reaches the host and neither callback runs.
        assertNull(result.fail);
    }

    /** Records what a listener hears. */
    static class Result implements HttpUtils.HttpListener, HttpUtils.StringRequestListener {
        /**
         * volatile, so a write made on any thread is visible to the test thread while it polls.
         */
        volatile Object success;
        volatile JSONObject fail;

        @Override
        public void onSuccess(JSONObject response) {
            success = response;
        }

        @Override
        public void onSuccess(String response) {
            success = response;
        }

        @Override
        public void onFail(JSONObject response) {
            fail = response;
        }
    }
}
