/*
 * Runs the app's main screen: a three-page ViewPager (home web view, link page, downloads) driven
 * in step by a bottom bar, a side drawer and page swipes, with interstitial ads shown after delays
 * and on tab-tap counts. Static fields hold the activity's context, inflater, shared preferences
 * and a list of links already queued. They let the static dialog and download methods be called
 * from other classes, so those methods work only after onCreate has set the fields. Videos and
 * audio are handed to the system DownloadManager, while images are streamed to storage by an
 * AsyncTask with a progress dialog.
 */
package com.sellelia.Acivitys;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.sellelia.R;
import com.sellelia.ads.UnityAds;
import com.google.android.material.bottomnavigation.BottomNavigationView;
import com.google.android.material.navigation.NavigationView;
import com.unity3d.ads.IUnityAdsListener;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {
    NavigationView ad_navigationView;
    /**
     * The last link the watch option handed to the video screen, after the partial
     * percent-decoding in DownloadWindow.
     */
    public static String ad_finalurl;
    /**
     * Holds whichever download dialog, video or image, was built last, so the click listeners
     * dismiss the current one.
     */
    public static AlertDialog ad_downloadDialog;
    public static LayoutInflater ad_layoutInflater;
    /**
     * Assigned in onCreate; the static dialog and download methods and File_Download build
     * dialogs, toasts and system services from it.
     */
    public static Context ad_myContext;
    Toolbar ad_toolbar;
    ViewPager ad_viewPager;
    BottomNavigationView ad_bottomNavigationView;
    Fragment_Home ad_homeFragment;

    /**
     * Links already passed to the DownloadManager, shared by video and audio requests; nothing in
     * this class removes entries, so a link is refused for the rest of the process.
     */
    public static ArrayList<String> ad_downloadlist = new ArrayList<>();
    /**
     * Supplies and stores the running number used in video and audio file names.
     */
    public static Pref_Manager ad_pref;

    Dialog dialog;
    // bottom tab taps since the last interstitial ad
    int counter = 0;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // This show runs 2000 ms later, after fullAds further down in onCreate has started the ad
        // SDK initialisation.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                com.unity3d.ads.UnityAds.show(MainActivity.this, UnityAds.full_id);
            }
        }, 2000);

        ad_toolbar = findViewById(R.id.toolbar);
        ad_toolbar.setTitleTextColor(this.getResources().getColor(R.color.white));
        setSupportActionBar(ad_toolbar);
        setTitle("Home");
        ad_myContext = this;
        ad_layoutInflater = MainActivity.this.getLayoutInflater();
        DrawerLayout ad_drawer = findViewById(R.id.drawer_layout);

        ActionBarDrawerToggle ad_toggle = new ActionBarDrawerToggle(this, ad_drawer, ad_toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        ad_drawer.addDrawerListener(ad_toggle);
        ad_toggle.syncState();
        ad_homeFragment = new Fragment_Home();
        ad_pref = new Pref_Manager(MainActivity.this);

        ad_navigationView = findViewById(R.id.nav_view);
        ad_bottomNavigationView = findViewById(R.id.bnView);


        // The toolbar and bottom bar are made visible only after 1600 ms and 2700 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad_toolbar.setVisibility(View.VISIBLE);
            }
        }, 1600);

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                ad_bottomNavigationView.setVisibility(View.VISIBLE);
            }
        }, 2700);



        // Shows a promotion dialog that cannot be cancelled and closes only through its no-thanks
        // button.
        pramotionapp_dialog();


        fullAds();

        ad_navigationView.setNavigationItemSelectedListener(this);
        ad_navigationView.setItemIconTintList(null);

        ad_viewPager = findViewById(R.id.viewpager);
        ad_viewPager.setOffscreenPageLimit(3);
        // This first adapter has an empty fragment list, so its count is zero; ViewPager_Setup
        // replaces it at once with one whose count is three.
        ad_viewPager.setAdapter(new Adapter_ViewPager(getSupportFragmentManager()));
        ViewPager_Setup(ad_viewPager);


        ad_viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            public void onPageSelected(int position) {

                // Uses the page index as the bottom-menu index, so the order of menu items must
                // match pages 0 Home, 1 URL, 2 Downloads.
                ad_bottomNavigationView.getMenu().getItem(position).setChecked(true);
                if (position == 0) {
                    ad_navigationView.setCheckedItem(R.id.nav_home);
                    setTitle("Home");
                } else if (position == 1) {
                    setTitle("URL");
                    ad_toolbar.setVisibility(View.VISIBLE);
                } else if (position == 2) {
                    ad_navigationView.setCheckedItem(R.id.nav_downloads);
                    setTitle("Downloads");
                    ad_toolbar.setVisibility(View.VISIBLE);
                }
            }

            public void onPageScrollStateChanged(int state) {
            }
        });


        // Bottom taps move the pager and keep the drawer and title in step; the Links and
        // Downloads tabs share one counter that triggers an interstitial and resets it, while Home
        // leaves it unchanged.
        ad_bottomNavigationView.setOnNavigationItemSelectedListener(new BottomNavigationView.OnNavigationItemSelectedListener() {
            @Override
            public boolean onNavigationItemSelected(MenuItem menuItem) {
                switch (menuItem.getItemId()) {
                    case R.id.action_bottom_home:
                        setTitle("Home");
                        ad_viewPager.setCurrentItem(0, true);
                        ad_navigationView.setCheckedItem(R.id.nav_home);
                        ad_toolbar.setVisibility(View.VISIBLE);
                        break;

                    case R.id.action_bottom_links:

                        // Example: Links, Links, Downloads moves counter 0 to 1 to 2, so the
                        // Downloads tap sees 2, shows an ad and resets to 0; four Links taps in a
                        // row show the ad on the fourth.
                        if (counter == 3) {
                            com.unity3d.ads.UnityAds.show(MainActivity.this, UnityAds.full_id);

                            setTitle("URL");
                            ad_viewPager.setCurrentItem(1, true);
                            ad_toolbar.setVisibility(View.VISIBLE);
                            counter = 0;
                        } else {
                            setTitle("URL");
                            ad_viewPager.setCurrentItem(1, true);
                            ad_toolbar.setVisibility(View.VISIBLE);
                            counter++;
                        }
                        break;
                    case R.id.action_bottom_downloads:

                        if (counter == 2) {
                            com.unity3d.ads.UnityAds.show(MainActivity.this, UnityAds.full_id);

                            setTitle("Downloads");
                            ad_viewPager.setCurrentItem(2, true);
                            ad_navigationView.setCheckedItem(R.id.nav_downloads);
                            ad_toolbar.setVisibility(View.VISIBLE);
                            counter = 0;

                        } else {
                            setTitle("Downloads");
                            ad_viewPager.setCurrentItem(2, true);
                            ad_navigationView.setCheckedItem(R.id.nav_downloads);
                            ad_toolbar.setVisibility(View.VISIBLE);
                            counter++;

                        }

                        break;
                }

                // Returning false leaves the tapped item unchecked here; it becomes checked
                // through the page change listener when the pager settles on its page.
                return false;

            }
        });

        // A caller can pass isToDownloads to open the pager on page 1 and mark the downloads
        // drawer item; the network check inside runs only if the pager did not end up on page 1.
        boolean ad_fromDownloads = getIntent().getBooleanExtra("isToDownloads", false);
        if (ad_fromDownloads) {
            ad_viewPager.setCurrentItem(1, true);
            ad_navigationView.setCheckedItem(R.id.nav_downloads);
            if (ad_viewPager.getCurrentItem() != 1) {
                if (!NetWork()) {
                    startActivity(new Intent(MainActivity.this, NetActivity.class));
                    finish();
                }

            }
        }
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open drawer, then returns to page 0 from any other page, then steps
        // back in the home web view, and only leaves the activity when none of these applies.
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (ad_viewPager.getCurrentItem() != 0) {
                setTitle("Home");
                ad_viewPager.setCurrentItem(0, true);
                ad_navigationView.setCheckedItem(R.id.nav_home);
            } else {
                // Reads the home fragment's static web view, so that fragment must have created it
                // before back is pressed on page 0.
                if (Fragment_Home.md_mWebview.canGoBack()) {
                    Fragment_Home.md_mWebview.goBack();
                } else {
                    super.onBackPressed();
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.activity_home, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // noinspection SimplifiableIfStatement
        if (item.getItemId() == R.id.action_saved) {
            // The saved menu action shows an interstitial, loads the saved-items page into the
            // home web view and switches to page 0.
            com.unity3d.ads.UnityAds.show(MainActivity.this, UnityAds.full_id);

            Fragment_Home.md_mWebview.loadUrl("https://m.facebook.com/saved/");
            ad_viewPager.setCurrentItem(0, true);
            ad_navigationView.setCheckedItem(R.id.nav_home);
            ad_toolbar.setVisibility(View.VISIBLE);
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * Builds and shows a dialog with watch, video-download and audio-download options for one
     * link; it depends on ad_layoutInflater and ad_myContext from onCreate.
     */
    public static void DownloadWindow(final String link, String title) {
        View view = ad_layoutInflater.inflate(R.layout.videodown_dialog, null);
        AlertDialog.Builder ad_download_Finalalert = new AlertDialog.Builder(ad_myContext);
        ad_download_Finalalert.setView(view);
        ad_download_Finalalert.setCancelable(true);
        ad_downloadDialog = ad_download_Finalalert.create();

        LinearLayout lWatch = view.findViewById(R.id.cl_watch);

        LinearLayout lSd = view.findViewById(R.id.cl_sd);
        LinearLayout cl_Audio = view.findViewById(R.id.cl_audio);

        lWatch.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                ad_downloadDialog.dismiss();

                ad_finalurl = link;
                ad_finalurl = ad_finalurl.replaceAll("%3A", ":");
                ad_finalurl = ad_finalurl.replaceAll("%2F", "/");
                ad_finalurl = ad_finalurl.replaceAll("%3F", "?");
                ad_finalurl = ad_finalurl.replaceAll("%3D", "=");
                ad_finalurl = ad_finalurl.replaceAll("%26", "&");

                // The video screen receives the decoded link under the videofilename extra.
                Intent intent = new Intent(ad_myContext, Video_Activity.class);
                intent.putExtra("videofilename", ad_finalurl);
                ad_myContext.startActivity(intent);
            }
        });

        lSd.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String links = link;
                links = links.replaceAll("%3A", ":");
                links = links.replaceAll("%2F", "/");
                links = links.replaceAll("%3F", "?");
                links = links.replaceAll("%3D", "=");
                links = links.replaceAll("%26", "&");


                // Video_Download silently does nothing unless the decoded link contains .mp4.
                MainActivity.Video_Download(links);
                ad_downloadDialog.dismiss();
            }
        });

        cl_Audio.setOnClickListener(new View.OnClickListener() {
            public void onClick(View arg0) {
                String links = link;
                links = links.replaceAll("%3A", ":");
                links = links.replaceAll("%2F", "/");
                links = links.replaceAll("%3F", "?");
                links = links.replaceAll("%3D", "=");
                links = links.replaceAll("%26", "&");

                MainActivity.Audio_Download(links);
                ad_downloadDialog.dismiss();
            }
        });
        ad_downloadDialog.show();
    }

    /**
     * Shows a dialog whose image option starts File_Download on the link and whose cancel option
     * only closes it.
     */
    public static void Download_WindowImage(final String imageLink, String title) {

        View view = ad_layoutInflater.inflate(R.layout.download_image_dialog, null);
        AlertDialog.Builder builder = new AlertDialog.Builder(ad_myContext);
        builder.setView(view);
        builder.setCancelable(true);
        ad_downloadDialog = builder.create();

        LinearLayout cancel = view.findViewById(R.id.tv_cancel);
        LinearLayout img = view.findViewById(R.id.cl_img);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ad_downloadDialog.dismiss();
            }
        });


        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new task is needed for each download because an AsyncTask runs once; it is
                // built here on the UI thread, where its ProgressDialog field is created.
                new File_Download().execute(imageLink);
                ad_downloadDialog.dismiss();
            }
        });

        ad_downloadDialog.show();

    }

    /**
     * Streams one URL into a dated PNG file on external storage, driving a horizontal progress
     * dialog from the bytes read, and reports the outcome with a toast.
     */
    public static class File_Download extends AsyncTask<String, Integer, Long> {

        private String PATH;
        /**
         * Created when the task is constructed, from the static context, so the task must be built
         * after onCreate has run.
         */
        ProgressDialog mProgressDialog = new ProgressDialog(ad_myContext);


        @Override
        public void onPreExecute() {
            super.onPreExecute();
            mProgressDialog.setMessage("Downloading");
            mProgressDialog.setIndeterminate(false);
            mProgressDialog.setMax(100);
            mProgressDialog.setCancelable(true);
            mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            mProgressDialog.show();

        }

        @Override
        public Long doInBackground(String... urls) {
            try {
                // The first connection is used only for the content length; the bytes are then
                // read through a second stream opened with url.openStream.
                URL url = new URL(urls[0]);
                URLConnection connection = url.openConnection();
                connection.connect();
                // The name changes only once a minute, so downloads started within the same minute
                // get the same file name.
                DateFormat df = new SimpleDateFormat("dd_MM_yyyy HH:mm", Locale.getDefault());
                String date = df.format(new Date());

                String filename = "Image_" + date + ".png";

                int fileLength = connection.getContentLength();

                File folder;

                // From Android Q the folder sits under the public Pictures directory; earlier
                // versions use a folder named after the app at the storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    PATH = Environment.getExternalStorageDirectory().toString() + File.separator + Environment.DIRECTORY_PICTURES + "/" + ad_myContext.getString(R.string.app_name) + "/";
                    folder = new File(PATH);
                    if (!folder.exists()) {
                        // mkdir creates only the last folder, so the parent directory must already
                        // exist.
                        folder.mkdir();
                    }

                } else {
                    PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + ad_myContext.getString(R.string.app_name) + "/";
                    folder = new File(PATH);
                    if (!folder.exists()) {
                        folder.mkdir();
                    }
                }
                InputStream input = new BufferedInputStream(url.openStream());
                OutputStream output = new FileOutputStream(PATH + filename);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // Progress is a percentage of the reported length, when there is one. Example:
                    // 512 of 2048 bytes gives 25.
                    if (fileLength > 0) publishProgress((int) (total * 100 / fileLength));
                    output.write(data, 0, count);
                }
                output.flush();
                output.close();
                input.close();
                // The byte count returned reaches onPostExecute; any exception instead leads to
                // the null return below.
                return total;

            } catch (Exception e) {
                // reported in onPostExecute
            }
            return null;
        }

        /**
         * With a known length the dialog was already dismissed when progress hit 100, so isShowing
         * is false and no second toast is shown here.
         */
        @Override
        public void onPostExecute(Long result) {
            // null is a failed download; a download of unknown length has published no progress.
            if (result == null || mProgressDialog.isShowing()) {
                mProgressDialog.dismiss();
                Toast.makeText(ad_myContext, result == null ? "Image download failed"
                        : "Image Downloaded Successfully..", Toast.LENGTH_SHORT).show();
            }
        }

        @Override
        public void onProgressUpdate(Integer... progress) {
            mProgressDialog.setProgress(progress[0]);

            // With a known length, the dialog closes and the success toast appears when the
            // progress reaches exactly the maximum of 100.
            if (mProgressDialog.getProgress() == mProgressDialog.getMax()) {
                mProgressDialog.dismiss();
                Toast.makeText(ad_myContext, "Image Downloaded Successfully..", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Queues a video link with the system DownloadManager under a numbered name, skipping links
     * without .mp4 and links already queued this process.
     */
    public static void Video_Download(String links) {
        int filename;

        Log.d("logVideoData", "Link: " + links);

        // Any link without .mp4 falls through with no toast or log beyond the one above.
        if (links.contains(".mp4")) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + ad_myContext.getString(R.string.app_name));
                folder.mkdirs();

            } else {
                File folder = new File(Environment.getExternalStorageDirectory() + File.separator + ad_myContext.getString(R.string.app_name));
                folder.mkdirs();

            }

            DownloadManager.Request request = new DownloadManager.Request(Uri.parse(links));

            // Example: if the stored number is 4 the file is Video_4.mp4 and 5 is saved after
            // queueing; a refused duplicate leaves the number at 4.
            filename = ad_pref.getFileName();

            request.allowScanningByMediaScanner();
            request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
            request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

                // The destination path matches the folder created above for the same Android
                // version.
                request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, ad_myContext.getString(R.string.app_name) + File.separator + "Video_"+filename+".mp4" );
            } else {
                request.setDestinationInExternalPublicDir(ad_myContext.getString(R.string.app_name), "Video_"+filename+".mp4" );

            }

            DownloadManager manager = (DownloadManager) ad_myContext.getSystemService(DOWNLOAD_SERVICE);
            // The check covers audio requests too, so a link already queued as audio is refused
            // here as a video.
            if (ad_downloadlist.contains(links)) {
                Toast.makeText(ad_myContext, "Video already downloading...", Toast.LENGTH_SHORT).show();
            } else {
                ad_downloadlist.add(links);

                manager.enqueue(request);
                Toast.makeText(ad_myContext, "Downloading video...", Toast.LENGTH_SHORT).show();

                ad_pref.setFileName(filename+1);

            }
        }
    }

    /**
     * Same flow as Video_Download with an Audio_ prefix and .mp3 name, but with no check of the
     * link's extension.
     */
    public static void Audio_Download(String links) {
        int filename;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + ad_myContext.getString(R.string.app_name));
            folder.mkdirs();

        } else {
            File folder = new File(Environment.getExternalStorageDirectory() + File.separator + ad_myContext.getString(R.string.app_name));
            folder.mkdirs();

        }

        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(links));

        filename = ad_pref.getFileName();

        request.allowScanningByMediaScanner();
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The file is named .mp3 whatever the link actually serves.
            request.setDestinationInExternalPublicDir(Environment.DIRECTORY_PICTURES, ad_myContext.getString(R.string.app_name) + File.separator + "Audio_"+filename+".mp3" );

        } else {
            request.setDestinationInExternalPublicDir(ad_myContext.getString(R.string.app_name), "Audio_"+filename+".mp3");
        }


        DownloadManager manager = (DownloadManager) ad_myContext.getSystemService(DOWNLOAD_SERVICE);
        if (ad_downloadlist.contains(links)) {
            Toast.makeText(ad_myContext, "Audio already downloading...", Toast.LENGTH_SHORT).show();

        } else {
            ad_downloadlist.add(links);

            manager.enqueue(request);
            Toast.makeText(ad_myContext, "Downloading audio...", Toast.LENGTH_SHORT).show();
            ad_pref.setFileName(filename+1);

        }

    }

    /**
     * Each drawer choice acts, then the drawer is closed; returning true marks the tapped item as
     * selected.
     */
    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home reloads the start page in the home web view and shows the web layout in place of
        // the how-to layout.
        if (id == R.id.nav_home) {
            ad_viewPager.setCurrentItem(0, true);
            ad_navigationView.setCheckedItem(R.id.nav_home);
            Fragment_Home.md_mWebview.loadUrl("https://m.facebook.com/");
            Fragment_Home.md_how_to_lay.setVisibility(View.GONE);
            Fragment_Home.md_web_lay.setVisibility(View.VISIBLE);
            setTitle("Home");

        } else if (id == R.id.nav_downloads) {
            ad_viewPager.setCurrentItem(2, true);
            ad_navigationView.setCheckedItem(R.id.nav_downloads);

        } else if (id == R.id.nav_saved_post) {
            ad_navigationView.setCheckedItem(R.id.nav_saved_post);
            ad_viewPager.setCurrentItem(0, true);
            Fragment_Home.md_mWebview.loadUrl("https://m.facebook.com/saved/");
        } else if (id == R.id.nav_how_to) {
            // The how-to entry shows an interstitial and opens page 1.
            com.unity3d.ads.UnityAds.show(MainActivity.this, UnityAds.full_id);

            ad_viewPager.setCurrentItem(1, true);
            ad_navigationView.setCheckedItem(R.id.nav_how_to);
        } else if (id == R.id.nav_share) {
            String appPackageName = getPackageName();
            Intent shareIntent = new Intent();
            shareIntent.setAction(Intent.ACTION_SEND);
            // The shared text links to this app's own store page, built from its package name.
            shareIntent.putExtra(Intent.EXTRA_TEXT, "Check out "+getResources().getString(R.string.app_name)+" App at: https://play.google.com/store/apps/details?id=" + appPackageName);
            shareIntent.setType("text/plain");
            startActivity(shareIntent);
        } else if (id == R.id.nav_rate) {
            String appPackageName = getPackageName();
            // Tries the store app's market scheme first and falls back to the web page when no
            // activity handles it.
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
            }
        } else if (id == R.id.nav_exit_app) {
            // Exit only finishes this activity.
            finish();

        } else if (id == R.id.nav_more_app) {
            // Opens the developer page with FLAG_ACTIVITY_NEW_TASK, retrying without the flag if
            // no activity is found.
            Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio"));
            try {
                openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(openUrlIntent);
            } catch (android.content.ActivityNotFoundException anfe) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/developer?id=Sample+Studio")));
            }

        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Pages 0 to 2 get fresh instances from each fragment's newInstance, so the list fragments are
     * used only for the count and for positions above 2.
     */
    class Adapter_ViewPager extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        public Adapter_ViewPager(FragmentManager fm) {
            super(fm);
        }

        public Fragment getItem(int position) {
            if (position ==0) {
                return Fragment_Home.newInstance(position);
            }

             if (position ==1) {
                return Fragment_Link.newInstance(position);
            }
             if (position ==2) {
                return Fragment_Download.newInstance(position);
            }
            return this.mFragmentList.get(position);
        }

        /**
         * The page count equals the number of addFragment calls, which is three after
         * ViewPager_Setup.
         */
        public int getCount() {
            return this.mFragmentList.size();
        }

        public void addFragment(Fragment f, String s) {
            this.mFragmentList.add(f);
            this.mFragmentTitleList.add(s);
        }

        public CharSequence getPageTitle(int position) {
            return this.mFragmentTitleList.get(position);
        }
    }


    /**
     * Installs the adapter that the pager really uses; its three entries set the page count and
     * titles.
     */
    private void ViewPager_Setup(ViewPager viewPager) {
        Adapter_ViewPager adapter = new Adapter_ViewPager(getSupportFragmentManager());

        adapter.addFragment(new Fragment_Home(), "Home");
        adapter.addFragment(new Fragment_Home(), "URL");
        adapter.addFragment(new Fragment_Download(), "Saved");

        viewPager.setAdapter(adapter);
    }

    /**
     * Title-cases only the first code point and leaves the rest unchanged; example: abc becomes
     * Abc, and Abc is returned as the same instance.
     */
    public static String capitalize(String str) {
        if (str == null || str.length() == 0) {
            return str;
        }
        int strLen = str.length();
        int firstCodepoint = str.codePointAt(0);
        int newCodePoint = Character.toTitleCase(firstCodepoint);
        if (firstCodepoint == newCodePoint) {

            return str;
        } else {

            // Sized by char count, which is never below the code-point count; outOffset trims the
            // result, so a surrogate pair after the first character is copied as one code point.
            int[] newCodePoints = new int[strLen];
            int outOffset = 0;
            newCodePoints[outOffset++] = newCodePoint;
            for (int inOffset = Character.charCount(firstCodepoint); inOffset < strLen; ) {
                int codepoint = str.codePointAt(inOffset);
                newCodePoints[outOffset++] = codepoint;
                inOffset += Character.charCount(codepoint);
            }
            return new String(newCodePoints, 0, outOffset);
        }
    }

    //check network connection
    private boolean NetWork() {
        // getActiveNetworkInfo returns null with no active network, which counts as offline.
        ConnectivityManager connectivityManager = (ConnectivityManager) this.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs after onCreate and on every return to the screen; when offline it opens the
        // no-network screen and closes this one.
        if (!NetWork()) {
            startActivity(new Intent(MainActivity.this, NetActivity.class));
            finish();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

    }


    /**
     * The dialog cannot be cancelled; the download button opens a store page but leaves the dialog
     * open, so only no-thanks closes it.
     */
    public void pramotionapp_dialog() {
        dialog = new Dialog(this);
        dialog.setContentView(R.layout.apppramotion_layout);
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        TextView btn_download = dialog.findViewById(R.id.btn_download);
        TextView btn_nothanks = dialog.findViewById(R.id.btn_nothanks);


        btn_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // FLAG_ACTIVITY_NEW_TASK is added before launching; if no activity handles the
                // link it is retried as a plain view intent.
                Intent openUrlIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.promoapp"));
                try {
                    openUrlIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(openUrlIntent);
                } catch (android.content.ActivityNotFoundException anfe) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.example.promoapp")));
                }

            }
        });

        btn_nothanks.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
    }

    public void fullAds() {

        // Starts the ad SDK with the game ID and test-mode flag from UnityAds; every show call in
        // this class relies on this having run.
        com.unity3d.ads.UnityAds.initialize(this, UnityAds.unityGameID, new Ads_Listener(), UnityAds.testMode);
    }

    /**
     * All four callbacks are empty, so ad readiness, completion and errors have no effect on the
     * screen.
     */
    private class Ads_Listener implements IUnityAdsListener {

        @Override
        public void onUnityAdsReady(String placementId) {

        }

        @Override
        public void onUnityAdsStart(String placementId) {

        }

        @Override
        public void onUnityAdsFinish(String placementId, com.unity3d.ads.UnityAds.FinishState result) {

        }

        @Override
        public void onUnityAdsError(com.unity3d.ads.UnityAds.UnityAdsError error, String message) {

        }
    }


}
