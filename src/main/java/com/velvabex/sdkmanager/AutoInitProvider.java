/*
 * Acts as a content provider only so that the system calls its onCreate while the app starts,
 * which passes the Application to SDKManager.autoInit. Its data methods are empty stubs that
 * return 0 or null, so it serves no data.
 */
package com.velvabex.sdkmanager;

import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class AutoInitProvider extends ContentProvider {
    private static final String TAG = AutoInitProvider.class.getSimpleName();

    /**
     * 当ContentProvider首次加载时，会自动调用一次onCreate()，
     * 所以这里可以直接进行一些初始化操作，该方法会拥有一个Application的实例，
     * 在Android 感知 ContentProvider并进行初始化的时候初始化 SDKManager.
     *
     * @return true - 表示初始化成功
     */
    @Override
    public boolean onCreate() {
        // The success message is logged before autoInit runs, so it appears even if autoInit
        // throws.
        Log.i(TAG, "SDKManager auto init success.");
        // The application context is cast to Application, which autoInit requires.
        SDKManager.autoInit((Application) getContext().getApplicationContext());
        return true;
    }

    /**
     * No rows are ever deleted or updated, so these stubs report zero.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selectionArgs) {return 0;}

    @Nullable
    @Override
    public String getType(@NonNull Uri uri) {return null;}

    @Nullable
    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {return null;}

    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, @Nullable String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {return null;}

    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selectionArgs) {return 0;}
}
