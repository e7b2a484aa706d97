/*
 * Stand-in for an obfuscated display helper that no served package holds. Only the members that
 * the ad adapters call: g is the display's width in pixels, f its height.
 */
package com.qmuiteam.qmui.util;

import android.content.Context;

public class b_2 {
    public static int g(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int f(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
