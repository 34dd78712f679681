package app.cutout.data;

import android.graphics.Bitmap;

/**
 * Carries the photo to the cut-out screen (FeatureCutActivity) and the cut-out back.
 */
public class CutoutHolder {
    private static final CutoutHolder instance = new CutoutHolder();
    private Bitmap bitmap;

    public static CutoutHolder getInstance() {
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
