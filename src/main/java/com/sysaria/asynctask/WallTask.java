/*
 * Posts a wallpaper page request through ServerTask, parses the wallpapers array in the background
 * and stores it, then passes the status fields, the list and the total to the WallCallback. There
 * is no start hook, as WallCallback has none.
 */
package com.sysaria.asynctask;

import android.content.Context;

import com.sysaria.interfaces.WallCallback;
import com.sysaria.items.Wallpaper2;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.DataStore;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads one page of wallpapers and stores them in the "latest" list for the offline screens.
 */
public class WallTask extends ServerTask {

    private final Context context;

    private final WallCallback callback;

    private ArrayList<Wallpaper2> wallpapers;

    public WallTask(Context context, WallCallback callback, RequestBody body) {
        super(body);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void read(JSONObject json) {
        wallpapers = ApiClient.list(json, "wallpapers", Wallpaper2::new);
        // Every page goes under "latest", whatever list or category the request asked for.
        new DataStore(context).addWallpapers("latest", wallpapers);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        callback.onLoadComplete(json.optString("success"), json.optString("code"), json.optString("message"), wallpapers, json.optInt("total"));
    }
}
