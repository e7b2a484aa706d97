/*
 * Checks OAIDHelper's certificate handling through getOAID and CertRequestListener. An app with
 * the certificate in its assets gets an id, which is stored in MMKV, and a later call returns the
 * stored id even without a certificate. A failed download shows a dialog that offers only a retry,
 * and a downloaded certificate is passed on only when it is not empty. isCertInit is reset before
 * each test, so each test starts without a certificate set up.
 */
package com.velvabex.oaidhelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import com.velvabex.sdkmanager.SDKManager;
import com.velvabex.sdkmanager.TestHost;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class OAIDHelperTest {
    private static final String PEM = "-----BEGIN CERTIFICATE-----\nMIIB\n-----END CERTIFICATE-----\n";
    /**
     * A one-slot array, so the callback lambdas can write the answer.
     */
    private final String[] answer = new String[1];

    @Before
    public void setUp() throws Exception {
        TestHost.startSdk();
        // Gives the SDK a front activity on which the retry dialog can appear.
        Robolectric.buildActivity(Activity.class).setup();
        resetCertInit();
    }

    /** The certificate is set up once per process; this returns to a new process's state. */
    private static void resetCertInit() throws Exception {
        Field certInit = OAIDHelper.class.getDeclaredField("isCertInit");
        certInit.setAccessible(true);
        // A static field, so null is the target.
        certInit.setBoolean(null, false);
    }

    /** A host app of another package, so without a certificate in its assets. */
    private static Context appWithoutCert() {
        return new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public Context getApplicationContext() {
                // Returns itself, so code that asks for the application context still sees the
                // overridden package name.
                return this;
            }

            @Override
            public String getPackageName() {
                return "com.example.nocert";
            }
        };
    }

    @Test
    public void certInAssetsGivesTheIdAndStoresIt() throws Exception {
        OAIDHelper.getOAID(RuntimeEnvironment.getApplication(), (oaid, extra) -> answer[0] = oaid);
        // The callback has already run, since the assertion follows the call with no idle.
        assertFalse(answer[0].isEmpty());
        assertEquals(answer[0], SDKManager.getMMKV().getString("OAID", null));

        // From storage: without it, this app would need the certificate download and get no answer.
        resetCertInit();
        String first = answer[0];
        OAIDHelper.getOAID(appWithoutCert(), (oaid, extra) -> answer[0] = oaid + "/again");
        assertEquals(first + "/again", answer[0]);
    }

    @Test
    public void failedCertDownloadOffersARetryThatDownloadsAgain() {
        OAIDHelper.getOAID(appWithoutCert(), (oaid, extra) -> answer[0] = oaid);
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("获取OAID证书失败，请重试", String.valueOf(shadowOf(dialog).getMessage()));
        assertEquals("重试", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The dialog's message and confirm text are as shown, and the cancel button is GONE, so
        // the only choice is to retry.
        assertEquals(View.GONE, dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());

        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != dialog);
        // The retry starts another download, which fails as well: a new dialog replaces this one,
        // and the callback still has not run.
        assertNull(answer[0]);
    }

    @Test
    public void downloadedCertIsPassedOnOnlyWhenNotEmpty() {
        String[] pem = new String[1];
        CertRequestListener listener = new CertRequestListener(received -> pem[0] = received, appWithoutCert());
        // An empty body passes nothing on and brings up the retry dialog.
        listener.onSuccess("");
        TestHost.idleUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertNull(pem[0]);
        assertTrue(ShadowAlertDialog.getLatestAlertDialog().isShowing());

        listener.onSuccess(PEM);
        // A non-empty certificate text is passed on unchanged, before onSuccess returns.
        assertEquals(PEM, pem[0]);
    }
}
