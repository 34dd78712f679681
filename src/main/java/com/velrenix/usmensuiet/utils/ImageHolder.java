package com.velrenix.usmensuiet.utils;

import android.graphics.Bitmap;

/**
 * Carries the photo to the filter screen (FilterActivity) and the filtered image back.
 */
public class ImageHolder {
    private static final ImageHolder instance = new ImageHolder();
    private Bitmap bitmap;

    public static ImageHolder getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    /**
     * With copy, the caller gets its own mutable copy; with clear, the holder lets go of the bitmap.
     */
    public Bitmap getBitmap(boolean copy, boolean clear) {
        Bitmap result = copy && bitmap != null ? bitmap.copy(Bitmap.Config.ARGB_8888, true) : bitmap;
        if (clear) {
            bitmap = null;
        }
        return result;
    }
}
