/*
 * Immutable row of the home list: package name, display label and icon, all fixed at construction.
 * The public packageName is what the presenter passes to the virtual core.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/** An installed clone of user 0. */
public class AppData {
    public final String packageName;
    private final String name;
    private final Drawable icon;

    public AppData(String packageName, String name, Drawable icon) {
        this.packageName = packageName;
        this.name = name;
        this.icon = icon;
    }

    public String getName() {
        return name;
    }

    public Drawable getIcon() {
        return icon;
    }
}
