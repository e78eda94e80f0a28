/*
 * Posts a GIF page request through ServerTask, turns the answer's gifs array into Wallpaper
 * objects off the main thread, and hands them, with the status fields and the total, to the
 * LoadCallback.
 */
package com.sysaria.asynctask;

import com.sysaria.interfaces.LoadCallback;
import com.sysaria.items.Wallpaper;
import com.sysaria.utils.ApiClient;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads one page of GIFs.
 */
public class ApiTask extends ServerTask {

    private final LoadCallback callback;

    private ArrayList<Wallpaper> gifs;

    public ApiTask(LoadCallback callback, RequestBody body) {
        super(body);
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStart();
    }

    @Override
    protected void read(JSONObject json) {
        gifs = ApiClient.list(json, "gifs", Wallpaper::new);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // optString and optInt give "" and 0 for keys the answer lacks.
        callback.onLoadComplete(json.optString("success"), json.optString("code"), json.optString("message"), gifs, json.optInt("total"));
    }
}
