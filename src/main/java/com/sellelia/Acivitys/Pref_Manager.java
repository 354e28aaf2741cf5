/*
 * Persists, in the private "downloads" preferences, a counter that numbers saved media files; it
 * reads as 1 while nothing is stored.
 */
package com.sellelia.Acivitys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the number that names the next Video_N.mp4 or Audio_N.mp3.
 */
public class Pref_Manager {
    private static final String md_KEY_FILE_NAME = "file_name";
    private final SharedPreferences md_preferences;

    public Pref_Manager(Context context) {
        md_preferences = context.getSharedPreferences("downloads", Context.MODE_PRIVATE);
    }

    public int getFileName() {
        return md_preferences.getInt(md_KEY_FILE_NAME, 1);
    }

    public void setFileName(int fileName) {
        // apply writes to disk in the background, but later getFileName calls on the same
        // preferences already see the new value.
        md_preferences.edit().putInt(md_KEY_FILE_NAME, fileName).apply();
    }
}
