/*
 * Stand-in for the MSA OAID SDK's entry point, a device service that is not served. Only the
 * members that the SDK calls: a certificate must be accepted before InitSdk answers.
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.pojo.IdSupplierImpl;

public class MdidSdkHelper {
    public static final int SDK_VERSION_CODE = 20;

    private static final int RESULT_OK = 1008610;
    private static final int RESULT_CERT_ERROR = 1008616;

    private static boolean certAccepted = false;

    /**
     * The stand-in answers at once, so no timeout is ever reached.
     */
    public static void setGlobalTimeout(long timeoutMs) {
    }

    /**
     * Accepts a text that holds a PEM certificate block and refuses any other.
     */
    public static boolean InitCert(Context context, String pem) {
        int begin = pem == null ? -1 : pem.indexOf("-----BEGIN CERTIFICATE-----");
        certAccepted = begin >= 0 && pem.indexOf("-----END CERTIFICATE-----", begin) > 0;
        return certAccepted;
    }

    /**
     * Answers the listener at once with this device's ids once a certificate was accepted.
     */
    public static int InitSdk(Context context, boolean logEnabled, IIdentifierListener listener) {
        if (!certAccepted) {
            return RESULT_CERT_ERROR;
        }
        listener.onSupport(new IdSupplierImpl());
        return RESULT_OK;
    }
}
