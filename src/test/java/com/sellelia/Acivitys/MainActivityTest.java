/*
 * Robolectric tests for MainActivity's start-up and navigation, plus helpers the other test
 * classes share: launch, forgetFileProviderRoots, and idle, which advances the main looper. The
 * tests cover the start-up folder, the delayed toolbar and bottom bar, and the three pages. They
 * also cover the no-network detour and the home web view's URLs and back handling. Other tests
 * check that tabs, swipes and drawer items keep the page, title, checked items and ad count in
 * step, then the drawer's share, rate, more-apps and exit items, and capitalize.
 */
package com.sellelia.Acivitys;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Environment;
import android.view.View;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.sellelia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /** Starts the app as a phone does: the manifest's launcher entry, after the Application. */
    static MainActivity launch() {
        // getLaunchIntentForPackage resolves the manifest's launcher activity, and setup drives
        // the activity through create, start and resume until it is visible.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.sellelia");
        return (MainActivity) Robolectric.buildActivity(MainActivity.class, launch).setup().get();
    }

    /** FileProvider keeps the roots it first saw, but each Robolectric test has its own storage. */
    static void forgetFileProviderRoots() throws Exception {
        // getDeclaredField throws if the private field is absent, which fails the calling test
        // instead of silently keeping old roots.
        Field cache = FileProvider.class.getDeclaredField("sCache");
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Runs the main-looper tasks that fall due within the given time, so delayed posts such as the
     * toolbar reveal happen.
     */
    static void idle(long millis) {
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void startMakesFolderShowsPromoBarsAndThreePages() {
        MainActivity activity = launch();
        // The download folder exists right after launch, and a dialog is already showing.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Pictures/Sellelia").isDirectory());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The toolbar is hidden at launch and shown within 1600 ms. The bottom bar appears later,
        // between 1600 and 2700 ms.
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
        // All three pages exist as fragments at once, not only the visible one.
        assertEquals(3, activity.ad_viewPager.getAdapter().getCount());
        assertTrue(pages.contains(Fragment_Home.class) && pages.contains(Fragment_Link.class)
                && pages.contains(Fragment_Download.class));
        assertEquals("Home", activity.getTitle());
    }

    private static void drawer(MainActivity activity, int id) {
        activity.ad_navigationView.getMenu().performIdentifierAction(id, 0);
    }

    private static void tab(MainActivity activity, int id) {
        activity.findViewById(id).performClick();
    }

    /**
     * Ads are counted by the log lines they leave under this tag.
     */
    private static int ads() {
        return ShadowLog.getLogsForTag("UnityAds").size();
    }

    @Test
    public void noNetworkShowsNetActivityAndRetryReturns() {
        // A null active network makes launch hand off to NetActivity and finish MainActivity. The
        // retry button starts MainActivity again and finishes itself.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        MainActivity activity = launch();
        Intent net = shadowOf(activity).getNextStartedActivity();
        assertEquals(NetActivity.class.getName(), net.getComponent().getClassName());
        assertTrue(activity.isFinishing());
        NetActivity retry = Robolectric.buildActivity(NetActivity.class, net).setup().get();
        retry.findViewById(R.id.btn_retry).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(retry).getNextStartedActivity().getComponent().getClassName());
        assertTrue(retry.isFinishing());
    }

    @Test
    public void homeWebPageLoadsSavedReloadsAndWalksBack() {
        MainActivity activity = launch();
        ShadowWebView web = shadowOf(Fragment_Home.md_mWebview);
        // The start page loads at once, while the how-to layout stays visible.
        assertEquals("https://m.facebook.com/", web.getLastLoadedUrl());
        assertEquals(View.VISIBLE, Fragment_Home.md_how_to_lay.getVisibility());
        // The drawer's Saved item and the toolbar action both load the saved page. Home reloads
        // the start page and swaps the how-to layout for the web layout.
        drawer(activity, R.id.nav_saved_post);
        assertEquals("https://m.facebook.com/saved/", web.getLastLoadedUrl());
        drawer(activity, R.id.nav_home);
        assertEquals("https://m.facebook.com/", web.getLastLoadedUrl());
        assertEquals(View.GONE, Fragment_Home.md_how_to_lay.getVisibility());
        assertEquals(View.VISIBLE, Fragment_Home.md_web_lay.getVisibility());
        shadowOf(activity).clickMenuItem(R.id.action_saved);
        assertEquals("https://m.facebook.com/saved/", web.getLastLoadedUrl());

        // Back walks the web view's history while it can; with no history left, back finishes the
        // activity.
        web.setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        web.setCanGoBack(false);
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tabsSwipesAndDrawerMovePagesTitlesChecksAndAds() {
        MainActivity activity = launch();
        // One ad has been logged by the end of the 2700 ms start-up.
        idle(2700);
        assertEquals(1, ads());
        // In this sequence the third and eighth tab taps each log an ad. The other taps log none,
        // including taps on the tab already current.
        tab(activity, R.id.action_bottom_links);
        assertEquals(1, activity.ad_viewPager.getCurrentItem());
        // A tab sets the page, the title and the bottom bar's selection, and it checks the
        // matching drawer item.
        assertEquals("URL", activity.getTitle());
        assertEquals(R.id.action_bottom_links, activity.ad_bottomNavigationView.getSelectedItemId());
        tab(activity, R.id.action_bottom_links);
        assertEquals(1, ads());
        tab(activity, R.id.action_bottom_downloads);
        assertEquals(2, ads());
        assertEquals(2, activity.ad_viewPager.getCurrentItem());
        assertEquals("Downloads", activity.getTitle());
        assertEquals(R.id.nav_downloads, activity.ad_navigationView.getCheckedItem().getItemId());
        tab(activity, R.id.action_bottom_home);
        assertEquals(0, activity.ad_viewPager.getCurrentItem());
        assertEquals(R.id.nav_home, activity.ad_navigationView.getCheckedItem().getItemId());
        tab(activity, R.id.action_bottom_links);
        tab(activity, R.id.action_bottom_links);
        tab(activity, R.id.action_bottom_links);
        assertEquals(2, ads());
        tab(activity, R.id.action_bottom_links);
        assertEquals(3, ads());

        // A pager change alone, as from a swipe, also updates the title and the bottom selection.
        activity.ad_viewPager.setCurrentItem(2, true);
        assertEquals("Downloads", activity.getTitle());
        assertEquals(R.id.action_bottom_downloads, activity.ad_bottomNavigationView.getSelectedItemId());
        // The how-to drawer item shows page 1 and logs an ad.
        drawer(activity, R.id.nav_how_to);
        assertEquals(1, activity.ad_viewPager.getCurrentItem());
        assertEquals(4, ads());
        drawer(activity, R.id.nav_downloads);
        assertEquals(2, activity.ad_viewPager.getCurrentItem());
        // Back from page 2 returns to Home instead of closing the app.
        activity.onBackPressed();
        assertEquals(0, activity.ad_viewPager.getCurrentItem());
        assertEquals("Home", activity.getTitle());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void drawerSharesRatesOpensMoreAppsAndExits() {
        MainActivity activity = launch();
        // Share sends an ACTION_SEND whose text ends with the app's store page address.
        drawer(activity, R.id.nav_share);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://play.google.com/store/apps/details?id=com.sellelia"));

        // With activity checking on, startActivity fails for any intent that nothing resolves.
        // While only the web store address resolves, Rate opens it; once the market address
        // resolves too, Rate opens that instead.
        shadowOf(activity.getApplication()).checkActivities(true);
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.sellelia"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(web, browser);
        drawer(activity, R.id.nav_rate);
        assertEquals(web.getData(), shadowOf(activity).getNextStartedActivity().getData());
        Intent market = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.sellelia"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(market, browser);
        drawer(activity, R.id.nav_rate);
        assertEquals(market.getData(), shadowOf(activity).getNextStartedActivity().getData());

        // Checking is off again, so More apps is accepted and starts the developer page.
        shadowOf(activity.getApplication()).checkActivities(false);
        drawer(activity, R.id.nav_more_app);
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString()
                .startsWith("https://play.google.com/store/apps/developer?id="));
        // Exit finishes the activity.
        drawer(activity, R.id.nav_exit_app);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void capitalizeTitleCasesTheFirstCodePointOnly() {
        // Only the first code point is upper-cased, and the rest keeps its case.
        assertEquals("Hello wORLD", MainActivity.capitalize("hello wORLD"));
        // A supplementary letter stored as a surrogate pair is upper-cased as one code point, not
        // as two chars.
        assertEquals("\uD801\uDC00\uD801\uDC28x", MainActivity.capitalize("\uD801\uDC28\uD801\uDC28x"));
        // null comes back as null.
        assertNull(MainActivity.capitalize(null));
        assertEquals("", MainActivity.capitalize(""));
        String capitalised = "Hello";
        // A string that already starts upper-case comes back as the same instance, not a copy.
        assertSame(capitalised, MainActivity.capitalize(capitalised));
    }
}
