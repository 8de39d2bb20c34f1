/*
 * Tests LauncherActivity's startup. With permissions granted, an unregistered device registers
 * with SdkServer, sets IS_REGISTER in the geetolsdk AppConfig, and starts DKMainActivity only
 * after a 1.5 s delay, then finishes. A device already marked registered sends just one update
 * request. deny builds the launcher without permissions and replays its request Intent into
 * PermissionActivity. It then reports an empty result, and the rationale flag picks the reason
 * dialog or the settings dialog.
 */
package io.virtualapp.duokai;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.gtdev5.geetolsdk.mylibrary.util.AppConfig;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import io.virtualapp.AppTestCase;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LauncherActivityTest extends AppTestCase {
    private void grant() {
        // All three must be granted; if any is missing, the launcher starts the permission request
        // instead, as deny relies on.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @Test
    public void firstRunRegistersThenOpensMainAfterDelay() throws Exception {
        grant();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(() -> Contants.mUpdateBean != null);
        assertTrue(AppConfig.getInstance(app).getConfigBoolean(AppConfig.IS_REGISTER));
        // Registration is done but nothing has started yet: the move to the main screen waits for
        // the delay.
        assertNull(shadowOf(launcher).getNextStartedActivity());
        // Advancing the looper clock 1500 ms lets the delayed start run; the launcher then
        // finishes itself.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(DKMainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
    }

    @Test
    public void registeredDeviceOnlyUpdates() throws Exception {
        MockWebServer mock = new MockWebServer();
        // A single queued update response with a vip block; mVip becoming non-null shows it was
        // parsed.
        mock.enqueue(new MockResponse().setBody("{\"vip\":{\"time\":\"2030-01-01 00:00:00\",\"isout\":false,\"count\":3}}"));
        mock.start();
        // Replaces the BASE_URL set in setUp, so this launcher's requests go to the mock, which
        // records their paths.
        Contants.BASE_URL = mock.url("/").toString();
        // IS_REGISTER is set before the launcher starts, so startup must skip registration.
        AppConfig.getInstance(app).setConfigBoolean(AppConfig.IS_REGISTER, true);
        grant();
        Robolectric.buildActivity(LauncherActivity.class).setup();
        waitFor(() -> Contants.mVip != null);
        assertEquals("/app/update", mock.takeRequest().getPath());
        // A register call would be a second request and raise this count to 2.
        assertEquals(1, mock.getRequestCount());
        mock.shutdown();
    }

    private void deny(boolean askAgain) {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Without grants, the launcher's first started activity is the permission request. Its
        // Intent carries what PermissionActivity needs.
        Intent request = shadowOf(launcher).getNextStartedActivity();
        for (String p : new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE}) {
            // true lets the denial be treated as askable again; false stands for a denial the user
            // asked not to be asked about again.
            shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(p, askAgain);
        }
        PermissionActivity bridge = Robolectric.buildActivity(PermissionActivity.class, request).setup().get();
        // Request code 1 with empty arrays returns no granted permission, so the result counts as
        // a denial.
        bridge.onRequestPermissionsResult(1, new String[0], new int[0]);
        // One second of looper time lets the denial callback post its dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void deniedOnceAsksAgainWithTheReason() throws Exception {
        deny(true);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The ask-again path uses a plain Dialog, so its text is read from android.R.id.message.
        assertEquals("软件需要获取权限才能正常使用", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void alwaysDeniedShowsSettingsDialog() throws Exception {
        deny(false);
        // The settings dialog is a MaterialDialog that may appear after other dialogs, so the test
        // waits until the latest dialog is one.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("权限申请", dialog.getTitleView().getText().toString());
        // The content names each denied permission in one sentence, so the test checks it with
        // contains.
        assertTrue(dialog.getContentView().getText().toString().contains("读写手机存储权限，获取手机状态权限，"));
    }
}
