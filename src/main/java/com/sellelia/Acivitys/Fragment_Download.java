/*
 * Lists the files in the app's storage folder in a RecyclerView through Adapter_Download.
 * onViewCreated resolves the folder the same way BaseActivity does, builds the list with getData
 * and sets up the adapter. Every visibility change then posts a delayed rebuild of a fresh adapter
 * from disk. getData turns each file into a ModelDownloads, sorted by
 * ModifiedFileComparator.LASTMODIFIED_REVERSE, with a formatted size, a dotted extension and a
 * date string.
 */
package com.sellelia.Acivitys;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.sellelia.R;
import com.sellelia.others.ModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;

public class Fragment_Download extends Fragment {

    /**
     * The Bundle key under which newInstance stores the position argument.
     */
    private static final String md_ARG_POSITION = "position";

    RecyclerView md_rv_download;
    Adapter_Download md_adapterDownloads;
    File md_appFolder;

    /**
     * Passes the position through setArguments, so the framework restores it when it recreates the
     * fragment.
     */
    public static Fragment_Download newInstance(int position){
        Fragment_Download md_fg_download = new Fragment_Download();
        Bundle args_fg_download = new Bundle();
        args_fg_download.putInt(md_ARG_POSITION,position);
        md_fg_download.setArguments(args_fg_download);
        return md_fg_download;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_downloads, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The folder is created again here, so it exists before getData lists it, even if the
        // Application step failed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            md_appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + (Environment.DIRECTORY_PICTURES) + File.separator + getString(R.string.app_name));
            md_appFolder.mkdirs();
        }else {
            md_appFolder = new File(Environment.getExternalStorageDirectory().getAbsolutePath() +
                    File.separator + getString(R.string.app_name));
            md_appFolder.mkdirs();
        }
        md_rv_download = getActivity().findViewById(R.id.downloadListRv);
        // Tells the RecyclerView that adapter changes do not alter its own size, which saves
        // layout passes.
        md_rv_download.setHasFixedSize(true);

        // Keeps up to four off-screen rows bound before they go back to the recycled pool.
        md_rv_download.setItemViewCacheSize(4);
        md_rv_download.setDrawingCacheEnabled(true);
        md_rv_download.setDrawingCacheQuality(View.DRAWING_CACHE_QUALITY_HIGH);

        md_rv_download.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter gets the activity as its context together with a list freshly read from
        // disk.
        md_adapterDownloads = new Adapter_Download(getActivity(),getData());
        md_rv_download.setAdapter(md_adapterDownloads);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // Rebuilds the list 400 ms after every visibility change so newly downloaded files appear;
        // nothing is rebuilt before onViewCreated or once the fragment has left its activity.
        final Handler handler = new Handler();
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                if (md_rv_download == null || getActivity() == null) return;
                md_rv_download.setLayoutManager(new LinearLayoutManager(getActivity()));
                // Builds a new list and adapter every time, so the rows always reflect the
                // folder's current contents, including files changed outside this screen.
                md_adapterDownloads = new Adapter_Download(getActivity(), getData());
                md_rv_download.setAdapter(md_adapterDownloads);
            }
        }, 400);
    }

    /**
     * Returns an empty list when the folder is missing or when listFiles returns null, which it
     * does for a non-directory or an I/O error.
     */
    public ArrayList<Adapter_Download.ModelDownloads> getData(){
        ArrayList<Adapter_Download.ModelDownloads> fg_downloads = new ArrayList<>();
        if (md_appFolder.exists()) {
                File[] films = md_appFolder.listFiles();

                if (films != null) {
                    // The files are sorted before the models are built, so the rows follow this
                    // comparator's order.
                    Arrays.sort(films, ModifiedFileComparator.LASTMODIFIED_REVERSE);
                    for (File film : films) {
                        Adapter_Download.ModelDownloads downloads = new Adapter_Download.ModelDownloads();
                        downloads.setUri(Uri.fromFile(film));
                        downloads.setTitle(film.getName());
                        downloads.setSize(getFileSize(film.length()));
                        // A file without a dot in its path gets an empty type.
                        downloads.setType(getFileType(film.toString()));
                        // The type is taken from the full path, so a dot in a parent folder name
                        // could be read as the extension of a file that has none.
                        downloads.setDate(getFileDate(film));
                        downloads.setFile(film);
                        fg_downloads.add(downloads);
                    }
                }

        }

        return fg_downloads;
    }



    /**
     * Uses integer division throughout. 500 bytes gives "NA", 5000 gives "4 KB", 1,100,000 gives
     * 1074 KB and so "1 MB", and 2,000,000,000 gives 1907 MB and so "1 GB".
     */
    private String getFileSize(long size){
        long kilo1 = (size / 1024);
        if(kilo1>999){
            long mb = (size / 1048576);
            // Sizes from 1000 KB up to 1 MB less one byte give 0 MB and show in KB.
            if(mb==0) return kilo1+" "+"KB";
            if(mb>999) return (mb / 1024) +" GB";
            return mb+" "+"MB";
        }
        // Any file under 1024 bytes, including an empty one, reaches here with 0 KB.
        if(kilo1==0){
            return "NA";
        }
        return kilo1+" "+"KB";
    }

    private String getFileType(String check){
        // Returns the extension including its dot, e.g. ".mp4"; a path without a dot gives "".
        return  check.lastIndexOf(".") < 0 ? "" : check.substring(check.lastIndexOf("."));
    }

    /**
     * Date.toString uses the default time zone. A file that has vanished reports lastModified as 0
     * and shows the epoch.
     */
    private String getFileDate(File file){
       return new Date(file.lastModified()).toString();

    }




    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // The toolbar home button closes the host activity, and the item is still passed on to
        // super afterwards.
        if(item.getItemId() == android.R.id.home){
            getActivity().finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
