/*
 * Evaluates JavaScript in the first WebView found in the front activity's view tree. runJSCode
 * takes the activity from SDKManager and posts a task to its UI thread. That task walks the decor
 * view through findWebView, so the search sees the tree as it stands when the task runs.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * Calls into the game's page: the WebView in the view tree of the activity in front.
 */
public class JavaScriptProxy {
    private static final String TAG = "JavaScriptProxy";

    /**
     * Runs the code in the page on the UI thread. Without a page the code is dropped and logged.
     */
    public static void runJSCode(String code) {
        Activity activity = SDKManager.getCurrentActivity();
        activity.runOnUiThread(() -> {
            WebView webView = findWebView(activity.getWindow().getDecorView());
            if (webView != null) {
                // The result callback is null, so any value the script returns is discarded.
                webView.evaluateJavascript(code, null);
            } else {
                // The code is passed as an argument, not as the pattern, so a '%' in the script
                // cannot break the formatting.
                KLog.w(TAG, "No page to run %s", code);
            }
        });
    }

    /**
     * The search is depth-first, with children in index order, and the first WebView reached wins.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
