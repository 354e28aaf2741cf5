/*
 * Robolectric tests that drive MainActivity's download dialog from both entry points: the home web
 * view's URL interception and long-press handler, and the link page's paste button. The video test
 * checks where the DownloadManager requests point, how the file counter advances, and that
 * repeated or non-video links are refused. The image test serves bytes from a local HTTP server
 * and polls the main looper until the background download reports success or failure.
 */
package com.sellelia.Acivitys;

import android.app.DownloadManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.webkit.WebView;
import android.widget.EditText;

import com.sellelia.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DownloadWindowTest {

    /**
     * The dialog is a static on MainActivity, so this works only after an earlier step has built
     * and shown it.
     */
    private static void click(int id) {
        MainActivity.ad_downloadDialog.findViewById(id).performClick();
    }

    /**
     * All three pages exist from launch, so the link page's views are found without switching the
     * pager.
     */
    private static void paste(MainActivity activity, String link) {
        ((EditText) activity.findViewById(R.id.et_link)).setText(link);
        activity.findViewById(R.id.btn_link).performClick();
    }

    @Test
    public void videoDialogWatchesAndDownloadsVideoAndAudio() {
        MainActivity activity = MainActivityTest.launch();
        WebView web = Fragment_Home.md_mWebview;
        String link = "https://m.facebook.com/video_redirect/?src=https%3A%2F%2Fcdn.test%2Fa.mp4%3Fx%3D1%26y%3D2";
        // The link's target is percent-encoded, yet ".mp4" still appears in it, so the client
        // intercepts the load and opens the dialog.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, link));
        assertTrue(MainActivity.ad_downloadDialog.isShowing());
        click(R.id.cl_watch);
        Intent watch = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_Activity.class.getName(), watch.getComponent().getClassName());
        // The extra is the fully decoded link: %3A, %2F, %3F, %3D and %26 have become :, /, ?, =
        // and &.
        assertEquals("https://m.facebook.com/video_redirect/?src=https://cdn.test/a.mp4?x=1&y=2",
                watch.getStringExtra("videofilename"));

        ShadowDownloadManager downloads = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
        // Read first, so the expected file names do not depend on what the counter held before
        // this test.
        int number = MainActivity.ad_pref.getFileName();
        paste(activity, link);
        assertTrue(MainActivity.ad_downloadDialog.isShowing());
        click(R.id.cl_sd);
        assertEquals(1, downloads.getRequestCount());
        // The request targets Pictures/Sellelia/Video_N.mp4 under external storage, where N is the
        // counter, and the counter then rises by one.
        assertTrue(shadowOf(downloads.getRequest(0)).getDestination().getPath()
                .endsWith("Pictures/Sellelia/Video_" + number + ".mp4"));
        assertEquals("https://m.facebook.com/video_redirect/?src=https://cdn.test/a.mp4?x=1&y=2",
                shadowOf(downloads.getRequest(0)).getUri().toString());
        assertEquals(number + 1, MainActivity.ad_pref.getFileName());
        paste(activity, link);
        click(R.id.cl_sd);
        // A second try at the same link is refused with this toast, and no new request is made.
        assertEquals("Video already downloading...", ShadowToast.getTextOfLatestToast());
        paste(activity, "https://cdn.test/page.html");
        // A link without .mp4 is not queued either, so the request count stays at one.
        click(R.id.cl_sd);
        assertEquals(1, downloads.getRequestCount());

        paste(activity, "https://cdn.test/b.mp4");
        click(R.id.cl_audio);
        assertEquals(2, downloads.getRequestCount());
        // The audio takes the counter's next value, number + 1 because the video used number, and
        // gets an .mp3 name.
        assertTrue(shadowOf(downloads.getRequest(1)).getDestination().getPath()
                .endsWith("Pictures/Sellelia/Audio_" + (number + 1) + ".mp3"));
        paste(activity, "https://cdn.test/b.mp4");
        click(R.id.cl_audio);
        assertEquals("Audio already downloading...", ShadowToast.getTextOfLatestToast());
        assertEquals(2, downloads.getRequestCount());
        // Only the two accepted downloads advanced the counter; the refused attempts left it
        // alone.
        assertEquals(number + 2, MainActivity.ad_pref.getFileName());
        // DIRECTORY_PICTURES is a bare relative name, and nothing may appear under it in the
        // working directory.
        assertFalse(new File(Environment.DIRECTORY_PICTURES).exists());
    }

    @Test
    public void imageDialogSavesImageWithProgressAndCancelCloses() throws Exception {
        // The bytes cycle through 0..255, so a truncated or reordered copy fails the array
        // comparison.
        byte[] image = new byte[5000];
        for (int i = 0; i < image.length; i++) image[i] = (byte) i;
        // Port 0 lets the OS choose a free port, and the URL is then built from the port actually
        // bound.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/img.png", exchange -> {
            exchange.sendResponseHeaders(200, image.length);
            exchange.getResponseBody().write(image);
            exchange.close();
        });
        server.start();
        try {
            MainActivityTest.launch();
            WebView web = Fragment_Home.md_mWebview;
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/img.png";
            // Fakes what the web view reports under the finger, so the long-press listener sees an
            // image.
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url));
            assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
            assertTrue(MainActivity.ad_downloadDialog.isShowing());
            click(R.id.cl_img);
            // Choosing image save dismisses the choice dialog and shows a ProgressDialog while the
            // download runs.
            assertFalse(MainActivity.ad_downloadDialog.isShowing());
            ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            assertTrue(progress.isShowing());
            // Waits up to about 5 s of wall time: 500 rounds of a 10 ms sleep plus 10 ms of
            // main-looper time, so results posted from the background thread reach the UI. The
            // loop stops as soon as a toast appears.
            for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 0; i++) {
                Thread.sleep(10);
                MainActivityTest.idle(10);
            }
            assertEquals("Image Downloaded Successfully..", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());
            // Exactly one Image_*.png is saved, and it matches what the server sent byte for byte.
            File[] saved = new File(Environment.getExternalStorageDirectory(), "Pictures/Sellelia")
                    .listFiles((dir, name) -> name.startsWith("Image_") && name.endsWith(".png"));
            assertEquals(1, saved.length);
            assertArrayEquals(image, Files.readAllBytes(saved[0].toPath()));

            // a failed download closes the dialog and says so
            shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.IMAGE_TYPE, url.replace("img", "none")));
            assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
            click(R.id.cl_img);
            progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            // The same wait, this time until a second toast is shown.
            for (int i = 0; i < 500 && ShadowToast.shownToastCount() == 1; i++) {
                Thread.sleep(10);
                MainActivityTest.idle(10);
            }
            assertEquals("Image download failed", ShadowToast.getTextOfLatestToast());
            assertFalse(progress.isShowing());

            // Cancel closes the dialog without starting a download.
            assertTrue(shadowOf(web).getOnLongClickListener().onLongClick(web));
            click(R.id.tv_cancel);
            assertFalse(MainActivity.ad_downloadDialog.isShowing());
        } finally {
            // Runs even when an assertion fails, so the port is always released.
            server.stop(0);
        }
    }
}
