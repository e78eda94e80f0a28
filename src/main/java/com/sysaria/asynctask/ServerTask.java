/*
 * Runs one POST through ApiClient in doInBackground, gives the JSON answer to the subclass's read
 * on that same background thread, and returns it to onPostExecute.
 */
package com.sysaria.asynctask;

import android.os.AsyncTask;

import com.sysaria.utils.ApiClient;

import org.json.JSONObject;

import okhttp3.RequestBody;

/**
 * Posts one request off the main thread; a subclass reads the answer there too, and hands it on
 * in onPostExecute.
 */
public abstract class ServerTask extends AsyncTask<Void, Void, JSONObject> {

    private final RequestBody body;

    protected ServerTask(RequestBody body) {
        this.body = body;
    }

    @Override
    protected JSONObject doInBackground(Void... params) {
        JSONObject json = ApiClient.post(body);
        // read runs before the return, so subclass fields are set by the time onPostExecute uses
        // them.
        read(json);
        return json;
    }

    /** Runs off the main thread with the answer, empty when the request failed. */
    protected abstract void read(JSONObject json);
}
