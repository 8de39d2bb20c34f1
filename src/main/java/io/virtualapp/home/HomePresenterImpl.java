/*
 * Presenter for the home list that turns the virtual core's map of installed packages into AppData
 * rows, one per package and user id. User 0 becomes a plain AppData and any other user a
 * MultiplePackageAppData; userIdOf reverses that choice when launching or deleting. Labels and
 * icons are looked up through ApkTool.
 */
package io.virtualapp.home;

import android.app.Activity;

import com.lody.virtual.client.core.VirtualCore;

import io.virtualapp.duokai.utils.ApkTool;
import io.virtualapp.home.models.AppData;
import io.virtualapp.home.models.AppInfoLite;
import io.virtualapp.home.models.MultiplePackageAppData;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HomePresenterImpl implements HomeContract.HomePresenter {
    private final HomeContract.HomeView mView;
    private final Activity mActivity;

    /** The view must be an Activity. */
    public HomePresenterImpl(HomeContract.HomeView view) {
        mView = view;
        // The cast throws ClassCastException at construction if the view is not an Activity.
        // setPresenter is called last, so the view receives a presenter whose fields are already
        // set.
        mActivity = (Activity) view;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        List<AppData> apps = new ArrayList<>();
        try {
            // Each key is a package name and its value lists the user ids it is installed under,
            // e.g. {pkg: [0, 2]} gives two rows.
            for (Map.Entry<String, List<Integer>> e : VirtualCore.get().getInstalledApps().entrySet()) {
                for (int userId : e.getValue()) {
                    apps.add(toAppData(e.getKey(), userId));
                }
            }
        } catch (Exception e) {
            // Any failure while reading or converting abandons the whole list: the view gets
            // loadError and never loadFinish.
            mView.loadError(e);
            return;
        }
        mView.loadFinish(apps);
    }

    @Override
    public void launchApp(AppData data) {
        VirtualCore.get().launchApp(userIdOf(data), data.packageName);
    }

    @Override
    public void deleteApp(AppData data) {
        VirtualCore.get().uninstallPackageAsUser(userIdOf(data), data.packageName);
    }

    @Override
    public void addApp(AppInfoLite info) {
        // The user id returned by the install decides the row type in toAppData, and the view is
        // told to refresh that item.
        int userId = VirtualCore.get().installPackage(info.packageName);
        mView.refreshLauncherItem(toAppData(info.packageName, userId));
    }

    private AppData toAppData(String pkg, int userId) {
        String name = ApkTool.getLabel(mActivity, pkg);
        if (name == null) {
            name = pkg; // no longer installed on the phone
        }
        // A user id of 0 yields a plain AppData and every other id a MultiplePackageAppData; both
        // branches fetch the icon.
        return userId == 0 ? new AppData(pkg, name, ApkTool.getIcon(mActivity, pkg))
                : new MultiplePackageAppData(pkg, name, ApkTool.getIcon(mActivity, pkg), userId);
    }

    private static int userIdOf(AppData data) {
        return data instanceof MultiplePackageAppData ? ((MultiplePackageAppData) data).userId : 0;
    }
}
