/*
 * Application entry point. It starts the virtual environment first, then gives HttpUtils the
 * context that every SDK request requires.
 */
package io.virtualapp;

import android.app.Application;

import com.gtdev5.geetolsdk.mylibrary.http.HttpUtils;
import com.lody.virtual.client.core.VirtualCore;

public class VApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        VirtualCore.get().startup(this);
        HttpUtils.init(this);
    }
}
