/*
 * The launcher activity is found through the package manager rather than named, started through
 * its full lifecycle, and the main looper is advanced three seconds before any view is read, so
 * work posted with delays during start-up has run. Everything after that only reads and prints
 * state; nothing is asserted, so the output is the only result.
 */
package com.sellelia;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start command (see README): launches the app in Robolectric as a phone would, through the
 * manifest's launcher entry and Application, lets the start-up delays pass and prints the screen.
 * Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
public class App_Start {
    @Test
    public void start() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sellelia");
        // The class comes from the launch intent's component and is loaded by reflection;
        // asSubclass throws if it is not an Activity, and the same intent is passed so the
        // activity sees its launch action.
        Activity activity = Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        // Runs every task due within the next three seconds on the paused main looper.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(3));
        ViewPager pager = activity.findViewById(R.id.viewpager);
        System.out.println("Application: " + activity.getApplication().getClass().getName());
        System.out.println("Activity: " + activity.getClass().getName() + ", title \"" + activity.getTitle() + "\"");
        System.out.println("Toolbar visible: " + (activity.findViewById(R.id.toolbar).getVisibility() == View.VISIBLE)
                + ", bottom bar visible: " + (activity.findViewById(R.id.bnView).getVisibility() == View.VISIBLE));
        for (int i = 0; i < pager.getAdapter().getCount(); i++) {
            System.out.println("Page " + i + ": " + pager.getAdapter().getPageTitle(i));
        }
        // There may be no dialog at all or one already dismissed, so both are checked; the casts
        // require both ids to be TextViews or subclasses.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("Dialog: " + ((TextView) dialog.findViewById(R.id.btn_download)).getText()
                    + " / " + ((TextView) dialog.findViewById(R.id.btn_nothanks)).getText());
        }
    }
}
