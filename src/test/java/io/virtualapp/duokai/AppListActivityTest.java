/*
 * Checks AppListActivity's picker. With four launchable user apps installed, the list fills to
 * four rows, and the com.tencent.mobileqq and com.sina.weibo entries come first in either order.
 * Clicking a row's add button finishes the activity with RESULT_OK and the package in the
 * appPackageName extra.
 */
package io.virtualapp.duokai;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import io.virtualapp.AppTestCase;
import io.virtualapp.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AppListActivityTest extends AppTestCase {
    @Test
    public void listsChatAppsFirstAndReturnsTheChosenOne() throws Exception {
        installApp("com.example.notes", "Notes", false);
        installApp("com.sina.weibo", "微博", false);
        installApp("com.example.zeta", "Zeta", false);
        installApp("com.tencent.mobileqq", "QQ", false);
        AppListActivity list = Robolectric.buildActivity(AppListActivity.class).setup().get();
        RecyclerView rv = list.findViewById(R.id.appListRv);
        // The adapter fills after setup returns, hence the wait on its count rather than an
        // immediate assert.
        waitFor(() -> rv.getAdapter().getItemCount() == 4);
        // Measure and layout within 1000×2000 make the RecyclerView create child views; without
        // this getChildAt returns nothing.
        rv.measure(0, 0);
        rv.layout(0, 0, 1000, 2000);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            names.add(((TextView) rv.getChildAt(i).findViewById(R.id.appName)).getText().toString());
        }
        // Compared as sets because the test fixes only which two apps lead, not their order.
        assertEquals(new HashSet<>(asList("QQ", "微博")), new HashSet<>(names.subList(0, 2)));
        // The row is found by its label, so the click hits that app wherever it was placed.
        rv.getChildAt(names.indexOf("微博")).findViewById(R.id.addClonedApp).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        assertEquals("com.sina.weibo", shadowOf(list).getResultIntent().getStringExtra("appPackageName"));
        assertTrue(list.isFinishing());
    }
}
