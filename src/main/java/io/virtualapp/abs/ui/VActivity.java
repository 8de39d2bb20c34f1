/*
 * Base AppCompat activity whose getActivity simply returns this, typed as Activity.
 */
package io.virtualapp.abs.ui;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

/** Base screen of the app's own activities. */
public class VActivity extends AppCompatActivity {

    public Activity getActivity() {
        return this;
    }
}
