package com.velrenix.usmensuiet;

import android.content.Context;
import android.os.StrictMode;
import android.text.TextUtils;

import b.a.a.n;
import b.a.a.o;
import b.a.a.w.k;
import b.a.a.w.q;

import com.velrenix.usmensuiet.utils.LruImageCache;
import com.google.android.gms.ads.MobileAds;

/**
 * Application subclass that keeps one process-wide instance; getInstance returns null until
 * onCreate has run.
 */
public class MyApp extends b.h.b.d.a.c.b_2 {

    public static final String TAG = MyApp.class.getSimpleName();

    private o requestQueue;
    private k imageLoader;

    private static MyApp instance;

    public static synchronized MyApp getInstance() {
        return instance;
    }

    /**
     * A null or empty tag is replaced by TAG, so every request handed to the queue carries a tag.
     */
    public <T> void addToRequestQueue(n<T> req, String tag) {
        req.f0(TextUtils.isEmpty(tag) ? TAG : tag);
        getRequestQueue().a(req);
    }

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        b.h.b.d.a.c.a_2.g(this);
        a.o.a_2.k(this);
    }

    /**
     * Built on first call and reused after that. It shares the queue from getRequestQueue. The
     * null check is not synchronized.
     */
    public k getImageLoader() {
        if (imageLoader == null)
            imageLoader = new k(this.getRequestQueue(), new LruImageCache());
        return this.imageLoader;
    }

    public o getRequestQueue() {

        // Created once on first use, then the same queue is returned.
        if (requestQueue == null) {
            requestQueue = q.a(this);
        }

        return requestQueue;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder().build());

        // Set here, so getInstance returns null for anything that runs before onCreate.
        instance = this;
        MobileAds.initialize(this,getResources().getString(R.string.admob_appId));

    }
}
