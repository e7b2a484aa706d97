/*
 * Receives the result of the remote certificate download. A non-empty body is handed to the PEM
 * callback. An empty body or a failed request shows a retry dialog whose button starts the
 * download again, so the callback is reached only after a successful download.
 */
package com.velvabex.oaidhelper;

import android.content.Context;

import com.velvabex.sdkmanager.HttpUtils;
import com.velvabex.sdkmanager.Utils;

import org.json.JSONObject;

class CertRequestListener implements HttpUtils.StringRequestListener {
    final OAIDHelper.PemCallback pemCallback;
    final Context context;

    CertRequestListener(OAIDHelper.PemCallback pemCallback, Context context) {
        this.pemCallback = pemCallback;
        this.context = context;
    }

    @Override
    public void onSuccess(String result) {
        // An empty body is treated as a failure.
        if (result.length() > 0) {
            if (pemCallback != null) {
                pemCallback.onSuccess(result);
            }
        } else {
            Utils.showModal("提示", "获取OAID证书失败，请重试", "重试", "", new Utils.ModalCallbacks() {
                @Override
                public void onConfirm(boolean confirm) {
                    // The confirm flag is ignored, so the download is retried whatever the dialog
                    // reports.
                    OAIDHelper.loadRemotePem(context, pemCallback);
                }
            });
        }
    }


    @Override
    public void onFail(JSONObject jsonObject) {
        // The error details in jsonObject are not used. The same retry dialog restarts the
        // download.
        Utils.showModal("提示", "获取OAID证书失败，请重试", "重试", "", confirm -> OAIDHelper.loadRemotePem(context, pemCallback));
    }
}
