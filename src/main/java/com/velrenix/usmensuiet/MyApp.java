/*
 * Keeps one process-wide Volley request queue and image loader, each created on first use and
 * reached through the static instance that onCreate sets. attachBaseContext installs split-compat
 * and multidex before other code runs; onCreate then replaces the VM policy and starts the ads SDK
 * with the app id resource.
 */
package com.velrenix.usmensuiet;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

import com.velrenix.usmensuiet.utils.LruImageCache;
import com.google.android.gms.ads.MobileAds;

public class MyApp extends com.google.android.play.core.splitcompat.SplitCompatApplication {

    public static final String TAG = MyApp.class.getSimpleName();

    private RequestQueue requestQueue;
    private ImageLoader imageLoader;

    /**
     * Null until onCreate runs, so getInstance must not be called earlier.
     */
    private static MyApp instance;

    public static synchronized MyApp getInstance() {
        return instance;
    }

    public <T> void addToRequestQueue(Request<T> req, String tag) {
        // A null or empty tag falls back to TAG, so untagged requests share one tag.
        req.setTag(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().add(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        com.google.android.play.core.splitcompat.SplitCompat.install(this);
        androidx.multidex.MultiDex.install(this);
    }

    public ImageLoader getImageLoader() {
        if (imageLoader == null)
            imageLoader = new ImageLoader(this.getRequestQueue(), new LruImageCache());
        return this.imageLoader;
    }

    public RequestQueue getRequestQueue() {

        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(this);
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        instance = this;
        MobileAds.initialize(this,getResources().getString(R.string.admob_appId));

    }
}
