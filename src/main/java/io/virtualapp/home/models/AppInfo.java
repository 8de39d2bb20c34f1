/*
 * Mutable record filled field by field. The APK folder scan sets path, and fastOpen stays false
 * unless assigned.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/** An app of the phone (or an APK file) that can be cloned. */
public class AppInfo {
    public String packageName;
    public String path;
    public boolean fastOpen;
    public String name;
    public Drawable icon;
}
