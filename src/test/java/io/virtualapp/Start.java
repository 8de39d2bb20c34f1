/*
 * Runs the full startup as one JUnit method and prints what the main screen shows. Permissions are
 * granted before LauncherActivity is built, so registration starts at once. The method then polls
 * until Contants.mUpdateBean is set and advances the looper 1.5 s so the delayed start fires.
 * Finally it builds DKMainActivity from the Intent the launcher started.
 */
package io.virtualapp;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.gtdev5.geetolsdk.mylibrary.contants.Contants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

import io.virtualapp.duokai.DKMainActivity;
import io.virtualapp.duokai.LauncherActivity;
import sdkserver.SdkServer;

import static org.robolectric.Shadows.shadowOf;

/**
 * The program's start under its host here: the server stand-in runs on this machine, Robolectric
 * launches LauncherActivity, the permissions are granted, the delay passes, and the main screen's
 * state is printed. Not a test: run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() throws Exception {
        SdkServer server = SdkServer.start(0);
        Contants.BASE_URL = server.url();
        // These three permissions must be granted before the launcher is built; without them the
        // launcher starts its permission request instead of registering.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Same 250 × 20 ms polling as AppTestCase.waitFor, but with no assert. If registration
        // never finishes, the run continues with mUpdateBean still null.
        for (int i = 0; i < 250 && Contants.mUpdateBean == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Advancing the looper clock 1500 ms lets the launcher's delayed move to the main screen
        // run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        Intent next = shadowOf(launcher).getNextStartedActivity();
        // Building from the launcher's own Intent gives DKMainActivity the same extras it gets on
        // a device.
        DKMainActivity main = Robolectric.buildActivity(DKMainActivity.class, next).setup().get();
        RecyclerView list = main.findViewById(R.id.appListRv);
        TextView kefu = main.findViewById(R.id.kefu_qq);
        System.out.println("Main screen: " + main.getClass().getSimpleName());
        System.out.println("Cloned apps: " + list.getAdapter().getItemCount());
        // Only rows that exist as child views are printed, which can be fewer than the adapter's
        // item count.
        for (int i = 0; i < list.getChildCount(); i++) {
            System.out.println("  " + ((TextView) list.getChildAt(i).findViewById(R.id.appName)).getText());
        }
        // Any visibility other than VISIBLE, whether INVISIBLE or GONE, prints "(hidden)".
        System.out.println("Customer service: " + (kefu.getVisibility() == View.VISIBLE ? kefu.getText() : "(hidden)"));
        server.stop();
    }
}
