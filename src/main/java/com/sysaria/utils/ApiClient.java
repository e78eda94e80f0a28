/*
 * Builds form requests for the content server, posts them and maps the answers into item lists,
 * and wraps the Android calls the screens share. A screen checks isNetworkAvailable, fills a body
 * with getApiRequest, sends it with post off the main thread and turns the answer into items with
 * list. One static OkHttpClient serves every instance, so all requests share its connection pool.
 * The click, dialog, snackbar, banner and screen-size helpers act on the Context given at
 * construction.
 */
package com.sysaria.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.snackbar.Snackbar;
import com.sysaria.interfaces.ItemClickListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.function.Function;

import ads.AdView;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Talks to the content server at AppState.serverUrl, and holds the small screen helpers the
 * fragments share: item clicks, dialogs, snackbars, the banner and screen sizes.
 */
public class ApiClient {

    private static final OkHttpClient client = new OkHttpClient();

    private final Context context;

    private ItemClickListener listener;

    public ApiClient(Context context) {
        this.context = context;
    }

    public ApiClient(Context context, ItemClickListener listener) {
        this(context);
        this.listener = listener;
    }

    public boolean isNetworkAvailable() {
        // getActiveNetworkInfo is null when there is no network at all, and the null check counts
        // that as offline; the tests' goOffline relies on this.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The request's form fields, with the app's package name, which the server checks. Callers pass
     * seven more fields after author that no request of this app fills; they are not sent.
     */
    public RequestBody getApiRequest(String method, int page, String wallId, String type, String catId, String searchText, String author, String... unused) {
        return new FormBody.Builder()
                .add("method_name", method)
                .add("page", String.valueOf(page))
                .add("wall_id", wallId)
                .add("type", type)
                .add("cat_id", catId)
                .add("search_text", searchText)
                .add("author", author)
                .add("package_name", context.getPackageName())
                .build();
    }

    /**
     * Posts a request and returns the server's answer; an empty object when it failed, so its
     * "success" reads "".
     */
    public static JSONObject post(RequestBody body) {
        Request request = new Request.Builder().url(AppState.serverUrl + "api").post(body).build();
        // execute blocks until the server answers, so this must run off the main thread.
        // try-with-resources closes the response whether or not parsing succeeds.
        try (Response response = client.newCall(request).execute()) {
            return new JSONObject(response.body().string());
        } catch (Exception e) {
            e.printStackTrace();
            return new JSONObject();
        }
    }

    /** The items of one list of an answer. */
    public static <T> ArrayList<T> list(JSONObject json, String key, Function<JSONObject, T> item) {
        ArrayList<T> list = new ArrayList<>();
        // optJSONArray gives null when the key is missing or is not an array, and the loop's null
        // test then yields an empty list. Example: an answer whose "latest" array holds two
        // objects gives two items for the key "latest".
        JSONArray array = json.optJSONArray(key);
        for (int i = 0; array != null && i < array.length(); i++) {
            // optJSONObject gives null for an element that is not an object, and that null is
            // passed to item unchanged.
            list.add(item.apply(array.optJSONObject(i)));
        }
        return list;
    }

    /** The address of an item's image; tag names the screen that shows it. */
    public String getImageUrl(String image, String tag) {
        return AppState.serverUrl + "images/" + image;
    }

    public void performClick(int position, String from) {
        // listener is set only by the two-argument constructor, so only a client built that way
        // can forward clicks.
        listener.onItemClick(position, from);
    }

    public void showErrorDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void showSnackBar(View view, String text) {
        Snackbar.make(view, text, Snackbar.LENGTH_SHORT).show();
    }

    public void showBannerAd(LinearLayout layout) {
        layout.addView(new AdView(context));
    }

    public int getScreenHeight() {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public int getScreenWidth() {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
