/*
 * Robolectric tests for the downloads page, the pager's third page. Each test seeds
 * Pictures/Sellelia under external storage with files of chosen size and age, then launches
 * MainActivity and switches to page 2. The tests check the list's newest-first order, its size
 * labels and icons, and what tapping each kind of row starts. They also check the row menu's
 * delete, rename and share actions, and that the list rebuilds when the page is shown again.
 */
package com.sellelia.Acivitys;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A 1000 dp tall screen lets the RecyclerView lay out every row. findViewHolderForAdapterPosition
 * returns null for any row that was not laid out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class DownloadsPageTest {
    private File folder;
    private MainActivity activity;
    private RecyclerView list;

    /**
     * setLength makes a file of the given size without writing data. The timestamp, set age
     * milliseconds in the past, fixes the file's place in the newest-first order.
     */
    private File file(String name, long length, long age) throws Exception {
        File file = new File(folder, name);
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        file.setLastModified(System.currentTimeMillis() - age);
        return file;
    }

    @Before
    public void showDownloads() throws Exception {
        // Storage roots differ per test, so stale FileProvider roots would break the content URIs
        // built here.
        MainActivityTest.forgetFileProviderRoots();
        folder = new File(Environment.getExternalStorageDirectory(), "Pictures/Sellelia");
        folder.mkdirs();
        // Ages of 40, 30, 20 and 10 s give the order tiny.txt, photo.png, clip.mp4, old.mp3.
        file("old.mp3", 1030000, 40000);
        file("clip.mp4", 1100000, 30000);
        // A real 40 × 30 PNG, so the thumbnail and Image_Activity can decode it.
        try (FileOutputStream out = new FileOutputStream(new File(folder, "photo.png"))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        new File(folder, "photo.png").setLastModified(System.currentTimeMillis() - 20000);
        file("tiny.txt", 500, 10000);
        activity = MainActivityTest.launch();
        activity.ad_viewPager.setCurrentItem(2);
        // Gives the page time to scan the folder and fill the list.
        MainActivityTest.idle(500);
        list = activity.findViewById(R.id.downloadListRv);
    }

    private View row(int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private String text(int position, int id) {
        return ((TextView) row(position).findViewById(id)).getText().toString();
    }

    private void menu(int position, int item) {
        row(position).findViewById(R.id.item_list_option).performClick();
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
    }

    @Test
    public void listsNewestFirstWithSizesAndTypesAndRebuilds() throws Exception {
        assertEquals(4, list.getAdapter().getItemCount());
        String[] names = {"tiny.txt", "photo.png", "clip.mp4", "old.mp3"};
        // Sizes are whole units, truncated. 500 bytes shows NA; 1100000 / 1048576 ≈ 1.05 shows 1
        // MB; 1030000 / 1024 ≈ 1005.9 shows 1005 KB. The PNG's compressed size can vary, so null
        // skips checking it.
        String[] sizes = {"NA", null, "1 MB", "1005 KB"};
        for (int i = 0; i < 4; i++) {
            assertEquals(names[i], text(i, R.id.item_list_title));
            if (sizes[i] != null) assertEquals(sizes[i], text(i, R.id.item_list_size));
        }
        RecyclerView.ViewHolder music = list.findViewHolderForAdapterPosition(3);
        // An audio row shows the music icon and hides the thumbnail.
        assertEquals(View.VISIBLE, music.itemView.findViewById(R.id.item_music).getVisibility());
        assertEquals(View.GONE, music.itemView.findViewById(R.id.item_list_thumb).getVisibility());
        assertTrue(((ImageView) row(1).findViewById(R.id.item_list_thumb)).getDrawable() instanceof BitmapDrawable);
        // a recycled row that showed the .mp3 shows a thumbnail for an image
        list.getAdapter().onBindViewHolder(music, 1);
        assertEquals(View.GONE, music.itemView.findViewById(R.id.item_music).getVisibility());
        assertEquals(View.GONE, music.itemView.findViewById(R.id.music_view).getVisibility());
        assertEquals(View.VISIBLE, music.itemView.findViewById(R.id.item_list_thumb).getVisibility());

        // new.mp4 (age 0) becomes the newest, and the extensionless notes (5 s) lands above
        // tiny.txt (10 s). 2048 bytes shows as 2 KB.
        file("new.mp4", 2048, 0);
        file("notes", 2048, 5000);
        // Leaving page 2 and coming back makes the page rescan, so both new files appear without a
        // relaunch.
        activity.ad_viewPager.setCurrentItem(0);
        activity.ad_viewPager.setCurrentItem(2);
        MainActivityTest.idle(500);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("new.mp4", text(0, R.id.item_list_title));
        assertEquals("2 KB", text(0, R.id.item_list_size));
        assertEquals("notes", text(1, R.id.item_list_title));

        // a pager may call the hint before the view exists
        new Fragment_Download().setUserVisibleHint(true);
        // Lets any work posted by that hint run; the test passes only if nothing throws.
        MainActivityTest.idle(500);
    }

    @Test
    public void rowsOpenDeleteShareAndRename() {
        // Row 2 is clip.mp4, and a video opens Video_Activity with the file path in videofilename.
        row(2).performClick();
        Intent video = shadowOf(activity).getNextStartedActivity();
        assertEquals(Video_Activity.class.getName(), video.getComponent().getClassName());
        assertEquals(new File(folder, "clip.mp4").getPath(), video.getStringExtra("videofilename"));
        // Row 3 is old.mp3, and audio goes to an outside viewer through a FileProvider content URI
        // with a read grant.
        row(3).performClick();
        Intent audio = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, audio.getAction());
        assertTrue(audio.getData().toString().startsWith("content://com.sellelia.fileprovider/"));
        assertTrue(audio.getData().toString().endsWith("/old.mp3"));
        assertTrue((audio.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Row 1 is photo.png, which opens Image_Activity.
        row(1).performClick();
        assertEquals(Image_Activity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Delete asks first, and only the positive button removes tiny.txt. That leaves photo,
        // clip and old at rows 0 to 2.
        menu(0, R.id.menu_download_delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle(100);
        assertFalse(new File(folder, "tiny.txt").exists());
        assertEquals(3, list.getAdapter().getItemCount());

        // The rename dialog offers the name without its extension, and .mp4 is kept on the new
        // name. The row title and later taps both use the renamed path.
        menu(1, R.id.menu_download_rename);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText input = (EditText) shadowOf(rename).getView();
        assertEquals("clip", input.getText().toString());
        input.setText("renamed");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle(100);
        assertFalse(new File(folder, "clip.mp4").exists());
        assertTrue(new File(folder, "renamed.mp4").exists());
        assertEquals("renamed.mp4", text(1, R.id.item_list_title));
        row(1).performClick();
        assertEquals(new File(folder, "renamed.mp4").getPath(),
                shadowOf(activity).getNextStartedActivity().getStringExtra("videofilename"));

        // Share puts an ACTION_SEND, carrying a content URI from the app's FileProvider, inside a
        // chooser.
        menu(1, R.id.menu_download_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("com.sellelia.fileprovider", stream.getAuthority());
        assertTrue(stream.getPath().endsWith("/renamed.mp4"));

        // a rename that fails leaves the row as it was
        new File(folder, "old.mp3").delete();
        // With old.mp3 already gone from disk the rename cannot succeed, so the row keeps its old
        // title.
        menu(2, R.id.menu_download_rename);
        rename = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(rename).getView()).setText("gone");
        rename.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        MainActivityTest.idle(100);
        assertEquals("old.mp3", text(2, R.id.item_list_title));
    }

    @Test
    public void imageRowOpensTheImage() {
        row(1).performClick();
        Intent open = shadowOf(activity).getNextStartedActivity();
        // Feeds the started intent to a real Image_Activity to confirm it decodes the seeded 40 ×
        // 30 PNG.
        Image_Activity image = Robolectric.buildActivity(Image_Activity.class, open).setup().get();
        Bitmap shown = ((BitmapDrawable) ((ImageView) image.findViewById(R.id.image_view)).getDrawable()).getBitmap();
        assertEquals(40, shown.getWidth());
        assertEquals(30, shown.getHeight());
    }
}
