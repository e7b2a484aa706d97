/*
 * Returns the device OAID, caching it in MMKV under "OAID". On a cache miss it first prepares the
 * MSA SDK: it loads the native library, then initialises the certificate from an asset file named
 * after the package, falling back to a remote download. The static isCertInit flag skips this
 * preparation once it has succeeded. The SDK then reports the OAID through a supplier listener,
 * and every failure path reports an empty string.
 */
package com.velvabex.oaidhelper;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.KLog;
import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.common.OpenIdHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Locale;

public class OAIDHelper {
    private static final String TAG = "OAIDHelper";

    private static boolean isCertInit = false;

    public static void getOAID(Context context, OpenIdHelper.Callback callback) {
        // A cached value, even an empty one, is returned at once without touching the SDK. The
        // second callback argument is always empty.
        if (SDKManager.getMMKV().contains("OAID")) {
            callback.onResult(SDKManager.getMMKV().getString("OAID", ""), "");
        } else {
            initEnvironment(context, success -> {
                if (success) {
                    // Gives the SDK at most 5000 ms to produce identifiers.
                    MdidSdkHelper.setGlobalTimeout(5000);
                    // The listener receives the supplier. A null supplier is reported as empty and
                    // is not cached.
                    int errCode = MdidSdkHelper.InitSdk(context, KLog.enaleLog(), supplier -> {
                        if (supplier == null) {
                            KLog.w(TAG, "onSupport: supplier is null");
                            callback.onResult("", "");
                        } else {
                            String oaid = supplier.getOAID();
                            // The OAID is stored before it is reported, so later calls return it
                            // from the cache.
                            SDKManager.getMMKV().putString("OAID", oaid);
                            KLog.d(TAG, "Real OAID: %s", oaid);
                            callback.onResult(oaid, "");
                        }
                    });
                    // For the codes logged as sync and async success the method returns here,
                    // because the result comes from the supplier listener instead.
                    if (errCode == 1008610) {
                        KLog.d(TAG, "result ok (sync)");
                        return;
                    } else if (errCode == 1008614) {
                        KLog.d(TAG, "result delay (async)");
                        return;
                    } else if (errCode == 1008612) {
                        KLog.w(TAG, "device not supported");
                    } else if (errCode == 1008613) {
                        KLog.w(TAG, "failed to load config file");
                    } else if (errCode == 1008611) {
                        KLog.w(TAG, "manufacturer not supported");
                    } else if (errCode == 1008616) {
                        KLog.w(TAG, "cert not init or check not pass");
                    } else if (errCode == 1008615) {
                        KLog.w(TAG, "sdk call error");
                    } else {
                        // Unknown codes fall through like the failures, so the caller still gets
                        // an empty result.
                        KLog.w(TAG, "getDeviceIds: unknown code: " + errCode);
                    }
                } else {
                    KLog.d(TAG, "oaid init failed");
                }
                // 初始化失败时回调空值
                callback.onResult("", "");
            });
        }
    }

    interface BoolCallback {
        void onResult(boolean success);
    }

    interface PemCallback {
        void onSuccess(String pem);
    }

    /**
     * Reports true at once after the certificate has been initialised once. Otherwise the asset
     * certificate is tried first; for package com.example.app the asset is
     * "com.example.app.cert.pem".
     */
    private static void initEnvironment(Context context, BoolCallback callback) {
        if (!isCertInit) {
            try {
                System.loadLibrary("msaoaidsec");
                KLog.d(TAG, "SDK Version %d", MdidSdkHelper.SDK_VERSION_CODE);
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, context.getApplicationContext().getPackageName() + ".cert.pem"));
                if (isCertInit) {
                    callback.onResult(true);
                } else {
                    // This callback runs only after a successful download, because failed
                    // downloads loop through the retry dialog. Until then the OAID request does
                    // not complete.
                    loadRemotePem(context, pem -> {
                        isCertInit = MdidSdkHelper.InitCert(context, pem);
                        if (isCertInit) {
                            callback.onResult(true);
                        } else {
                            callback.onResult(false);
                            KLog.w(TAG, "getDeviceIds: cert init failed");
                        }
                    });
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                // A RuntimeException during setup is reported as failure, and isCertInit keeps its
                // current value.
                callback.onResult(false);
            }
        } else {
            callback.onResult(true);
        }
    }

    /**
     * 从assets目录下加载pem证书文件
     */
    private static String loadPemFromAssetFile(Context context, String filename) {
        // Both are closed when the read ends, whether it succeeds or fails.
        try (InputStream is = context.getAssets().open(filename);
             BufferedReader in = new BufferedReader(new InputStreamReader(is))) {
            // Each line is joined with '\n', so line endings become newlines and the result ends
            // with one.
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = in.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            KLog.e(TAG, "loadPemFromAssetFile failed");
            // A missing or unreadable asset gives an empty string, which makes InitCert fail and
            // triggers the remote fallback.
            return "";
        }
    }

    /**
     * 从远端加载证书（建议存本地从本地加载）
     */
    static void loadRemotePem(Context context, PemCallback callback) {
        // The URL path is the application package name followed by ".cert.pem".
        String url = String.format(Locale.CHINA, "https://cert-host.example/Android/OAIDCERT/%s.cert.pem", context.getApplicationContext().getPackageName());
        HttpUtils.httpGet(url, new CertRequestListener(callback, context));
    }
}
