/*
 * Exposes four layout resource ids from the SDK's R class as public constants, one for each native
 * ad template, numbered one to four.
 */
package com.velvabex.ad.xiaomiadadapter;

import com.velvabex.sdkmanager.R;

/**
 * The layouts of XiaomiNativeAd's four templates.
 */
public class ResourceIds {
    public static final int resourceIdOne = R.layout.velvabex_native_template_1;
    public static final int resourceIdTwo = R.layout.velvabex_native_template_2;
    public static final int resourceIdThree = R.layout.velvabex_native_template_3;
    public static final int resourceIdFour = R.layout.velvabex_native_template_4;
}
