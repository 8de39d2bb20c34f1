/*
 * Checks that ApkTool.scanLocalInstallAppList returns only launchable user apps. Of three
 * installed packages (a user app, a system-flagged app and this app's own package), only the user
 * app should come back, with its label as name and fastOpen true. Each entry is joined as
 * name/package/fastOpen so one list comparison covers all fields.
 */
package io.virtualapp.duokai;

import org.junit.Test;

import io.virtualapp.AppTestCase;
import io.virtualapp.duokai.utils.ApkTool;
import io.virtualapp.home.models.AppInfo;

import java.util.ArrayList;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;

public class ApkToolTest extends AppTestCase {
    @Test
    public void listsNonSystemLauncherAppsButNotThisApp() {
        installApp("com.tencent.mm", "微信", false);
        installApp("com.android.settings", "设置", true);
        installApp(app.getPackageName(), "本应用", false);
        List<String> names = new ArrayList<>();
        for (AppInfo info : ApkTool.scanLocalInstallAppList(app.getPackageManager(), app, true)) {
            names.add(info.name + "/" + info.packageName + "/" + info.fastOpen);
        }
        assertEquals(asList("微信/com.tencent.mm/true"), names);
    }
}
