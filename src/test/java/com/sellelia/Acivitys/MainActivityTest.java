package com.sellelia.Acivitys;

import android.content.Intent;
import android.os.Environment;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.sellelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a phone does: the manifest's launcher entry, after the Application. */
    static MainActivity launch() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sellelia");
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startMakesFolderShowsPromoBarsAndThreePages() {
        MainActivity activity = launch();
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Sellelia").isDirectory());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, activity.ad_toolbar.getVisibility());
        idle(1600);
        assertEquals(View.VISIBLE, activity.ad_toolbar.getVisibility());
        assertEquals(View.GONE, activity.ad_bottomNavigationView.getVisibility());
        idle(1100);
        assertEquals(View.VISIBLE, activity.ad_bottomNavigationView.getVisibility());
        List<Class<?>> pages = new ArrayList<>();
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            pages.add(fragment.getClass());
        }
        assertEquals(3, activity.ad_viewPager.getAdapter().getCount());
        assertTrue(pages.contains(Fragment_Home.class) && pages.contains(Fragment_Link.class)
                && pages.contains(Fragment_Download.class));
        assertEquals("Home", activity.getTitle());
    }
}
