/*
 * Splash screen that requests storage and phone-state permissions and moves to DKMainActivity only
 * once all three are granted. Otherwise it retries or sends the user to system settings. When
 * READ_PHONE_STATE is granted it also calls GetData's UpdateMsg or Register, depending on
 * AppConfig.IS_REGISTER. Every path except granting or exiting loops back into applyPermission.
 */
package io.virtualapp.duokai;

import android.Manifest;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;

import com.afollestad.materialdialogs.MaterialDialog;
import com.gtdev5.geetolsdk.mylibrary.GetData;
import com.gtdev5.geetolsdk.mylibrary.util.AppConfig;
import com.jaeger.library.StatusBarUtil;
import com.yanzhenjie.permission.AndPermission;
import com.yanzhenjie.permission.RequestExecutor;

import io.virtualapp.R;
import io.virtualapp.duokai.utils.LogUtil;

public class LauncherActivity extends AppCompatActivity {

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launcher);
        StatusBarUtil.setTranslucent(this, 0);
        applyPermission();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void applyPermission() {
        AndPermission.with(this)
                .runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                .rationale((context, data, executor) -> showFailDialog(executor))//先向用户说明需要权限的原因
                .onGranted(data -> {
                    // data holds only the granted names, so the loop reacts to each one actually
                    // granted.
                    for (int i = 0; i < data.size(); i++) {
                        LogUtil.i("onGranted >>>> " + data.get(i));
                        if (data.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                            // Register runs only while IS_REGISTER is unset; after that, each
                            // launch calls UpdateMsg instead.
                            if (AppConfig.getInstance(this).getConfigBoolean(AppConfig.IS_REGISTER)) {
                                GetData.getInstance(this).UpdateMsg();
                            } else {
                                GetData.getInstance(this).Register();
                            }
                        }
                    }
                    // A size of 3 means every requested permission was granted: DKMainActivity
                    // opens after 1500 ms and this activity finishes. A partial grant asks again.
                    if (data.size() == 3) {
                        new Handler().postDelayed(() -> {
                            startActivity(new Intent(this, DKMainActivity.class));
                            LauncherActivity.this.finish();
                        }, 1500);
                    } else {
                        applyPermission();
                    }

                })
                .onDenied(data -> {
                    // Permanently denied permissions can't be requested again, so a dialog names
                    // them and offers settings. Coming back reruns applyPermission and cancelling
                    // exits; other denials are simply requested again.
                    if (AndPermission.hasAlwaysDeniedPermission(this, data)) {
                        StringBuilder permissionNames = new StringBuilder();
                        for (int i = 0; i < data.size(); i++) {
                            LogUtil.i("onDenied >>>> " + data.get(i));
                            if (data.get(i).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) || data.get(i).equals(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                permissionNames.append("读写手机存储权限，");
                            } else if (data.get(i).equals(Manifest.permission.READ_PHONE_STATE)) {
                                permissionNames.append("获取手机状态权限，");
                            }
                        }
                        new MaterialDialog.Builder(this)
                                .title("权限申请")
                                .content("App需要使用" + permissionNames + "否则应用程序无法继续运行，请到设置中允许该权限")
                                .positiveText("去设置")
                                .negativeText("取消")
                                .onPositive((dialog, which) -> AndPermission.with(this).runtime().setting().onComeback(this::applyPermission).start())//跳转到系统设置页面
                                .onNegative((dialog, which) -> System.exit(0))
                                .show();
                    } else {
                        applyPermission();
                    }
                })
                .start();
    }

    /**
     * Rationale dialog: the positive button continues the request through executor.execute(), and
     * the negative button reopens the same dialog, so it offers no way to abandon the request.
     */
    private void showFailDialog(RequestExecutor executor) {
        AlertDialog.Builder builder = new AlertDialog.Builder(LauncherActivity.this, R.style.WhiteDialog);
        builder.setTitle("权限申请");
        builder.setMessage("软件需要获取权限才能正常使用");
        builder.setPositiveButton("立即获取", (dialogInterface, i) -> executor.execute());

        builder.setNegativeButton("取消", (dialogInterface, i) -> showFailDialog(executor));

        builder.show();
    }
}
