// Plain stand-in for the app-virtualisation engine, which is not rebuilt: clones are records, launching opens the host app.
package com.lody.virtual.client.core;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.os.Build;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class VirtualCore {

    public interface OnEmitShortcutListener {
        Bitmap getIcon(Bitmap originIcon);

        String getName(String originName);
    }

    private static final VirtualCore sInstance = new VirtualCore();
    private static final String KEY = "clones";
    private Context mContext;
    private SharedPreferences mPrefs;
    private final Set<String> mClones = new HashSet<>(); // "pkg:userId"

    public static VirtualCore get() {
        return sInstance;
    }

    /** Loads the clones installed before. */
    public void startup(Context context) {
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mPrefs = mContext.getSharedPreferences("virtual_core", Context.MODE_PRIVATE);
        mClones.clear();
        mClones.addAll(mPrefs.getStringSet(KEY, Collections.emptySet()));
    }

    /** Installed clones: package name (sorted) to its user ids (ascending). */
    public Map<String, List<Integer>> getInstalledApps() {
        Map<String, List<Integer>> apps = new TreeMap<>();
        for (String c : mClones) {
            int i = c.lastIndexOf(':');
            List<Integer> users = apps.get(c.substring(0, i));
            if (users == null) {
                apps.put(c.substring(0, i), users = new ArrayList<>());
            }
            users.add(Integer.parseInt(c.substring(i + 1)));
        }
        for (List<Integer> users : apps.values()) {
            Collections.sort(users);
        }
        return apps;
    }

    /** Installs a clone of the package as its lowest free user (0 for the first) and returns that user. */
    public int installPackage(String pkg) {
        int userId = 0;
        while (mClones.contains(pkg + ":" + userId)) {
            userId++;
        }
        mClones.add(pkg + ":" + userId);
        save();
        return userId;
    }

    public boolean uninstallPackageAsUser(int userId, String pkg) {
        if (!mClones.remove(pkg + ":" + userId)) {
            return false;
        }
        save();
        return true;
    }

    /** Starts the package's launch activity; false when it has none. */
    public boolean launchApp(int userId, String pkg) {
        // userId is ignored, so every clone of a package opens the same installed app. The real
        // engine would run it inside that virtual user.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(pkg);
        if (intent == null) {
            return false;
        }
        mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        return true;
    }

    /** Asks the launcher to pin a shortcut to the clone; false when that is not possible. */
    public boolean createShortcut(int userId, String pkg, OnEmitShortcutListener listener) {
        PackageManager pm = mContext.getPackageManager();
        Intent intent = pm.getLaunchIntentForPackage(pkg);
        if (intent == null || Build.VERSION.SDK_INT < 26) {
            return false;
        }
        try {
            ApplicationInfo ai = pm.getApplicationInfo(pkg, 0);
            Drawable icon = pm.getApplicationIcon(ai);
            Bitmap bmp = Bitmap.createBitmap(Math.max(1, icon.getIntrinsicWidth()), Math.max(1, icon.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
            icon.setBounds(0, 0, bmp.getWidth(), bmp.getHeight());
            icon.draw(new Canvas(bmp));
            // Only the shortcut id carries the user. Its intent is the package's usual launch
            // intent, so every clone's shortcut opens the same app.
            ShortcutInfo info = new ShortcutInfo.Builder(mContext, pkg + "@" + userId)
                    .setShortLabel(listener.getName(pm.getApplicationLabel(ai).toString()))
                    .setIcon(Icon.createWithBitmap(listener.getIcon(bmp)))
                    .setIntent(intent)
                    .build();
            return mContext.getSystemService(ShortcutManager.class).requestPinShortcut(info, null);
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            return false;
        }
    }

    private void save() {
        // A new set each time, or the preferences would see no change.
        mPrefs.edit().putStringSet(KEY, new HashSet<>(mClones)).apply();
    }
}
