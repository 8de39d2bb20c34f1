/*
 * Tests SettingActivity's items after registering. About, advice and help each start their own
 * activity. The customer service item starts an ACTION_VIEW for an mqqwpa chat URI built from the
 * registered contact number. Update shows a new-version MaterialDialog bound to the activity. When
 * no activity can resolve the URI, the customer service item shows a toast instead.
 */
package io.virtualapp.duokai;

import android.content.Intent;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

public class SettingActivityTest extends AppTestCase {
    private SettingActivity open() {
        return Robolectric.buildActivity(SettingActivity.class).setup().get();
    }

    /**
     * getNextStartedActivity removes the Intent it returns from the queue, so each call sees only
     * the Intent from its own click.
     */
    private Intent click(SettingActivity a, int id) {
        a.findViewById(id).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachItemDoesItsJob() throws Exception {
        register();
        SettingActivity a = open();
        assertEquals(AboutActivity.class.getName(), click(a, R.id.setting_about).getComponent().getClassName());
        assertEquals(AdviceActivity.class.getName(), click(a, R.id.setting_advice).getComponent().getClassName());
        assertEquals(WebviewActivity.class.getName(), click(a, R.id.setting_help).getComponent().getClassName());
        Intent kf = click(a, R.id.setting_kf);
        assertEquals(Intent.ACTION_VIEW, kf.getAction());
        // The chat URI ends with the number from the registration data, so register must run
        // first.
        assertEquals("mqqwpa://im/chat?chat_type=wpa&uin=" + Contants.mUpdateBean.getContract().getNum(),
                kf.getDataString());
        // The update check finishes asynchronously, so the test waits for a MaterialDialog with
        // the new-version title.
        a.findViewById(R.id.setting_update).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && "发现新版本".equals(
                ((TextView) ((MaterialDialog) ShadowDialog.getLatestDialog()).getTitleView()).getText().toString()));
        // assertSame checks the dialog was built with the activity as its context, not the
        // application.
        assertSame(a, ((MaterialDialog) ShadowDialog.getLatestDialog()).getBuilder().getContext());
    }

    @Test
    public void kfWithoutQqShowsToast() throws Exception {
        register();
        SettingActivity a = open();
        // checkActivities(true) makes startActivity throw ActivityNotFoundException when nothing
        // resolves the Intent, so the no-handler branch runs.
        shadowOf(app).checkActivities(true);
        a.findViewById(R.id.setting_kf).performClick();
        waitForToast("未安装QQ");
    }
}
