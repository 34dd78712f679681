package app.tools.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Loads, flips and cuts the app's bitmaps, and names the files that the camera writes.
 */
public class BitmapTransformer {
    private static final BitmapTransformer instance = new BitmapTransformer();

    public static BitmapTransformer getInstance() {
        return instance;
    }

    /**
     * A new time-named .jpg under the public Pictures folder; the folder is made when missing.
     */
    public static File createImageFile() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        dir.mkdirs();
        String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(new Date());
        return new File(dir, "IMG_" + stamp + ".jpg");
    }

    /**
     * Decodes the image at uri, halved as often as needed to fit within maxWidth x maxHeight. Null
     * when it cannot be read.
     */
    public Bitmap loadBitmap(Context context, Uri uri, int maxWidth, int maxHeight) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(context, uri, options);
            options.inSampleSize = 1;
            while (options.outWidth / options.inSampleSize > maxWidth
                    || options.outHeight / options.inSampleSize > maxHeight) {
                options.inSampleSize *= 2;
            }
            options.inJustDecodeBounds = false;
            return decode(context, uri, options);
        } catch (IOException e) {
            return null;
        }
    }

    private Bitmap decode(Context context, Uri uri, BitmapFactory.Options options) throws IOException {
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * An image under assets, or null when it cannot be read.
     */
    public Bitmap loadAsset(Context context, String assetPath) {
        try (InputStream in = context.getAssets().open(assetPath)) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Mode 1 mirrors left to right, mode 2 turns the image upside down. With recycle, the source is
     * recycled once the flipped copy exists.
     */
    public Bitmap flip(Bitmap source, int mode, boolean recycle) {
        if (source == null) {
            return null;
        }
        Matrix matrix = new Matrix();
        if (mode == 1) {
            matrix.preScale(-1, 1);
        } else {
            matrix.preScale(1, -1);
        }
        Bitmap flipped = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
        if (recycle && flipped != source) {
            source.recycle();
        }
        return flipped;
    }

    /**
     * A copy of source that keeps only what lies inside shape (in source coordinates); the rest is
     * transparent.
     */
    public Bitmap cutOut(Bitmap source, Path shape) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        canvas.drawPath(shape, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(source, 0, 0, paint);
        return result;
    }
}
