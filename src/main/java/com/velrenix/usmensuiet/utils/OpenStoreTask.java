package com.velrenix.usmensuiet.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

/**
 * Opens the store page of a web store URL ("...details?id=..."): in the store app (market:) first,
 * in the browser when no store app is installed.
 */
public class OpenStoreTask extends AsyncTask<String, Void, String> {
    private final Activity activity;

    public OpenStoreTask(Activity activity) {
        this.activity = activity;
    }

    @Override
    protected String doInBackground(String... urls) {
        return urls[0];
    }

    @Override
    protected void onPostExecute(String url) {
        Uri web = Uri.parse(url);
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?" + web.getQuery())));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, web));
        }
    }
}
