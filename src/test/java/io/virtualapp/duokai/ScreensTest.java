/*
 * Smoke tests for three simple screens. AboutActivity shows version 1.0.0 and its title.
 * AdviceActivity's confirm accepts only text of ten or more characters, and WebviewActivity loads
 * help.html from the assets.
 */
package io.virtualapp.duokai;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ScreensTest extends AppTestCase {
    @Test
    public void aboutShowsVersion() {
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class).setup().get();
        assertEquals("版本号：1.0.0", ((TextView) a.findViewById(R.id.about_tv_version)).getText().toString());
        assertEquals("关于我们", ((TextView) a.findViewById(R.id.activity_top_title)).getText().toString());
    }

    @Test
    public void adviceNeedsTenCharacters() {
        AdviceActivity a = Robolectric.buildActivity(AdviceActivity.class).setup().get();
        EditText et = a.findViewById(R.id.advice_et);
        et.setText("123456789");
        // confirm is called directly with a null View. Nine characters are rejected and the screen
        // stays open; ten are accepted and the activity finishes.
        a.confirm(null);
        assertEquals("10字以上才可以提交哦~", ShadowToast.getTextOfLatestToast());
        assertFalse(a.isFinishing());
        et.setText("1234567890");
        a.confirm(null);
        assertEquals("提交成功，感谢您的建议", ShadowToast.getTextOfLatestToast());
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpLoadsAsset() throws Exception {
        WebviewActivity a = Robolectric.buildActivity(WebviewActivity.class).setup().get();
        assertEquals("file:///android_asset/help.html",
                shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        // Opening the asset checks that help.html is really packaged, which the loaded URL alone
        // does not prove; open throws IOException if the file is missing.
        app.getAssets().open("help.html").close();
    }
}
