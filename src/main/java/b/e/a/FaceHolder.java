package b.e.a;

import android.graphics.Bitmap;

/**
 * Carries the photo to the face crop screen (FaceCropActivity) and its oval result back.
 */
public class FaceHolder {
    private static Bitmap bitmap;

    public static void setBitmap(Bitmap b) {
        bitmap = b;
    }

    public static Bitmap getBitmap() {
        return bitmap;
    }
}
