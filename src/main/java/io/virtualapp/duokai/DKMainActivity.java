/*
 * Home screen of the cloning flow: it shows cloned apps in a three-column grid and lets the user
 * add, launch, shortcut or delete them. Adding is gated by Contants.mVip's count and a free-trial
 * window kept as first_install_time in AppConfig. The list is refreshed by building a new
 * HomePresenterImpl and calling start(), which reports back through loadFinish, while launches,
 * installs and deletes go through mPresenter. When the quota or trial runs out, ToPay creates an
 * order, runs Alipay's PayTask on a worker thread and sends the result map to mHandler. mHandler
 * then installs the pending appPackageName or extends the trial.
 */
package io.virtualapp.duokai;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;
import co.mobiwise.materialintro.view.MaterialIntroView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.Theme;
import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.GetData;
import com.gtdev5.geetolsdk.mylibrary.beans.ApliyBean;
import com.gtdev5.geetolsdk.mylibrary.beans.PayResult;
import com.gtdev5.geetolsdk.mylibrary.callback.BaseCallback;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.jaeger.library.StatusBarUtil;
import com.lody.virtual.client.core.VirtualCore;

import io.virtualapp.R;
import io.virtualapp.abs.ui.VActivity;
import io.virtualapp.duokai.adapter.InstalledAppListAdapter;
import io.virtualapp.duokai.utils.AppConfig;
import io.virtualapp.duokai.utils.LogUtil;
import io.virtualapp.duokai.utils.TimeUtils;
import io.virtualapp.home.HomeContract;
import io.virtualapp.home.HomePresenterImpl;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;
import io.virtualapp.home.repo.AppRepository;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Request;
import okhttp3.Response;

public class DKMainActivity extends VActivity implements HomeContract.HomeView, View.OnClickListener {

    private RecyclerView mAppListRv;
    private InstalledAppListAdapter mAppListAdapter;
    private ImageView mAddClonedAppImg, personalCenter;
    private LinearLayout mLoadingView;
    private HomeContract.HomePresenter mPresenter;
    /**
     * Time of the last back press in ms; onKeyDown compares against it so that exiting needs two
     * presses within 2000 ms.
     */
    private long clickTime = 0;
    TextView kefu_qq;
    /**
     * Number of cloned apps last reported: it is set to the list size in loadFinish, raised in
     * refreshLauncherItem, and compared with Contants.mVip.getCount() to choose between installing
     * and paying.
     */
    private int hasInstallCount = 0;
    /**
     * Backing list shared with mAppListAdapter; click positions index straight into it, so its
     * order must match what the adapter shows.
     */
    private List<AppData> mAppData = new ArrayList<>();
    private AlertDialog.Builder builder;
    private static final int ADD_CLONED_APP_REQUEST_CODE = 1001;
    private AlertDialog alertDialog;
    /**
     * Package chosen for the pending clone, kept in a field because after a payment the install
     * happens later in mHandler.
     */
    private String appPackageName = "";
    private static final int SDK_PAY_FLAG = 1;
    private static final int FIRST_APP_PAY_FLAG = 2;
    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may show toasts; msg.obj must be the result map that ToPay posts from PayTask.payV2.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            if (msg.what == SDK_PAY_FLAG) {
                LogUtil.i("PayResult: " + payResult.toString());
                // Only status "9000" installs the clone for appPackageName; every other status
                // just shows a message and leaves the install undone.
                switch (payResult.getResultStatus()) {
                    case "9000":
                        Toast.makeText(DKMainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                        AddClonedApp(appPackageName);
                        break;
                    case "8000":
                        Toast.makeText(DKMainActivity.this, "正在处理中", Toast.LENGTH_SHORT).show();
                        break;
                    case "4000":
                        Toast.makeText(DKMainActivity.this, "订单支付失败", Toast.LENGTH_SHORT).show();
                        break;
                    case "5000":
                        Toast.makeText(DKMainActivity.this, "重复请求", Toast.LENGTH_SHORT).show();
                        break;
                    case "6001":
                        Toast.makeText(DKMainActivity.this, "已取消支付", Toast.LENGTH_SHORT).show();
                        break;
                    case "6002":
                        Toast.makeText(DKMainActivity.this, "网络连接出错", Toast.LENGTH_SHORT).show();
                        break;
                    case "6004":
                        Toast.makeText(DKMainActivity.this, "正在处理中", Toast.LENGTH_SHORT).show();
                        break;
                    default:
                        Toast.makeText(DKMainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                        break;
                }
            } else if (msg.what == FIRST_APP_PAY_FLAG) {
                // This branch extends the trial instead of installing: first_install_time is set
                // to a fixed future timestamp, so nowTime minus it stays negative and the trial
                // check on item 0 passes.
                if (payResult.getResultStatus().equals("9000")) {
                    Toast.makeText(DKMainActivity.this, "支付成功", Toast.LENGTH_SHORT).show();
                    AppConfig.getInstance(DKMainActivity.this).setConfigLong("first_install_time", TimeUtils.string2Millis("2100-01-01 00:00:00"));
                } else {
                    Toast.makeText(DKMainActivity.this, "支付失败", Toast.LENGTH_SHORT).show();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dkmain);
        StatusBarUtil.setTransparent(this);
        initView();
        GetData.getInstance(this).updateApp(false);
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        mLoadingView = findViewById(R.id.loadingLayout);
        mAddClonedAppImg = findViewById(R.id.addClonedApp);
        personalCenter = findViewById(R.id.personal_center);
        kefu_qq = findViewById(R.id.kefu_qq);
        // Contants.mUpdateBean is filled elsewhere and may still be null here, in which case
        // kefu_qq keeps its layout visibility.
        if (Contants.mUpdateBean != null) {
            kefu_qq.setVisibility(View.VISIBLE);
            kefu_qq.setText("客服QQ "+Contants.mUpdateBean.getContract().getNum());
        }
        mAppListRv = findViewById(R.id.appListRv);
        mAddClonedAppImg.setOnClickListener(this);
        personalCenter.setOnClickListener(this);
        initAppListAdapter();
        String tipStr = "点击这里，创建您的第一个微信分身！";
        new MaterialIntroView.Builder(this)
                .enableDotAnimation(true)
                .enableIcon(true)
                .setFocusGravity(FocusGravity.CENTER)
                .setFocusType(Focus.NORMAL)
                .setDelayMillis(500)
                .setTargetPadding(30)
                .enableFadeAnimation(true)
                .performClick(true)
                .setInfoText(tipStr)
                .setTextColor(Color.WHITE)
                .setShape(ShapeType.CIRCLE)
                .setTarget(mAddClonedAppImg)
                .setUsageId("intro_card") //THIS SHOULD BE UNIQUE ID
                .show();
    }

    private void initAppListAdapter() {
        // Trial length in hours: it defaults to 24 and is replaced by val1 of the switch entry
        // named "FreeTime" when update data exists. If there are several such entries, the last
        // one wins.
        int freeTime = 24;
        if (Contants.mUpdateBean != null) {
            for (int i = 0; i < Contants.mUpdateBean.getSwt().size(); i++) {
                if (Contants.mUpdateBean.getSwt().get(i).getName().equals("FreeTime")) {
                    freeTime = Contants.mUpdateBean.getSwt().get(i).getVal1();
                }
            }
        }

        LayoutInflater.from(getActivity()).inflate(R.layout.add_app_footer, null);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mAppListRv.setLayoutManager(manager);
        mAppListAdapter = new InstalledAppListAdapter(R.layout.app_list_item_01, mAppData);
        mAppListAdapter.openLoadAnimation(2);
        mAppListAdapter.isFirstOnly(false);
        mAppListAdapter.bindToRecyclerView(mAppListRv);
        // Effectively final copy so the click lambda can read the trial length.
        int finalFreeTime = freeTime;
        mAppListAdapter.setOnItemClickListener((adapter, view, position) -> {
            // Only position 0 is trial-gated; loadFinish puts entries named "微信" first, so that
            // entry is the gated one when it exists.
            if(position==0){
                long appFirstOpenTime = AppConfig.getInstance(DKMainActivity.this).getConfigLong("first_install_time");
                long nowTime = TimeUtils.getNowMills();
                // Example: with freeTime 24 the limit is 24*60*60*1000 = 86,400,000 ms. A click
                // more than a day after first_install_time opens the dialog, whose button calls
                // ToPay(true).
                if (nowTime - appFirstOpenTime > finalFreeTime*60 * 60 * 1000) {
                    new MaterialDialog.Builder(DKMainActivity.this)
                            .title("免费试用结束")
                            .theme(Theme.LIGHT)
                            .content(getResources().getString(R.string.free_pay_t))
                            .negativeText("立刻拥有")
                            .onNegative((dialog, which) -> ToPay(true))
                            .show();
                } else {
                    mPresenter.launchApp(mAppData.get(position));
                }
            }else{
                mPresenter.launchApp(mAppData.get(position));
            }

        });
        mAppListAdapter.setOnItemLongClickListener((adapter, view, position) -> {
            AppData appData = mAppData.get(position);
            // appIndex is 0 for a single-package entry and userId + 1 for a
            // MultiplePackageAppData, e.g. userId 2 gives 3. It numbers the clone in the delete
            // prompt and shortcut name, and CreateShortcut subtracts the 1 again.
            int appIndex = 0;
            if (appData instanceof MultiplePackageAppData) {
                MultiplePackageAppData multipleData = (MultiplePackageAppData) appData;
                appIndex = multipleData.userId + 1;
            }
            int itemsRes;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                itemsRes = R.array.operationItems01;
            } else {
                itemsRes = R.array.operationItems;
            }
            int finalAppIndex = appIndex;
            new MaterialDialog.Builder(DKMainActivity.this)
                    .theme(Theme.LIGHT)
                    .items(itemsRes)
                    .itemsCallback((dialog, itemView, itemPosition, text) -> {
                        // Items are matched by their displayed text, so the labels in both arrays
                        // must stay equal to these strings.
                        if (text.toString().equals("添加快捷方式")) {
                            CreateShortcut(appData.getName(), finalAppIndex);
                        } else if (text.toString().equals("删除")) {
                            new MaterialDialog.Builder(DKMainActivity.this)
                                    .theme(Theme.LIGHT)
                                    .content("确定删除" + appData.getName() + finalAppIndex + "分身?")
                                    .contentColor(getResources().getColor(R.color.black))
                                    .cancelable(false)
                                    .positiveText(android.R.string.yes)
                                    .negativeText(android.R.string.no)
                                    .onPositive((d, which) -> {
                                        // After the presenter deletes the app and the row is
                                        // removed, a fresh presenter reloads the list so that
                                        // loadFinish rebuilds hasInstallCount and the order.
                                        mPresenter.deleteApp(appData);
                                        mAppListAdapter.remove(position);
                                        HomePresenterImpl homePresenter = new HomePresenterImpl(this);
                                        homePresenter.start();
                                    })
                                    .show();
                        }

                    }).show();
            return true;
        });
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addClonedApp:
                // With no clones shown, the button clones the package from R.string.wx_packageName
                // directly. Otherwise it opens AppListActivity to pick one, and onActivityResult
                // applies the quota check.
                if (mAppListAdapter.getItemCount() == 0) {
                    appPackageName = getResources().getString(R.string.wx_packageName);

                    // Quota rule: install only when Contants.mVip.getCount() is greater than
                    // hasInstallCount. For example, count 3 with 2 installed installs, while count
                    // 2 with 2 installed goes to ToPay(false).
                    if (hasInstallCount > 0) {
                        if (Contants.mVip.getCount() > hasInstallCount) {
                            AddClonedApp(appPackageName);
                        } else {
                            ToPay(false);
                        }
                    } else {
                        // A count of 0 with nothing installed allows a free install;
                        // first_install_time is written only while it is still 0, so later adds
                        // never restart the trial.
                        if (Contants.mVip.getCount() == 0) {
                            AddClonedApp(appPackageName);
                            if (AppConfig.getInstance(this).getConfigLong("first_install_time") == 0L) {
                                AppConfig.getInstance(this).setConfigLong("first_install_time", TimeUtils.getNowMills());
                            }
                        } else {
                            // A nonzero count moves first_install_time to the fixed future
                            // timestamp, lifting the trial check, before the usual quota
                            // comparison.
                            AppConfig.getInstance(DKMainActivity.this).setConfigLong("first_install_time", TimeUtils.string2Millis("2100-01-01 00:00:00"));
                            if (Contants.mVip.getCount() > hasInstallCount) {
                                AddClonedApp(appPackageName);
                            } else {
                                ToPay(false);
                            }
                        }
                    }
                } else {
                    startActivityForResult(new Intent(this, AppListActivity.class), ADD_CLONED_APP_REQUEST_CODE);
                }
                break;
            case R.id.personal_center:
                startActivity(new Intent().setClass(this, SettingActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick returns no data or another result code and is ignored.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == ADD_CLONED_APP_REQUEST_CODE) {
                appPackageName = data.getStringExtra("appPackageName");
                if (Contants.mVip.getCount() > hasInstallCount) {
                    AddClonedApp(appPackageName);
                } else {
                    ToPay(false);
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume so the grid reflects clones added or removed elsewhere; results
        // arrive in loadFinish.
        HomePresenterImpl homePresenter = new HomePresenterImpl(DKMainActivity.this);
        homePresenter.start();
    }

    @Override
    public void showBottomAction() {

    }

    @Override
    public void hideBottomAction() {

    }

    @Override
    public void showLoading() {
        LogUtil.i("showLoading");
    }

    @Override
    public void hideLoading() {
        LogUtil.i("hideLoading");
    }

    @Override
    public void loadFinish(List<AppData> appModels) {
        LogUtil.i("loadFinish");
        // Entries named "微信" are collected first in their original order, with all others appended
        // after, e.g. [A, 微信, B] becomes [微信, A, B]; hasInstallCount counts every entry.
        mAppData.clear();
        hasInstallCount = appModels.size();
        List<AppData> appDatas = new ArrayList<>();
        for (int i = 0; i < appModels.size(); i++) {
            if (appModels.get(i).getName().equals("微信")) {
                mAppData.add(appModels.get(i));
            } else {
                appDatas.add(appModels.get(i));
            }
        }
        mAppData.addAll(appDatas);
        mAppListAdapter.setNewData(mAppData);
    }

    @Override
    public void loadError(Throwable err) {

    }

    @Override
    public void showGuide() {
        LogUtil.i("showGuide");
    }

    @Override
    public void addAppToLauncher(AppData model) {
        LogUtil.i("addAppToLauncher");
    }

    @Override
    public void removeAppToLauncher(AppData model) {
        LogUtil.i("removeAppToLauncher");
    }

    @Override
    public void refreshLauncherItem(AppData model) {
        LogUtil.i("refreshLauncherItem");
        // Runs when an install finishes: the count rises at once and the loading layer is hidden,
        // then the reload resets the count in loadFinish.
        Toast.makeText(this, "微信分身安装完成", Toast.LENGTH_SHORT).show();
        hasInstallCount++;
        mLoadingView.setVisibility(View.GONE);
        HomePresenterImpl homePresenter = new HomePresenterImpl(DKMainActivity.this);
        homePresenter.start();
    }

    @Override
    public void askInstallGms() {
        LogUtil.i("askInstallGms");
    }

    @Override
    public void setPresenter(HomeContract.HomePresenter presenter) {
        // mPresenter stays null until this runs, and every launch, add and delete goes through it.
        mPresenter = presenter;
    }

    private void AddClonedApp(String appPackage) {
        mLoadingView.setVisibility(View.VISIBLE);
        AppRepository mRepository = new AppRepository(this);
        mRepository.getInstalledApps(this).done(result -> {
            for (int i = 0; i < result.size(); i++) {
                // Only the first entry with the matching package is added, stamped with the
                // current time; the loading view is hidden later in refreshLauncherItem.
                if (result.get(i).packageName.equals(appPackage)) {
                    mPresenter.addApp(new AppInfoLite(result.get(i).packageName, result.get(i).path, result.get(i).fastOpen, TimeUtils.getNowMills()));
                    return;
                }
            }
            // 手机上没有该应用时不会有安装完成的回调，在这里收起加载层
            mLoadingView.setVisibility(View.GONE);
        });
    }

    private void CreateShortcut(String appName, int appIndex) {
        AppRepository mRepository = new AppRepository(this);
        // Matches by display name rather than package, and every matching entry gets its own
        // shortcut and toast.
        mRepository.getInstalledApps(this).done(result -> {
            for (int i = 0; i < result.size(); i++) {
                if (result.get(i).name.equals(appName)) {
                    // appIndex 0 maps to user 0 and n maps to user n - 1, undoing the +1 from the
                    // long-click handler. The name gets the index only when it is nonzero, e.g.
                    // appIndex 3 gives the name plus "3" for user 2.
                    VirtualCore.get().createShortcut(appIndex == 0 ? 0 : appIndex - 1, result.get(i).packageName, new VirtualCore.OnEmitShortcutListener() {
                        @Override
                        public Bitmap getIcon(Bitmap originIcon) {
                            return originIcon;
                        }

                        @Override
                        public String getName(String originName) {
                            String s = appIndex == 0 ? "" : String.valueOf(appIndex);
                            return appName + s;
                        }
                    });
                    Toast.makeText(this, "桌面快捷方式添加成功", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            // Example: a press at time t shows the hint. Another press before t + 2000 ms ends the
            // process; a later one only shows the hint again and restarts the window.
            if ((System.currentTimeMillis() - clickTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                clickTime = System.currentTimeMillis();
            } else {
                System.exit(0);
            }
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void ToPay(boolean isPayFirstApp) {
        // Without update data there is no goods id to order, so only a message is shown.
        if (Contants.mUpdateBean == null) {
            Toast.makeText(this, "数据获取失败，请保证网络畅通后重启应用", Toast.LENGTH_LONG).show();
        } else {
            // Posts an order for the gid of the first entry in getGds(); the reply arrives in
            // onSuccess.
            HttpUtils.getInstance().postOrder(1, Contants.mUpdateBean.getGds().get(0).getGid(), 0f, 2, new BaseCallback<ApliyBean>() {
                @Override
                public void onRequestBefore() {

                }

                @Override
                public void onFailure(Request request, Exception e) {

                }

                @Override
                public void onSuccess(Response response, ApliyBean apliyBean) {
                    // The bean must be non-null and report isIssucc() before paying; when it does
                    // not, getMsg() is shown and nothing is paid.
                    if (response.isSuccessful()) {
                        if (apliyBean == null) {
                            return;
                        }
                        if (!apliyBean.isIssucc()) {
                            Toast.makeText(DKMainActivity.this, apliyBean.getMsg(), Toast.LENGTH_SHORT).show();
                            return;
                        }
                        Runnable runnable = () -> {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(DKMainActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> map = alipay.payV2(apliyBean.getPackage_str(), true);
                            Message msg = new Message();
                            // The flag tells mHandler whether to install appPackageName
                            // (SDK_PAY_FLAG) or extend the trial (FIRST_APP_PAY_FLAG); both carry
                            // the same result map.
                            if (isPayFirstApp) {
                                msg.what = FIRST_APP_PAY_FLAG;
                                msg.obj = map;
                                mHandler.sendMessage(msg);
                            } else {
                                msg.what = SDK_PAY_FLAG;
                                msg.obj = map;
                                mHandler.sendMessage(msg);
                            }
                        };

                        // 必须异步调用
                        Thread payThread = new Thread(runnable);
                        payThread.start();
                    }
                }

                @Override
                public void onError(Response response, int errorCode, Exception e) {

                }
            });
        }
    }
}
