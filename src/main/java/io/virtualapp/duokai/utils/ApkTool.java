/*
 * Reads installed-app data from PackageManager. scanLocalInstallAppList queries launcher
 * activities and builds AppInfo entries, filling in path and icon through getApkPath and getIcon,
 * which each look the package up again. The lookup helpers return null for a package that is not
 * installed instead of throwing.
 */
package io.virtualapp.duokai.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;

import io.virtualapp.home.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

public class ApkTool {

    static String TAG = "ApkTool";

    /**
     * Returns non-system apps that have a launcher activity and leaves out this app itself. A
     * package with several launcher activities yields one entry per activity, and fastOpen is
     * copied into every entry unchanged.
     */
    public static List<AppInfo> scanLocalInstallAppList(PackageManager packageManager, Context context, boolean fastOpen) {
        List<AppInfo> myAppInfos = new ArrayList<AppInfo>();
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // ACTION_MAIN with CATEGORY_LAUNCHER matches the activities a home screen would list,
            // so packages without a launchable activity are never returned.
            List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, 0);
            if (resolveInfos.size() > 0) {
                for (int i = 0; i < resolveInfos.size(); i++) {

                    ResolveInfo resolveInfo = resolveInfos.get(i);
                    AppInfo info = new AppInfo();
                    info.packageName = resolveInfo.activityInfo.packageName;
                    if (resolveInfo.loadIcon(packageManager) != null && resolveInfo.loadLabel(packageManager) != null&&!resolveInfo.activityInfo.packageName.equals(context.getPackageName()))
                    {
                        info.name = resolveInfo.loadLabel(packageManager).toString();
                        info.fastOpen = fastOpen;
                        // Both helpers query PackageManager by package name again, so a package
                        // removed between calls leaves path or icon null.
                        info.path = getApkPath(context, info.packageName);
                        info.icon = getIcon(context, info.packageName);
                        info.name = resolveInfo.loadLabel(packageManager).toString();
                        PackageInfo packageInfo = packageManager.getPackageInfo(resolveInfo.activityInfo.packageName, 0);
                        // FLAG_SYSTEM is set for preinstalled apps, including ones the user has
                        // updated, so all of them are dropped.
                        if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                            //非系统应用
                            myAppInfos.add(info);
                        }
                    }
                }
            }

        } catch (Exception e) {
            // Any exception, such as NameNotFoundException when a package disappears mid-scan,
            // ends the loop; entries gathered before it are still returned.
            Log.e(TAG, "===============" + "获取应用包信息失败");
        }
        return myAppInfos;
    }

    /**
     * Returns null when the package is not installed; getLabel and getApkPath behave the same way.
     */
    public static Drawable getIcon(Context ctx,String packageName){
        PackageManager pm = ctx.getPackageManager();
        Drawable icon = null;
        try {
            ApplicationInfo installed = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            icon =pm.getApplicationIcon(installed);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return icon;
    }
    public static String getLabel(Context ctx,String packageName){
        PackageManager pm = ctx.getPackageManager();
        String apkName = null;
        try {
            ApplicationInfo installed = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            apkName =pm.getApplicationLabel(installed).toString();
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkName;
    }
    /**
     * sourceDir is the full path of the package's base APK file.
     */
    public static String getApkPath(Context ctx,String packageName){
        PackageManager pm = ctx.getPackageManager();
        String apkPath = null;
        try {
            ApplicationInfo installed = pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            apkPath = installed.sourceDir;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return apkPath;
    }
}
