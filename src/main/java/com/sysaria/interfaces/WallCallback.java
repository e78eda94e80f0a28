/*
 * Reports a finished wallpaper page load: status fields, items and total.
 */
package com.sysaria.interfaces;

import com.sysaria.items.Wallpaper2;

import java.util.ArrayList;

public interface WallCallback {
    void onLoadComplete(String success, String code, String message, ArrayList<Wallpaper2> wallpapers, int total);
}
