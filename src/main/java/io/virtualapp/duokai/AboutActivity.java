/*
 * Shows an about screen: the status bar is tinted with the app's main colour, and a text view is
 * filled with a version label taken from ClientInfo. The layout and the title come from the two
 * ZBaseActivity overrides below.
 */
package io.virtualapp.duokai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.TextView;

import com.jaeger.library.StatusBarUtil;

import io.virtualapp.R;
import io.virtualapp.duokai.utils.ClientInfo;

public class AboutActivity extends ZBaseActivity {
   TextView about_tv_version;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //设置沉浸式状态栏
        StatusBarUtil.setColor(this, this.getResources().getColor(R.color.duokai_main),0);

        about_tv_version = findViewById(R.id.about_tv_version);
        about_tv_version.setText("版本号：" + new ClientInfo(this).getVersionName());
    }

    @Override
    public int initView() {
        return R.layout.activity_about;
    }

   @Override
   public String setTitle() {
       return "关于我们";
   }
}
