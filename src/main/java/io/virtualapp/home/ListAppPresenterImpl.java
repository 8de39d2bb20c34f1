/*
 * Presenter that lists cloneable apps from one of two sources. Either it loads the installed apps
 * from AppRepository asynchronously, or it reads the .apk files of a given folder synchronously on
 * the calling thread. In both cases the view sees startLoading first and then loadFinish.
 */
package io.virtualapp.home;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import io.virtualapp.home.models.AppInfo;
import io.virtualapp.home.repo.AppRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ListAppPresenterImpl implements ListAppContract.ListAppPresenter {
    private final Activity mActivity;
    private final ListAppContract.ListAppView mView;
    private final File mFrom;

    /** from: a folder of APK files to list instead of the installed apps, or null. */
    public ListAppPresenterImpl(Activity activity, ListAppContract.ListAppView view, File from) {
        mActivity = activity;
        mView = view;
        mFrom = from;
        view.setPresenter(this);
    }

    @Override
    public void start() {
        mView.startLoading();
        if (mFrom == null) {
            // loadFinish is attached to the promise's done handler, so only a resolved scan
            // reaches the view, on the main thread.
            new AppRepository(mActivity).getInstalledApps(mActivity).done(mView::loadFinish);
        } else {
            mView.loadFinish(scanApks(mFrom));
        }
    }

    private List<AppInfo> scanApks(File dir) {
        List<AppInfo> apps = new ArrayList<>();
        // Matches the extension case-insensitively, so APP.APK counts. Only the folder itself is
        // listed, not its subfolders.
        File[] files = dir.listFiles((d, n) -> n.toLowerCase().endsWith(".apk"));
        // listFiles returns null when the folder is missing, is not a directory or cannot be read,
        // which gives an empty list.
        if (files == null) {
            return apps;
        }
        PackageManager pm = mActivity.getPackageManager();
        for (File f : files) {
            PackageInfo pkg = pm.getPackageArchiveInfo(f.getPath(), 0);
            // Files the package manager cannot parse as a package are skipped without notice.
            if (pkg == null || pkg.applicationInfo == null) {
                continue;
            }
            ApplicationInfo ai = pkg.applicationInfo;
            // Label and icon are read from the file itself.
            ai.sourceDir = ai.publicSourceDir = f.getPath();
            AppInfo info = new AppInfo();
            info.path = f.getPath();
            info.packageName = pkg.packageName;
            // loadLabel falls back to the package name when the archive declares no label.
            info.name = ai.loadLabel(pm).toString();
            info.icon = ai.loadIcon(pm);
            apps.add(info);
        }
        return apps;
    }
}
