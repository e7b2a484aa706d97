/*
 * Sends HTTP requests through one shared Volley queue. It supports a GET that returns the raw
 * string, plus GET and POST calls that exchange JSON objects. Failures are turned into a
 * JSONObject with an "errMsg" key, and the *WithAppid variants add an "appid" request header read
 * from MMKV. init must run before any request. The GET methods use the queue unchecked, while
 * httpPost drops the request silently when the queue is missing.
 */
package com.velvabex.sdkmanager;

import android.app.Application;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpUtils {

    /**
     * Set by init and shared by all requests.
     */
    protected static RequestQueue requestQueue;

    private static String getAppId() {
        // Empty when no APPID has been stored.
        return SDKManager.getMMKV().getString("APPID", "");
    }

    /**
     * Calling it again replaces the queue, and requests already queued stay on the old one.
     */
    public static synchronized void init(Application context) {
        requestQueue = Volley.newRequestQueue(context);
    }

    public static synchronized RequestQueue getRequestQueue() {
        return requestQueue;
    }

    public static void httpGet(String url, HttpListener listener) {
        HttpUtils.httpGet(url, null, listener);
    }

    /**
     * "appid" goes into the request headers, not the query string.
     */
    public static void httpGetWithAppid(String url, HttpListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", HttpUtils.getAppId());
        HttpUtils.httpGet(url, map, listener);
    }

    /**
     * 直接返回字符串的GET接口
     *
     * @param url                  接口路径
     * @param stringRequestListener 回调
     */
    public static void httpGet(String url, StringRequestListener stringRequestListener) {
        // The response body is passed on unchanged. With a null listener the request is still
        // sent, but its result is dropped.
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                if (stringRequestListener != null) {
                    stringRequestListener.onSuccess(response);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (stringRequestListener != null) {
                    JSONObject data = new JSONObject();
                    try {
                        // org.json removes the key when the value is null, so an error without a
                        // message produces an empty object.
                        data.put("errMsg", error.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    stringRequestListener.onFail(data);
                }
            }
        });

        requestQueue.add(stringRequest);
    }

    /**
     * 返回JSONObject的GET接口
     *
     * @param url     接口路径
     * @param headers 自定义追加的headers
     * @param listener   回调
     */
    public static void httpGet(String url, Map<String, String> headers, HttpListener listener) {
        // A GET with no body, whose response is parsed as a JSONObject.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.GET, url, null, response -> {
            if (listener != null) {
                listener.onSuccess(response);
            }
        }, error -> {
            if (listener != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errMsg", error.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                listener.onFail(data);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // The base headers are copied first, then Content-Type is set, then the custom
                // headers are added. A caller-supplied Content-Type therefore overrides
                // application/json.
                Map<String, String> params = new HashMap<>(super.getHeaders());
                params.put("Content-Type", "application/json");
                if (headers != null) {
                    for (String key : headers.keySet()) {
                        params.put(key, headers.get(key));
                    }
                }
                return params;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    public static void httpPost(String url, JSONObject postData, HttpListener listener) {
        HttpUtils.httpPost(url, postData, null, listener);
    }

    public static void httpPostWithAppid(String url, JSONObject postData, HttpListener listener) {
        Map<String, String> map = new HashMap<>();
        map.put("appid", HttpUtils.getAppId());
        HttpUtils.httpPost(url, postData, map, listener);
    }

    public static void httpPost(String url, JSONObject postData, Map<String, String> headerMaps, HttpListener httpListener) {
        // When init has not run, the request is dropped and the listener is never called.
        if (requestQueue == null) {
            return;
        }

        // postData is sent as the JSON body.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, postData, response -> {
            if (httpListener != null) {
                httpListener.onSuccess(response);
            }
        }, error -> {
            if (httpListener != null) {
                JSONObject data = new JSONObject();
                try {
                    data.put("errMsg", error.getMessage());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                httpListener.onFail(data);
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>(super.getHeaders());
                params.put("Content-Type", "application/json");
                if (headerMaps != null) {
                    for (String key : headerMaps.keySet()) {
                        params.put(key, headerMaps.get(key));
                    }
                }
                return params;
            }
        };

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Callbacks for the JSON requests. onFail receives the object carrying "errMsg".
     */
    public interface HttpListener {
        void onSuccess(JSONObject result);

        void onFail(JSONObject result);
    }

    /**
     * Callbacks for the string GET. Success carries the raw body, and failure carries the same
     * "errMsg" object.
     */
    public interface StringRequestListener {
        void onSuccess(String result);

        void onFail(JSONObject result);
    }
}
