/*
 * Data source for the app picker that turns a blocking ApkTool scan into a jdeferred promise for
 * the presenter to attach handlers to.
 */
package io.virtualapp.home.repo;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.jdeferred.Deferred;
import org.jdeferred.Promise;
import org.jdeferred.impl.DeferredObject;

import io.virtualapp.duokai.utils.ApkTool;
import io.virtualapp.home.models.AppInfo;

import java.util.List;

public class AppRepository {

    /**
     * The context passed here is ignored; only the one given to getInstalledApps is used.
     */
    public AppRepository(Context context) {
    }

    /** The phone's installed apps, scanned on a background thread; callbacks run on the main thread. */
    public Promise<List<AppInfo>, Throwable, Void> getInstalledApps(Context context) {
        Deferred<List<AppInfo>, Throwable, Void> deferred = new DeferredObject<>();
        Handler main = new Handler(Looper.getMainLooper());
        // Starts a fresh thread on each call and keeps no cache, so every call scans again.
        new Thread(() -> {
            try {
                List<AppInfo> apps = ApkTool.scanLocalInstallAppList(context.getPackageManager(), context, true);
                main.post(() -> deferred.resolve(apps));
            } catch (Throwable t) {
                // Catching Throwable means that errors as well as exceptions reject the promise
                // instead of ending the thread unnoticed.
                main.post(() -> deferred.reject(t));
            }
        }).start();
        return deferred.promise();
    }
}
