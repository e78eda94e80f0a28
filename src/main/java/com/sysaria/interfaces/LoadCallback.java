/*
 * Reports the start of a GIF page load and its result with the total.
 */
package com.sysaria.interfaces;

import com.sysaria.items.Wallpaper;

import java.util.ArrayList;

public interface LoadCallback {
    void onLoadStart();

    void onLoadComplete(String success, String code, String message, ArrayList<Wallpaper> gifs, int total);
}
