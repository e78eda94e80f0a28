/*
 * Keeps wallpapers, categories and favourite GIFs in a local SQLite database, so screens can show
 * them without a network. Items go in and come out as JSON. values turns an item's toJson keys
 * into columns, and read turns each row back into a JSON object for the item's constructor, so an
 * item's keys must match its table's columns. The wallpapers table keys rows by id and list
 * together, so one wallpaper can sit in several lists, and every insert replaces the row with the
 * same key.
 */
package com.sysaria.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.sysaria.items.Category;
import com.sysaria.items.JsonItem;
import com.sysaria.items.Wallpaper;
import com.sysaria.items.Wallpaper2;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.function.Function;

/**
 * The local store: wallpapers by list ("featured", "latest", "recent" and the favourites "fav"),
 * categories, and the favourite GIFs. Online loads fill it, so the offline screens can show it.
 */
public class DataStore extends SQLiteOpenHelper {

    public DataStore(Context context) {
        super(context, "styles.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // seen: when a "recent" wallpaper was last viewed
        db.execSQL("CREATE TABLE wallpapers (id TEXT, list TEXT, image TEXT, cat_id TEXT, cat_name TEXT, type TEXT,"
                + " views INTEGER, rate REAL, date TEXT, seen INTEGER, PRIMARY KEY (id, list))");
        db.execSQL("CREATE TABLE categories (id TEXT PRIMARY KEY, name TEXT, image TEXT)");
        db.execSQL("CREATE TABLE gifs (id TEXT PRIMARY KEY, image TEXT, title TEXT, views INTEGER, rate REAL, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void initDatabase() {
        // Opening the database once here runs onCreate on a first start, before any screen queries
        // it.
        getWritableDatabase();
    }

    /**
     * The wallpapers of one list and wall type, of one category unless catId is "", newest first or
     * by order "views" or "rate".
     */
    public ArrayList<Wallpaper2> getWallpapers(String list, String order, String type, String catId) {
        return queryWallpapers(list, order, type, catId, null);
    }

    /** The last viewed wallpapers first; limit "" for all of them. */
    public ArrayList<Wallpaper2> getRecentWallpapers(String type, String catId, String limit) {
        return queryWallpapers("recent", "", type, catId, limit.isEmpty() ? null : limit);
    }

    private ArrayList<Wallpaper2> queryWallpapers(String list, String order, String type, String catId, String limit) {
        // Any other order, including "", falls back to date.
        String column = order.equals("views") || order.equals("rate") ? order : "date";
        // The repeated parameter makes catId "" match every category, because '' = '' holds and
        // the cat_id test is then never needed. seen sorts first. Outside "recent" it is always 0,
        // so the second column decides; in "recent" the last viewed row comes first. A null limit
        // means no LIMIT.
        Cursor cursor = getReadableDatabase().query("wallpapers", null, "list = ? AND type = ? AND (? = '' OR cat_id = ?)",
                new String[]{list, type, catId, catId}, null, null, "seen DESC, " + column + " DESC", limit);
        return read(cursor, Wallpaper2::new);
    }

    public void addWallpaper(String list, Wallpaper2 wallpaper) {
        ContentValues values = values(wallpaper);
        values.put("list", list);
        // Only "recent" rows get a time. Adding a recent wallpaper again replaces its row, which
        // moves it to the front of getRecentWallpapers.
        values.put("seen", list.equals("recent") ? System.currentTimeMillis() : 0);
        getWritableDatabase().insertWithOnConflict("wallpapers", null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void addWallpapers(String list, ArrayList<Wallpaper2> wallpapers) {
        for (Wallpaper2 wallpaper : wallpapers) {
            addWallpaper(list, wallpaper);
        }
    }

    public boolean isFav(String id) {
        // Counts matching rows without loading them. Only the "fav" list counts, so an id stored
        // only under "latest" is not a favourite.
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "wallpapers", "list = 'fav' AND id = ?", new String[]{id}) > 0;
    }

    public void addToFav(Wallpaper2 wallpaper) {
        addWallpaper("fav", wallpaper);
    }

    public void removeFav(String id) {
        getWritableDatabase().delete("wallpapers", "list = 'fav' AND id = ?", new String[]{id});
    }

    public ArrayList<Category> getCategories() {
        return read(getReadableDatabase().query("categories", null, null, null, null, null, "name"), Category::new);
    }

    public void addCategories(ArrayList<Category> categories) {
        for (Category category : categories) {
            getWritableDatabase().insertWithOnConflict("categories", null, values(category), SQLiteDatabase.CONFLICT_REPLACE);
        }
    }

    public ArrayList<Wallpaper> getFavouriteGifs() {
        // rowid DESC puts the last added GIF first. SQLite's REPLACE deletes the old row and
        // inserts a new one, so liking a GIF again moves it to the front.
        return read(getReadableDatabase().query("gifs", null, null, null, null, null, "rowid DESC"), Wallpaper::new);
    }

    /** The favourite GIFs' ids, comma separated. */
    public String getFavouriteIds() {
        ArrayList<String> ids = new ArrayList<>();
        for (Wallpaper gif : getFavouriteGifs()) {
            ids.add(gif.getId());
        }
        // Gives "" with no favourites. Adding g3 and then g5 gives g5,g3.
        return TextUtils.join(",", ids);
    }

    public boolean isFavouriteGif(String id) {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), "gifs", "id = ?", new String[]{id}) > 0;
    }

    public void addFavouriteGif(Wallpaper gif) {
        getWritableDatabase().insertWithOnConflict("gifs", null, values(gif), SQLiteDatabase.CONFLICT_REPLACE);
    }

    public void removeFavouriteGif(String id) {
        getWritableDatabase().delete("gifs", "id = ?", new String[]{id});
    }

    /** An item's keys are its table's columns. */
    private static ContentValues values(JsonItem item) {
        ContentValues values = new ContentValues();
        // Every value goes in as a string from optString. A key with no column of that name makes
        // the whole row fail to insert.
        for (Iterator<String> keys = item.toJson().keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, item.toJson().optString(key));
        }
        return values;
    }

    private static <T> ArrayList<T> read(Cursor cursor, Function<JSONObject, T> item) {
        ArrayList<T> items = new ArrayList<>();
        // Every column is read as text, so numbers come back as strings in the JSON. The cursor is
        // used up and closed here, so each caller passes a fresh query.
        while (cursor.moveToNext()) {
            HashMap<String, String> row = new HashMap<>();
            for (int i = 0; i < cursor.getColumnCount(); i++) {
                row.put(cursor.getColumnName(i), cursor.getString(i));
            }
            items.add(item.apply(new JSONObject(row)));
        }
        cursor.close();
        return items;
    }
}
