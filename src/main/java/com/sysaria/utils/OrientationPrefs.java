/*
 * Reads and writes the wall type under wall_type in the private preferences file settings.
 */
package com.sysaria.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The saved wall type: "Portrait", "Landscape" or "Square".
 */
public class OrientationPrefs {

    private final SharedPreferences prefs;

    public OrientationPrefs(Context context) {
        prefs = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getWallType() {
        // Gives Portrait when nothing has been saved yet.
        return prefs.getString("wall_type", "Portrait");
    }

    public void setWallType(String type) {
        // apply updates the in-memory value at once and writes the file in the background.
        prefs.edit().putString("wall_type", type).apply();
    }
}
