/*
 * Static fields that every screen reads and writes with no locking. ApiClient builds every request
 * and image address on serverUrl, and the tests replace it before any activity starts. A list
 * screen fills detailWallList or gifList before it opens a details screen, which pages through
 * that list by the position it is handed.
 */
package com.sysaria.utils;

import com.sysaria.items.Badge;
import com.sysaria.items.Wallpaper;
import com.sysaria.items.Wallpaper2;

import java.util.ArrayList;

/**
 * The app's settings, and the lists and texts that screens hand on to each other.
 */
public class AppState {

    /** The content server's address; it points at the stand-in server on this machine. */
    public static String serverUrl = "http://127.0.0.1:8080/";

    /** The wall types the app offers. */
    public static Boolean isPortrait = true, isLandscape = true, isSquare = true;

    /** An ad slot follows every nativeAdInterval GIFs (altNativeAdInterval with the other ads). */
    public static Boolean showNativeAds = true, showAltNativeAds = false;
    /**
     * With 6, an ad slot follows the sixth GIF, so list position 6 holds an ad.
     */
    public static int nativeAdInterval = 6, altNativeAdInterval = 9;

    public static Boolean homeFlag = false;

    /** The wallpaper search text and the GIF search text. */
    public static String searchText = "", searchQuery = "";

    /** The wallpapers, and the GIFs, that the details screens page through. */
    public static ArrayList<Wallpaper2> detailWallList = new ArrayList<>();
    public static ArrayList<Wallpaper> gifList = new ArrayList<>();

    public static ArrayList<Badge> badgeList = new ArrayList<>();
}
