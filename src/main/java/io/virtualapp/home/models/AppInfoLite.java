/*
 * Immutable install request handed to HomePresenterImpl.addApp, which reads only packageName.
 * path, fastOpen and time are carried along but not used there.
 */
package io.virtualapp.home.models;

/** What is needed to install a clone. */
public class AppInfoLite {
    public final String packageName;
    public final String path;
    public final boolean fastOpen;
    public final long time;

    public AppInfoLite(String packageName, String path, boolean fastOpen, long time) {
        this.packageName = packageName;
        this.path = path;
        this.fastOpen = fastOpen;
        this.time = time;
    }
}
