package com.imageeraser;

import android.graphics.Bitmap;

/**
 * What an editor hands to the eraser: the image, and a mask whose transparent parts are erased
 * first (null for none).
 */
public class EraserSharedData {
    public static Bitmap sourceBitmap;
    public static Bitmap maskBitmap;
}
