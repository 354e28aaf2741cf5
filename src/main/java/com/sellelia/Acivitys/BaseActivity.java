/*
 * Creates the app's storage folder under external storage when the process starts, named after the
 * app_name string. From Android 10 the folder sits inside Pictures; on earlier versions it sits at
 * the storage root. Fragment_Download later lists files from the same paths.
 */
package com.sellelia.Acivitys;

import android.app.Application;
import android.os.Build;
import android.os.Environment;

import com.sellelia.R;

import java.io.File;

public class BaseActivity extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        newfolder();
    }

    private void newfolder() {
        // mkdirs runs only when the folder is missing, and its boolean result is not checked, so a
        // failed creation passes silently.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            File IMGdirectory =
                    new File(Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + getString(R.string.app_name));
            if (!IMGdirectory.exists()) {
                IMGdirectory.mkdirs();
            }
        }else{
            // Before Q the app folder sits directly under external storage, matching where the
            // fragment looks.
            File file = new File(Environment.getExternalStorageDirectory() + File.separator + getString(R.string.app_name));
            if (!file.exists()) {
                file.mkdirs();
            }
        }
    }
}
