/*
 * The subtype and its userId let HomePresenterImpl.userIdOf tell a further clone apart from a
 * plain AppData. toAppData creates one for every nonzero user id.
 */
package io.virtualapp.home.models;

import android.graphics.drawable.Drawable;

/** A further clone of a package, installed as user userId (> 0). */
public class MultiplePackageAppData extends AppData {
    public final int userId;

    public MultiplePackageAppData(String packageName, String name, Drawable icon, int userId) {
        super(packageName, name, icon);
        this.userId = userId;
    }
}
