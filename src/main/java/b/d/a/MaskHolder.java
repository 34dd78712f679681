package b.d.a;

import android.graphics.Bitmap;

/**
 * Carries the photo to the mask screen (PhotoActivity) and its softened result back.
 */
public class MaskHolder {
    private static Bitmap bitmap;

    public static void setBitmap(Bitmap b) {
        bitmap = b;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
