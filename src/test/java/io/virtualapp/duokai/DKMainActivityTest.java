/*
 * Drives DKMainActivity, the grid of cloned apps, using VirtualCore and the shadow package
 * manager. Helpers open the activity, lay the grid out so rows exist, read the shown labels, fetch
 * the latest MaterialDialog, read FIRST_INSTALL_TIME from the duokai AppConfig and set
 * Contants.mVip. In these tests the stored time is the trial start, a value near now is inside the
 * trial, and 2100-01-01 marks a paid state. Cases cover listing, adding first and further clones,
 * payment, launching, long-press actions and the back hint.
 */
package io.virtualapp.duokai;

import android.content.Intent;
import android.content.pm.ShortcutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.gtdev5.geetolsdk.mylibrary.beans.UpdateBean;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.lody.virtual.client.core.VirtualCore;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;
import io.virtualapp.duokai.utils.AppConfig;
import io.virtualapp.duokai.utils.TimeUtils;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DKMainActivityTest extends AppTestCase {
    private static final String WX = "com.tencent.mm", QQ = "com.tencent.mobileqq", ALIPAY = "com.eg.android.AlipayGphone";
    private DKMainActivity main;

    private DKMainActivity open() {
        main = Robolectric.buildActivity(DKMainActivity.class).setup().get();
        return main;
    }

    private RecyclerView grid() {
        return laidOut(main.findViewById(R.id.appListRv));
    }

    /**
     * Measures and then lays out within 1000×2000 so enough rows are bound for getChildAt. It is
     * used for both the grid and dialog lists.
     */
    private static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        return rv;
    }

    private List<String> shownNames() {
        List<String> names = new ArrayList<>();
        RecyclerView rv = grid();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        return names;
    }

    private MaterialDialog latestDialog() {
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    private long firstInstallTime() {
        return AppConfig.getInstance(app).getConfigLong(AppConfig.FIRST_INSTALL_TIME);
    }

    private void setVipCount(int count) {
        // Parses JSON holding only count, so the Vip's other fields keep Gson's defaults.
        Contants.mVip = new Gson().fromJson("{\"count\":" + count + "}", UpdateBean.Vip.class);
    }

    @Test
    public void showsClonesWeChatFirstAndServiceNumber() throws Exception {
        // register fills mUpdateBean, whose contact number appears in the customer service line.
        register();
        installApp(ALIPAY, "支付宝", false);
        installApp(WX, "微信", false);
        VirtualCore.get().installPackage(ALIPAY);
        VirtualCore.get().installPackage(WX);
        // Installing WX twice gives two clones. The expected list shows the second labelled with a
        // 2 suffix, and both WX clones ahead of ALIPAY even though ALIPAY was installed first.
        VirtualCore.get().installPackage(WX);
        open();
        assertEquals(asList("微信", "微信2", "支付宝"), shownNames());
        assertEquals("客服QQ 123456789", ((TextView) main.findViewById(R.id.kefu_qq)).getText().toString());
    }

    @Test
    public void addOnEmptyGridClonesWeChatAndStartsTheTrial() throws Exception {
        register();
        installApp(WX, "微信", false);
        open().findViewById(R.id.addClonedApp).performClick();
        waitForToast("微信分身安装完成");
        // getInstalledApps maps a package to its list of user ids; [0] means a single clone in
        // user 0.
        assertEquals(asList(0), VirtualCore.get().getInstalledApps().get(WX));
        // Adding the first clone stores the trial start, which must be within the last 60,000 ms.
        assertTrue(TimeUtils.getNowMills() - firstInstallTime() < 60_000);
        assertEquals(asList("微信"), shownNames());
    }

    @Test
    public void addWithoutWeChatOnThePhoneHidesTheLoading() throws Exception {
        register();
        // WX is not installed on the phone here: the loading overlay is visible right after the
        // click, must turn GONE, and nothing gets installed.
        open().findViewById(R.id.addClonedApp).performClick();
        assertEquals(View.VISIBLE, main.findViewById(R.id.loadingLayout).getVisibility());
        waitFor(() -> main.findViewById(R.id.loadingLayout).getVisibility() == View.GONE);
        assertTrue(VirtualCore.get().getInstalledApps().isEmpty());
    }

    @Test
    public void vipCountMarksTheFirstCloneAsPaid() throws Exception {
        register();
        // A VIP count of 2 set before the first clone makes the stored time the 2100 date instead
        // of now.
        setVipCount(2);
        installApp(WX, "微信", false);
        open().findViewById(R.id.addClonedApp).performClick();
        waitForToast("微信分身安装完成");
        assertEquals(TimeUtils.string2Millis("2100-01-01 00:00:00"), firstInstallTime());
    }

    @Test
    public void addOnNonEmptyGridChoosesAnAppThenPaysOrClones() throws Exception {
        register();
        installApp(WX, "微信", false);
        installApp(QQ, "QQ", false);
        VirtualCore.get().installPackage(WX);
        // With one clone already present, add starts AppListActivity for a result instead of
        // cloning directly.
        open().findViewById(R.id.addClonedApp).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(AppListActivity.class.getName(), list.getComponent().getClassName());
        Intent chosen = new Intent().putExtra("appPackageName", QQ);
        // The first pick runs with testResultStatus null, which ends in the cancelled-payment
        // toast.
        shadowOf(main).receiveResult(list, android.app.Activity.RESULT_OK, chosen);
        waitForToast("已取消支付");
        // With status "9000" the same pick pays and the chosen package is cloned.
        PayTask.testResultStatus = "9000";
        shadowOf(main).receiveResult(list, android.app.Activity.RESULT_OK, chosen);
        waitForToast("微信分身安装完成");
        setVipCount(5);
        // A third pick of the same package, with count raised to 5, must leave two clones of it.
        shadowOf(main).receiveResult(list, android.app.Activity.RESULT_OK, chosen);
        waitFor(() -> VirtualCore.get().getInstalledApps().get(QQ).size() == 2);
    }

    @Test
    public void tapLaunchesACloneWithinTheTrial() throws Exception {
        installApp(WX, "微信", false);
        VirtualCore.get().installPackage(WX);
        // Setting the trial start to now keeps the clone inside the trial, so the tap launches the
        // app instead of opening a dialog.
        AppConfig.getInstance(app).setConfigLong(AppConfig.FIRST_INSTALL_TIME, TimeUtils.getNowMills());
        open();
        grid().getChildAt(0).performClick();
        assertEquals(WX, shadowOf(app).getNextStartedActivity().getComponent().getPackageName());
    }

    @Test
    public void trialEndedDialogLeadsToPay() throws Exception {
        installApp(WX, "微信", false);
        VirtualCore.get().installPackage(WX);
        // No trial start is stored here, so the tap opens the trial-ended dialog.
        open();
        grid().getChildAt(0).performClick();
        assertEquals("免费试用结束", latestDialog().getTitleView().getText().toString());
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // Before register there is no update data, so the pay attempt from the negative button
        // ends in the data-fetch failure toast.
        waitForToast("数据获取失败，请保证网络畅通后重启应用");
        register();
        // 25 × 3,600,000 ms = 90,000,000 ms, i.e. 25 hours ago, which places the start outside the
        // trial, so the dialog appears again after registering.
        AppConfig.getInstance(app).setConfigLong(AppConfig.FIRST_INSTALL_TIME, TimeUtils.getNowMills() - 25 * 3600_000L);
        open();
        grid().getChildAt(0).performClick();
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        // With no status set this ends in the payment-failed toast. With "9000" it succeeds and
        // the stored time becomes the 2100 date.
        waitForToast("支付失败");
        PayTask.testResultStatus = "9000";
        grid().getChildAt(0).performClick();
        latestDialog().getActionButton(DialogAction.NEGATIVE).performClick();
        waitForToast("支付成功");
        assertEquals(TimeUtils.string2Millis("2100-01-01 00:00:00"), firstInstallTime());
    }

    @Test
    public void longPressPinsAShortcutAndDeletesAClone() throws Exception {
        installApp(WX, "微信", false);
        VirtualCore.get().installPackage(WX);
        VirtualCore.get().installPackage(WX);
        open();
        // Long-press on the second cell, the second WX clone, opens a list dialog: item 0 pins a
        // shortcut and item 1 asks to delete.
        grid().getChildAt(1).performLongClick();
        laidOut(latestDialog().getRecyclerView()).getChildAt(0).performClick();
        waitForToast("桌面快捷方式添加成功");
        // The pinned shortcut carries the clone's own label, including the 2 suffix.
        assertEquals("微信2", app.getSystemService(ShortcutManager.class).getPinnedShortcuts().get(0).getShortLabel());
        grid().getChildAt(1).performLongClick();
        laidOut(latestDialog().getRecyclerView()).getChildAt(1).performClick();
        assertEquals("确定删除微信2分身?", latestDialog().getContentView().getText().toString());
        latestDialog().getActionButton(DialogAction.POSITIVE).performClick();
        // Deleting the second clone leaves only user 0, and the grid shows one cell.
        assertEquals(asList(0), VirtualCore.get().getInstalledApps().get(WX));
        assertEquals(asList("微信"), shownNames());
    }

    @Test
    public void backOnceShowsTheExitHint() throws Exception {
        // onKeyDown returning true means the first back press is consumed; the activity stays open
        // and shows the hint.
        assertTrue(open().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        waitForToast("再按一次退出程序");
    }
}
