/*
 * Binds a list of downloaded files to RecyclerView rows, each showing title, size, date and a
 * thumbnail chosen by the stored extension. Tapping a row opens the file: an ".mp3" goes to an
 * external app through a FileProvider uri, an ".mp4" goes to Video_Activity, and anything else
 * goes to Image_Activity. An options icon on each row opens a popup to delete, share or rename the
 * file. Delete and rename change the file on disk and then the shared list entry, and notify the
 * adapter afterwards. ModelDownloads carries the per-file values, and ViewHolder caches each row's
 * views.
 */
package com.sellelia.Acivitys;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.R;

import java.io.File;
import java.io.IOException;
import java.net.URLConnection;
import java.util.ArrayList;

public class Adapter_Download extends RecyclerView.Adapter<Adapter_Download.ViewHolder> {
    /**
     * Held by reference to the caller's list, so item_remove and rename change the caller's list
     * as well.
     */
    public ArrayList<ModelDownloads> md_modelDownloads;
    /**
     * The Activity used to inflate rows, build dialogs and popups, reach the content resolver and
     * start other activities.
     */
    public Activity ic_context;

    public Adapter_Download(Activity ic_context, ArrayList<ModelDownloads> md_modelDownloads) {
        this.ic_context = ic_context;
        this.md_modelDownloads = md_modelDownloads;
    }



    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated against the parent so its layout params apply, but it is not
        // attached here, because RecyclerView attaches it itself.
        View adp_view = LayoutInflater.from(ic_context).inflate(R.layout.download_item_layout,parent,false);
        return new ViewHolder(adp_view);
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onBindViewHolder(@NonNull ViewHolder viewHolder, @SuppressLint("RecyclerView") int position) {
        // These values are read once at bind time and captured by the listeners below, so delete
        // and rename act on the file and title as they were when the row was bound.
        File downloadFile = md_modelDownloads.get(position).getFile();
        String title = md_modelDownloads.get(position).getTitle();
        String size = md_modelDownloads.get(position).getSize();
        String type = md_modelDownloads.get(position).getType();

        viewHolder.txt_dateView.setText(md_modelDownloads.get(position).getDate());

        viewHolder.md_titleView.setText(title);
        viewHolder.md_sizeView.setText(size);

        viewHolder.img_item_music.setVisibility(View.GONE);
        viewHolder.md_music_view.setVisibility(View.GONE);
        viewHolder.img_dataThumb.setVisibility(View.VISIBLE);
        // The match is exact and case-sensitive: a type of ".MP4" skips both the video and music
        // branches and is decoded as an image.
        if (type.equals(".mp4")){
            // The frame is taken from the uri's path, so this relies on a file: uri, and it
            // decodes synchronously while the row is bound.
            viewHolder.img_dataThumb.setImageBitmap(ThumbnailUtils.createVideoThumbnail(md_modelDownloads.get(position).getUri().getPath(),
                    MediaStore.Images.Thumbnails.MINI_KIND));
        }else if(type.equals(".mp3")){
            // Views are recycled: every bind hides the music views first, and only this type
            // shows them.
            viewHolder.img_item_music.setVisibility(View.VISIBLE);
            viewHolder.md_music_view.setVisibility(View.VISIBLE);
            viewHolder.img_dataThumb.setVisibility(View.GONE);
            // Calls Context.getDrawable directly, which the UseCompatLoadingForDrawables
            // suppression on this method covers.
            viewHolder.img_dataThumb.setImageDrawable(ic_context.getDrawable(R.drawable.music_icon_1));
        }else {
            try {
                // Any type other than the two above, including an empty one, lands here. The full
                // bitmap is loaded through the content resolver and then scaled and center-cropped
                // to 130 by 130 pixels.
                viewHolder.img_dataThumb.setImageBitmap(ThumbnailUtils.extractThumbnail(MediaStore.Images.Media.getBitmap(ic_context.getContentResolver()
                , md_modelDownloads.get(position).getUri()),130,130));
            } catch (IOException e) {
                // unreadable image: leave the thumbnail empty
            }
        }


        // Each bind sets a new listener, which replaces the one left on a recycled row.
        viewHolder.img_downloadOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The popup is anchored to the options icon, so it opens next to the row that was
                // tapped.
                PopupMenu adp_pm = new PopupMenu(ic_context,viewHolder.img_downloadOption);
                adp_pm.inflate(R.menu.activity_download_options);
                adp_pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem menuItem) {
                        // Delete and share break out and return true. Rename returns false from
                        // inside its case. An id not listed here also returns true.
                        switch (menuItem.getItemId()){
                            case R.id.menu_download_delete:
                                // Deleting asks for confirmation first, so nothing changes on disk
                                // until the positive button is pressed.
                                AlertDialog.Builder Adp_dialog = new AlertDialog.Builder(ic_context)
                                        .setTitle("Deleting file?")
                                        .setPositiveButton("Delete", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                // The list entry is removed only when the file
                                                // is gone from disk.
                                                // The captured position is the one from binding;
                                                // after an earlier removal it may point at a
                                                // different row or past the end.
                                                if (downloadFile.delete()) item_remove(position);
                                            }
                                        })
                                        .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                dialog.dismiss();
                                            }
                                        });
                                Adp_dialog.show();
                                break;

                            // Sharing needs no confirmation and hands the bind-time file straight
                            // to file_share.
                            case R.id.menu_download_share:
                                file_share(downloadFile);
                                break;

                            case R.id.menu_download_rename:
                                // The rename dialog holds a single EditText, prefilled with the
                                // current name without its extension.
                                AlertDialog.Builder Adp_rename_dialog = new AlertDialog.Builder(ic_context);
                                Adp_rename_dialog.setTitle("Rename File");
                                final EditText input = new EditText(ic_context);

                                // Shows the name without its last extension; a title with no dot
                                // shows whole.
                                input.setText(title.contains(".") ? title.substring(0, title.lastIndexOf(".")) : title);
                                Adp_rename_dialog.setView(input);
                                Adp_rename_dialog.setPositiveButton("Save",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The stored type is appended, so the extension survives
                                        // the rename: with title "clip.mp4" and typed "holiday"
                                        // this gives "holiday.mp4", while an empty field gives
                                        // just ".mp4".
                                        String renameFile = input.getEditableText().toString()+md_modelDownloads.get(position).getType();
                                        File file = downloadFile.getParentFile();
                                        // The source path is rebuilt from the parent folder and
                                        // the bind-time title, so it only points at downloadFile
                                        // while the title equals the file's name.
                                        File from = new File(file, title);
                                        File to = new File(file, renameFile);
                                        // The row and its model take the new name only if the
                                        // rename succeeded.
                                        if (from.renameTo(to)) {
                                            // The visible text is set at once, and
                                            // notifyItemChanged below rebinds the row from the
                                            // updated model.
                                            viewHolder.md_titleView.setText(renameFile);
                                            md_modelDownloads.get(position).setTitle(renameFile);
                                            // The File and Uri are updated together, because taps
                                            // and later binds read the model rather than the old
                                            // captured values.
                                            md_modelDownloads.get(position).setFile(to);
                                            md_modelDownloads.get(position).setUri(Uri.fromFile(to));
                                            notifyItemChanged(position);
                                        }
                                    }
                                });
                                Adp_rename_dialog.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();

                                    }
                                });
                                // create() builds the dialog before showing it, since the builder
                                // is configured in separate statements above.
                                Adp_rename_dialog.create().show();
                                return false;
                        }
                        return true;
                    }
                });
                adp_pm.show();
            }
        });

        // Unlike the popup, this reads the model at click time through the bind-time position, so
        // a renamed file opens under its new path.
        viewHolder.md_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(md_modelDownloads.get(position).getType().equals(".mp3")) {
                    // The authority is the package name plus ".fileprovider".
                    // FileProvider.getUriForFile throws IllegalArgumentException when no provider
                    // with that authority covers the file.
                    Uri fileUri = FileProvider.getUriForFile(ic_context,
                            ic_context.getPackageName()+".fileprovider",
                            md_modelDownloads.get(position).getFile());
                    // Takes the text after the last dot, so "song.mp3" gives "mp3".
                    String extension = md_modelDownloads.get(position).getFile()
                            .getName().substring(md_modelDownloads.get(position).getFile().getName().lastIndexOf(".") + 1);
                    // MimeTypeMap returns null for an extension it does not know, and the intent
                    // is then sent without a type.
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    Intent intent = new Intent(Intent.ACTION_VIEW, fileUri);
                    intent.setDataAndType(fileUri, mimeType);
                    // These flags give the receiving app temporary access to the content uri,
                    // which it could not open otherwise.
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION |
                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                    try {
                        ic_context.startActivity(intent);
                    } catch (ActivityNotFoundException ae) {
                        // Shown when no installed app handles ACTION_VIEW for this uri and type,
                        // instead of letting the exception crash the screen.
                        Toast.makeText(ic_context, "No app can open this file!",
                                Toast.LENGTH_SHORT).show();
                    }
                }else if(md_modelDownloads.get(position).getType().equals(".mp4")){
                    Intent i = new Intent(ic_context,Video_Activity.class);
                    // Video_Activity receives the raw file path under the key "videofilename".
                    i.putExtra("videofilename",md_modelDownloads.get(position).getUri().getPath());
                    ic_context.startActivity(i);
                }else{
                    // Every other type, including an empty one, goes to Image_Activity with the
                    // path under the key "path".
                    Intent i = new Intent(ic_context,Image_Activity.class);
                    i.putExtra("path",md_modelDownloads.get(position).getUri().getPath());
                    ic_context.startActivity(i);
                }
            }
        });




    }

    @Override
    public int getItemCount() {
        return md_modelDownloads.size();
    }

    /**
     * A plain holder filled by Fragment_Download.getData: the title is the file name, the type is
     * its extension including the dot, and size and date are preformatted strings.
     */
    public static class ModelDownloads{
        private Uri    adp_uri;
        private String adp_title, adp_date, adp_size, adp_type;
        private File  adp_file;

        public ModelDownloads(){

        }

        public File getFile() {
            return adp_file;
        }

        public void setFile(File file) {
            this.adp_file = file;
        }

        public Uri getUri() {
            return adp_uri;
        }

        public void setUri(Uri uri) {
            this.adp_uri = uri;
        }

        public String getTitle() {
            return adp_title;
        }

        public void setTitle(String title) {
            this.adp_title= title;
        }

        public String getDate() {
            return adp_date;
        }

        public void setDate(String t) {
            this.adp_date = t;
        }

        public String getSize() {
            return adp_size;
        }

        public void setSize(String t) {
            this.adp_size = t;
        }

        public String getType() {
            return adp_type;
        }

        /**
         * Expected to include the leading dot, as in ".mp3", because binding and click handling
         * compare against those exact strings.
         */
        public void setType(String checking) {
            this.adp_type = checking;
        }
    }

    /**
     * ArrayList.remove throws IndexOutOfBoundsException for a position past the end. The follow-up
     * notifyDataSetChanged rebinds all visible rows, so their listeners capture fresh positions
     * after the shift.
     */
    public void item_remove(int position){
        md_modelDownloads.remove(position);
        notifyItemRemoved(position);
        notifyDataSetChanged();
    }

    /**
     * An inner class, so each holder keeps a reference to its adapter. The row's views are looked
     * up once here and reused on every bind.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public View md_view;
        public ImageView img_dataThumb, img_downloadOption;
        ImageView img_item_music;

        View md_music_view;

        public TextView md_titleView, md_sizeView, txt_dateView;

        public ViewHolder(@NonNull View view) {
            super(view);
            md_view = view;
            md_sizeView = md_view.findViewById(R.id.item_list_size);
            txt_dateView = md_view.findViewById(R.id.item_list_date);
            img_dataThumb = md_view.findViewById(R.id.item_list_thumb);
            md_titleView = md_view.findViewById(R.id.item_list_title);
            img_downloadOption = md_view.findViewById(R.id.item_list_option);
            // Both music views start in the layout's own state, and onBindViewHolder shows them
            // only for ".mp3" rows.
            img_item_music = md_view.findViewById(R.id.item_music);
            md_music_view = md_view.findViewById(R.id.music_view);
        }
    }



    /**
     * Sends the file with ACTION_SEND through a chooser, using a FileProvider content uri with the
     * same authority as the music-open path.
     */
    public void file_share(File file) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);

        // The MIME type is guessed from the file name alone, and an unknown extension yields null.
        sharingIntent.setType(URLConnection.guessContentTypeFromName(file.getName()));
        sharingIntent.putExtra(Intent.EXTRA_STREAM, FileProvider.getUriForFile(ic_context,
                        ic_context.getPackageName()+".fileprovider",
                        file));
        sharingIntent.putExtra(Intent.EXTRA_SUBJECT, "Sharing File....");

        ic_context.startActivity(Intent.createChooser(sharingIntent, "Share File"));
    }
}
