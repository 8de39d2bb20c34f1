// Stand-in for the material intro library: a one-time dimmed overlay with a hint beside a target view.
package co.mobiwise.materialintro.view;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import co.mobiwise.materialintro.shape.Focus;
import co.mobiwise.materialintro.shape.FocusGravity;
import co.mobiwise.materialintro.shape.ShapeType;

public class MaterialIntroView extends FrameLayout {

    public MaterialIntroView(Context context) {
        super(context);
        setBackgroundColor(0xB3000000);
        setClickable(true);
    }

    public static class Builder {
        private final Activity activity;
        private View target;
        private CharSequence infoText;
        private int textColor = 0xFFFFFFFF, padding;
        private long delayMillis;
        private boolean performClick;
        private String usageId;

        public Builder(Activity activity) { this.activity = activity; }

        /**
         * These six settings are ignored in this stub and only return the builder. In the library
         * they control the dot animation, info icon, focus placement and shape, and fade-in.
         */
        public Builder enableDotAnimation(boolean enable) { return this; }
        public Builder enableIcon(boolean enable) { return this; }
        public Builder setFocusGravity(FocusGravity gravity) { return this; }
        public Builder setFocusType(Focus focus) { return this; }
        public Builder enableFadeAnimation(boolean enable) { return this; }
        public Builder setShape(ShapeType shape) { return this; }
        public Builder setDelayMillis(long delay) { delayMillis = delay; return this; }
        public Builder setTargetPadding(int p) { padding = p; return this; }
        public Builder performClick(boolean perform) { performClick = perform; return this; }
        public Builder setInfoText(CharSequence text) { infoText = text; return this; }
        public Builder setTextColor(int color) { textColor = color; return this; }
        public Builder setTarget(View view) { target = view; return this; }
        public Builder setUsageId(String id) { usageId = id; return this; }

        /** Shows the overlay after the delay, unless this usage id was already shown once. */
        public void show() {
            SharedPreferences prefs = activity.getSharedPreferences("material_intro", Context.MODE_PRIVATE);
            String key = "shown_" + usageId;
            if (target == null || prefs.getBoolean(key, false)) return;
            new Handler(Looper.getMainLooper()).postDelayed(() -> {
                if (activity.isFinishing()) return;
                ViewGroup content = activity.findViewById(android.R.id.content);
                int[] t = new int[2], c = new int[2];
                target.getLocationInWindow(t);
                content.getLocationInWindow(c);
                // The overlay here only dims the whole screen. The library instead cuts a focus
                // shape around the target.
                MaterialIntroView overlay = new MaterialIntroView(activity);
                TextView text = new TextView(activity);
                text.setText(infoText);
                text.setTextColor(textColor);
                text.setGravity(Gravity.CENTER_HORIZONTAL);
                FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int top = t[1] - c[1];
                if (top > content.getHeight() / 2) { // target in the lower half: the text goes above it
                    lp.gravity = Gravity.BOTTOM;
                    lp.bottomMargin = content.getHeight() - top + padding;
                } else {
                    lp.topMargin = top + target.getHeight() + padding;
                }
                overlay.addView(text, lp);
                overlay.setOnClickListener(v -> {
                    content.removeView(overlay);
                    if (performClick) target.performClick();
                });
                content.addView(overlay, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                prefs.edit().putBoolean(key, true).apply();
            }, delayMillis);
        }
    }
}
