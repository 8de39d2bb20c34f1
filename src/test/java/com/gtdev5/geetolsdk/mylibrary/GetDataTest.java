/*
 * Robolectric tests of GetData's server-backed calls. Register and update fill AppConfig and
 * Contants, failed calls leave them untouched, the version check shows a dialog or toasts, and
 * payment reports its outcome as a toast. Answers arrive through HttpUtils callbacks posted to the
 * main looper, so each test waits with waitFor or waitForToast before asserting.
 */
package com.gtdev5.geetolsdk.mylibrary;

import android.app.Activity;
import android.content.Intent;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.gtdev5.geetolsdk.mylibrary.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.virtualapp.AppTestCase;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GetDataTest extends AppTestCase {
    @Test
    public void registerThenUpdateStoresVipStateAndFillsContants() throws Exception {
        register();
        AppConfig config = AppConfig.getInstance(app);
        assertTrue(config.getConfigBoolean(AppConfig.IS_REGISTER));
        // The VIP date text from the update answer is mirrored into AppConfig, and isout into
        // VIP_IS_OUT.
        assertEquals(Contants.mVip.getTime(), config.getConfig(AppConfig.VIP_DATE));
        assertTrue(config.getConfigBoolean(AppConfig.VIP_IS_OUT));
        assertEquals(0, Contants.mVip.getCount());
        // These values come from the server's canned update answer: the contact number and two
        // goods.
        assertEquals("123456789", Contants.mUpdateBean.getContract().getNum());
        assertEquals(2, Contants.mUpdateBean.getGds().size());
    }

    @Test
    public void failedCallsKeepPreviousValues() throws Exception {
        // The refused update must store nothing.
        GetData.getInstance(app).UpdateMsg(); // unregistered device: the server refuses
        // With the server stopped, Register fails at the network level instead of receiving an
        // answer.
        server.stop();
        GetData.getInstance(app).Register();
        // Sleeps so the failed call has finished before the test asserts that nothing was stored.
        Thread.sleep(500);
        waitFor(() -> true);
        assertFalse(AppConfig.getInstance(app).getConfigBoolean(AppConfig.IS_REGISTER));
        assertNull(AppConfig.getInstance(app).getConfig(AppConfig.VIP_DATE));
        // Contants.mUpdateBean staying null shows that neither failed call filled it.
        assertNull(Contants.mUpdateBean);
    }

    @Test
    public void updateAppShowsNewVersionDialogThatOpensDownload() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // false hides only the up-to-date toast, as the next test shows; a new version still opens
        // the dialog.
        GetData.getInstance(activity).updateApp(false);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals("发现新版本", dialog.getTitleView().getText().toString());
        // The positive button must start an ACTION_VIEW intent for the download address.
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertTrue(view.getDataString().endsWith("app.apk"));
    }

    @Test
    public void updateAppLatestToastOnlyForMainAndFailureToast() throws Exception {
        MockWebServer mock = new MockWebServer();
        // Three canned answers consumed in order: two up-to-date replies, then a status 500.
        mock.enqueue(new MockResponse().setBody("{\"hasnew\":false}"));
        mock.enqueue(new MockResponse().setBody("{\"hasnew\":false}"));
        mock.enqueue(new MockResponse().setResponseCode(500));
        mock.start();
        // Points HttpUtils at this mock server; BASE_URL is read on every request.
        Contants.BASE_URL = mock.url("/").toString();
        GetData data = GetData.getInstance(app);
        data.updateApp(false);
        waitFor(() -> mock.getRequestCount() == 1);
        // After the first reply, waits long enough for any toast to appear, then checks that none
        // did because the flag was false.
        Thread.sleep(300);
        waitFor(() -> true);
        assertNull(ShadowToast.getTextOfLatestToast());
        data.updateApp(true);
        // With true, the same up-to-date answer shows a toast.
        waitForToast("当前已是最新版本");
        data.updateApp(true);
        // The 500 reply goes through onError and shows the failure toast.
        waitForToast("版本获取失败");
        // With the server shut down, the next check fails at the transport level. reset clears the
        // earlier toast, so the same text has to appear again.
        mock.shutdown();
        ShadowToast.reset();
        data.updateApp(true);
        waitForToast("版本获取失败");
    }

    @Test
    public void toPayAnswersTheBillingStatus() throws Exception {
        register();
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        GetData data = GetData.getInstance(app);
        // 99 matches no gid among the registered goods, so the not-found toast appears without a
        // payment.
        data.ToPay(99, activity);
        waitForToast("商品不存在");
        // Id 1 exists; before testResultStatus is set, the payment is reported as cancelled.
        data.ToPay(1, activity);
        waitForToast("已取消支付");
        // This status makes the stubbed PayTask's next payment count as successful.
        PayTask.testResultStatus = "9000";
        // Clearing the cached answer lets the final wait show that a successful payment fetches
        // the update data again.
        Contants.mUpdateBean = null;
        data.ToPay(1, activity);
        waitForToast("支付成功");
        waitFor(() -> Contants.mUpdateBean != null);
    }
}
