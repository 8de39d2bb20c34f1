/*
 * Settings screen whose layout and title come from ZBaseActivity. onCreate looks up five rows,
 * makes this activity their click listener and tints the status bar. onClick routes each row by
 * view id to another screen, to an update check through GetData, or to showKf, which opens a chat
 * deep link built from the contact number in Contants.mUpdateBean.
 */
package io.virtualapp.duokai;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.gtdev5.geetolsdk.mylibrary.GetData;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;
import com.jaeger.library.StatusBarUtil;

import io.virtualapp.R;

public class SettingActivity extends ZBaseActivity implements View.OnClickListener {
    LinearLayout setting_help, setting_about, setting_update, setting_kf, setting_advice;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This call must come before the lookups below: the base onCreate calls setContentView
        // with initView, and findViewById returns null until then.
        super.onCreate(savedInstanceState);
        setting_help = findViewById(R.id.setting_help);
        setting_help.setOnClickListener(this);
        setting_about = findViewById(R.id.setting_about);
        setting_about.setOnClickListener(this);
        setting_update = findViewById(R.id.setting_update);
        setting_update.setOnClickListener(this);
        setting_kf = findViewById(R.id.setting_kf);
        setting_kf.setOnClickListener(this);
        setting_advice = findViewById(R.id.setting_advice);
        setting_advice.setOnClickListener(this);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.duokai_main), 0);
    }

    @Override
    public int initView() {
        return R.layout.activity_setting;
    }

    @Override
    public String setTitle() {
        return "设置";
    }

    @Override
    public void onClick(View v) {
        // A view whose id matches none of the cases falls through and nothing happens.
        switch (v.getId()) {
            case R.id.setting_about:
                startActivity(new Intent().setClass(this, AboutActivity.class));
                break;
            case R.id.setting_update:
                GetData.getInstance(this).updateApp(true);
                break;
            case R.id.setting_kf:
                showKf();
                break;
            case R.id.setting_advice:
                startActivity(new Intent().setClass(this, AdviceActivity.class));
                break;
            case R.id.setting_help:
                startActivity(new Intent().setClass(SettingActivity.this, WebviewActivity.class));
                break;
        }
    }

    void showKf() {
        try {
            // Any exception here is caught and shown as a toast instead of crashing, for example
            // when no installed app handles the mqqwpa scheme or when the update bean or its
            // contract is null.
            String url = "mqqwpa://im/chat?chat_type=wpa&uin="+Contants.mUpdateBean.getContract().getNum();
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e){
            Toast.makeText(this, "未安装QQ", Toast.LENGTH_SHORT).show();
        }
    }
}
