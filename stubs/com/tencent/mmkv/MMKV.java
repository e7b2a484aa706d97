/*
 * Stand-in for MMKV (com.tencent:mmkv), whose real package ships only Android NDK libraries that
 * cannot run on the host JVM. Only the members that the SDK calls; the values are kept for real in
 * the app's SharedPreferences.
 */
package com.tencent.mmkv;

import android.content.Context;
import android.content.SharedPreferences;

public class MMKV {
    private static MMKV defaultInstance;

    private final SharedPreferences preferences;

    private MMKV(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Opens the default store of this app.
     */
    public static void initialize(Context context) {
        // Returns nothing here; the real initialize returns its root directory.
        defaultInstance = new MMKV(context.getSharedPreferences("mmkv.default", Context.MODE_PRIVATE));
    }

    public static MMKV defaultMMKV() {
        // Null until initialize runs, where the real MMKV throws IllegalStateException.
        return defaultInstance;
    }

    public String getString(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public MMKV putString(String key, String value) {
        preferences.edit().putString(key, value).apply();
        return this;
    }
}
