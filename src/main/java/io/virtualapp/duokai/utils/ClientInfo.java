/*
 * Wraps a Context to read this app's own package info.
 */
package io.virtualapp.duokai.utils;

import android.content.Context;
import android.content.pm.PackageManager;

/** Facts about this app. */
public class ClientInfo {
    private final Context mContext;

    public ClientInfo(Context context) {
        mContext = context;
    }

    /**
     * Returns the manifest versionName as it is, which can be null. The empty string is returned
     * only when the package lookup throws.
     */
    public String getVersionName() {
        try {
            return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
