/*
 * Base class for the Robolectric tests. Before each test it clears, by reflection, the static
 * instances of GetData and both AppConfig classes, and nulls the Contants statics and
 * PayTask.testResultStatus. It then starts an SdkServer and points Contants.BASE_URL at it, and it
 * stops that server after the test. Subclasses call installApp to make packages visible to the
 * package manager, register to get an UpdateBean, and waitFor to pump the main looper until
 * asynchronous work shows up.
 */
package io.virtualapp;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.alipay.sdk.app.PayTask;
import com.gtdev5.geetolsdk.mylibrary.GetData;
import com.gtdev5.geetolsdk.mylibrary.contants.Contants;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import sdkserver.SdkServer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Each test gets a fresh app, fresh singletons and its own server stand-in on this machine. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    /**
     * The Robolectric application for the current test, used as the Context for singletons and
     * views.
     */
    protected Application app;
    protected SdkServer server;

    @Before
    public void setUpApp() throws Exception {
        // GetData keeps its instance in sInstance and the two AppConfig classes keep theirs in
        // mInstance. If either field name changes, getDeclaredField throws NoSuchFieldException
        // and setup fails.
        for (Class<?> c : new Class<?>[]{GetData.class, com.gtdev5.geetolsdk.mylibrary.util.AppConfig.class,
                io.virtualapp.duokai.utils.AppConfig.class}) {
            Field f = c.getDeclaredField(c == GetData.class ? "sInstance" : "mInstance");
            f.setAccessible(true);
            f.set(null, null);
        }
        // Tests wait for these statics to become non-null, so they must start as null or such a
        // wait would pass at once.
        Contants.mUpdateBean = null;
        Contants.mVip = null;
        PayTask.testResultStatus = null;
        app = RuntimeEnvironment.getApplication();
        // BASE_URL is read from url() only after start returns, so it carries whatever port the
        // server is listening on.
        server = SdkServer.start(0);
        Contants.BASE_URL = server.url();
    }

    @After
    public void stopServer() {
        // As an @After method this runs even when the test body fails, so no server outlives its
        // test.
        server.stop();
    }

    /** Runs the main looper until the condition holds; fails after 5 s. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // 250 rounds of idling the main looper plus a 20 ms sleep give the 5 s budget. The sleep
        // lets background threads progress, and idle() then runs the main-thread tasks they post.
        for (int i = 0; i < 250 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // The condition is checked once more after the loop, so the failure only fires if it is
        // still false.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void waitForToast(String text) throws InterruptedException {
        // Only the most recent toast is compared, so a matching toast that a later one replaced
        // will not satisfy the wait.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Registers this device with the server stand-in, as the app's start does. */
    protected void register() throws InterruptedException {
        // Register completes asynchronously, and its completion is detected by
        // Contants.mUpdateBean becoming non-null.
        GetData.getInstance(app).Register();
        waitFor(() -> Contants.mUpdateBean != null);
    }

    /** Installs an app with a launcher activity on the phone. */
    protected void installApp(String packageName, String label, boolean system) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        // FLAG_SYSTEM marks the package as a system app, which list-scanning code can filter on.
        info.applicationInfo.flags = system ? ApplicationInfo.FLAG_SYSTEM : 0;
        shadowOf(app.getPackageManager()).installPackage(info);
        // An activity named packageName + ".Main" with a MAIN/LAUNCHER filter makes the package
        // appear in queries for launchable apps.
        ComponentName main = new ComponentName(packageName, packageName + ".Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, filter);
    }
}
