/*
 * Reads and writes the player's settings in the private "player" preferences file. getInstance
 * builds a fresh wrapper on each call, and every wrapper reads the same stored values.
 */
package com.sellelia.Acivitys;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The player's remembered settings: brightness (negative means the system default), speed and
 * the lock flag.
 */
public class Util_Preference {
    private final SharedPreferences md_preferences;

    private Util_Preference(Context context) {
        md_preferences = context.getSharedPreferences("player", Context.MODE_PRIVATE);
    }

    public static Util_Preference getInstance(Context context) {
        return new Util_Preference(context);
    }

    public float get_LastBrightness() {
        // -1 while nothing is saved, so a negative result means there is no remembered brightness.
        return md_preferences.getFloat("brightness", -1f);
    }

    public void Brightness_Set(float brightness) {
        md_preferences.edit().putFloat("brightness", brightness).apply();
    }

    public float get_LastSpeed() {
        // Normal speed, 1.0, while nothing is saved.
        return md_preferences.getFloat("speed", 1f);
    }

    public void Lock_Set(boolean locked) {
        md_preferences.edit().putBoolean("lock", locked).apply();
    }
}
