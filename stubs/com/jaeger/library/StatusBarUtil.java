// Stand-in for the status-bar utility library: colours the window's status bar.
package com.jaeger.library;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

public class StatusBarUtil {

    /** Solid status bar of the given colour, darkened toward black by alpha (0 = exact colour). */
    public static void setColor(Activity activity, int color, int alpha) {
        float f = 1 - alpha / 255f;
        prepare(activity).setStatusBarColor(Color.rgb((int) (Color.red(color) * f), (int) (Color.green(color) * f), (int) (Color.blue(color) * f)));
    }

    /** Fully transparent status bar with the content laid out beneath it. */
    public static void setTransparent(Activity activity) {
        setTranslucent(activity, 0);
    }

    /** Black status bar with the given alpha, content laid out beneath it. */
    public static void setTranslucent(Activity activity, int alpha) {
        Window window = prepare(activity);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.argb(alpha, 0, 0, 0));
    }

    private static Window prepare(Activity activity) {
        // There is no Android version check here, and the status bar colour call needs API 21. On
        // older versions the library falls back to drawing a coloured view instead.
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        return window;
    }
}
