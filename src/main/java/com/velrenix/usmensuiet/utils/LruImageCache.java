/*
 * A memory LRU cache that Volley's ImageLoader reads and fills by URL, with sizes counted in
 * kilobytes.
 */
package com.velrenix.usmensuiet.utils;

import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * Volley's image cache, kept in memory up to an eighth of the heap.
 */
public class LruImageCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public LruImageCache() {
        // A 256 MB heap gives 262144 KB / 8 = 32768 KB of bitmaps.
        super((int) (Runtime.getRuntime().maxMemory() / 1024 / 8));
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // This uses the same unit as the limit: a 100x100 ARGB_8888 bitmap of 40000 bytes counts
        // as 39.
        return value.getByteCount() / 1024;
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
