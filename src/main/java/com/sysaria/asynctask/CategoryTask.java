/*
 * Posts a category request through ServerTask. In the background it parses the categories array
 * and writes the list to DataStore; then, on the main thread, it passes the status fields and the
 * list to the CategoryCallback.
 */
package com.sysaria.asynctask;

import android.content.Context;

import com.sysaria.interfaces.CategoryCallback;
import com.sysaria.items.Category;
import com.sysaria.utils.ApiClient;
import com.sysaria.utils.DataStore;

import org.json.JSONObject;

import java.util.ArrayList;

import okhttp3.RequestBody;

/**
 * Loads the categories and stores them for the offline list.
 */
public class CategoryTask extends ServerTask {

    private final Context context;

    private final CategoryCallback callback;

    private ArrayList<Category> categories;

    public CategoryTask(Context context, CategoryCallback callback, RequestBody body) {
        super(body);
        this.context = context;
        this.callback = callback;
    }

    @Override
    protected void onPreExecute() {
        callback.onLoadStart();
    }

    @Override
    protected void read(JSONObject json) {
        categories = ApiClient.list(json, "categories", Category::new);
        // Writing here keeps the DataStore work off the main thread and finished before the
        // callback runs.
        new DataStore(context).addCategories(categories);
    }

    @Override
    protected void onPostExecute(JSONObject json) {
        callback.onLoadComplete(json.optString("success"), json.optString("code"), json.optString("message"), categories);
    }
}
