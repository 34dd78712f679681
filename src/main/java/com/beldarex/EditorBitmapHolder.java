/*
 * A single shared slot for one bitmap: setBitmap replaces it, getBitmap reads it without removing
 * it, and clear empties it so later reads get null.
 */
package com.beldarex;

import android.graphics.Bitmap;

/**
 * Carries the suit editor's finished picture to SuitEditorAdjActivity.
 */
public class EditorBitmapHolder {
    private static final EditorBitmapHolder instance = new EditorBitmapHolder();
    private Bitmap bitmap;

    public static EditorBitmapHolder getInstance() {
        return instance;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void clear() {
        bitmap = null;
    }
}
