/*
 * Help screen built on ZBaseActivity, which takes its layout from initView and its title text from
 * setTitle. onCreate calls findViewById after super.onCreate, so the layout must already be in
 * place by then. It then tints the status bar with the main color and loads the help page from the
 * app's assets.
 */
package io.virtualapp.duokai;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebView;

import com.jaeger.library.StatusBarUtil;

import io.virtualapp.R;

/** Help screen: shows the help page shipped in the assets. */
public class WebviewActivity extends ZBaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.duokai_main), 0);
        ((WebView) findViewById(R.id.webview)).loadUrl("file:///android_asset/help.html");
    }

    @Override
    public int initView() {
        return R.layout.activity_webview;
    }

    @Override
    public String setTitle() {
        return "使用帮助";
    }
}
