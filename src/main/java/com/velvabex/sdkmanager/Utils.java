/*
 * Builds a non-cancellable AlertDialog on the front activity's UI thread and reports the chosen
 * button through ModalCallbacks.
 */
package com.velvabex.sdkmanager;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * UI helpers shown on the activity in front.
 */
public class Utils {

    /**
     * Shows a modal dialog on the activity in front, made on its UI thread. The cancel button is
     * added only when cancelText is not empty.
     */
    public static void showModal(String title, String content, String confirmText, String cancelText, ModalCallbacks callbacks) {
        Activity activity = SDKManager.getCurrentActivity();
        // Building and showing run in this task. From a background thread, showModal returns
        // before the dialog exists; on the UI thread, runOnUiThread runs the task at once.
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                    .setTitle(title)
                    .setMessage(content)
                    .setCancelable(false)
                    .setPositiveButton(confirmText, (dialog, which) -> callbacks.onConfirm(true));
            // TextUtils.isEmpty also covers null, so a null or empty cancelText leaves the confirm
            // button alone; the OAID test sees the negative button GONE in that case.
            if (!TextUtils.isEmpty(cancelText)) {
                builder.setNegativeButton(cancelText, (dialog, which) -> callbacks.onConfirm(false));
            }
            builder.show();
        });
    }

    public interface ModalCallbacks {
        /**
         * @param confirm true for the confirm button, false for the cancel button
         */
        void onConfirm(boolean confirm);
    }
}
