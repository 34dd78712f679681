package com.imageeraser;

import android.graphics.Bitmap;

/**
 * Carries a bitmap to the eraser and square crop screens and their results back.
 */
public class BitmapHolder {
    private static final BitmapHolder instance = new BitmapHolder();
    private Bitmap bitmap;

    public static BitmapHolder getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }
}
