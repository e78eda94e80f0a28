/*
 * Posts the home request through ServerTask. In the background, read parses five arrays from the
 * answer and stores all but the badges in DataStore; then onPostExecute hands the success flag and
 * the five lists to the HomeLoadListener.
 */
package com.sysaria.tasks;

import android.content.Context;

import com.sysaria.asynctask.ServerTask;
import com.sysaria.interfaces.HomeLoadListener;
import com.sysaria.items.Badge;
import com.sysaria.items.Category;
import com.sysaria.items.Wallpaper2;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.DataStore;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads the home screen's rows and stores them: the featured list, the latest and popular
 * wallpapers in the "latest" list (the offline popular row sorts it by views), and the categories.
 */
public class HomeLoadTask extends ServerTask {

    private final Context context;

    private final HomeLoadListener listener;

    /**
     * Set in read on the background thread and used in onPostExecute, which AsyncTask runs
     * afterwards.
     */
    private ArrayList<Wallpaper2> featured, latest, popular;

    private ArrayList<Category> categories;

    private ArrayList<Badge> badges;

    public HomeLoadTask(Context context, HomeLoadListener listener, RequestBody body) {
        super(body);
        this.context = context;
        this.listener = listener;
    }

    @Override
    protected void onPreExecute() {
        listener.onLoadStarted();
    }

    @Override
    protected void read(JSONObject json) {
        featured = ApiClient.list(json, "featured", Wallpaper2::new);
        latest = ApiClient.list(json, "latest", Wallpaper2::new);
        popular = ApiClient.list(json, "popular", Wallpaper2::new);
        categories = ApiClient.list(json, "categories", Category::new);
        badges = ApiClient.list(json, "badges", Badge::new);
        // Storing happens in read, so it runs off the main thread and finishes before the listener
        // sees the rows.
        DataStore dataStore = new DataStore(context);
        dataStore.addWallpapers("featured", featured);
        dataStore.addWallpapers("latest", latest);
        dataStore.addWallpapers("latest", popular);
        dataStore.addCategories(categories);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        // Badges reach only the listener; read stores none of them.
        listener.onLoadFinished(json.optString("success"), featured, latest, popular, categories, badges);
    }
}
