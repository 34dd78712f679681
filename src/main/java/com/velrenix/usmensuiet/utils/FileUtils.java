package com.velrenix.usmensuiet.utils;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.provider.MediaStore;

import com.velrenix.usmensuiet.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The app's output folder, where saved pictures go and which the folder screen lists.
 */
public class FileUtils {

    /**
     * A folder named after the app under the public Pictures folder. It is not created here.
     */
    public static String getOutputDirectory(Context context) {
        File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        return new File(pictures, context.getString(R.string.app_name)).getAbsolutePath();
    }

    /**
     * Writes bitmap as a PNG into the output folder, under name or else a new time-based name,
     * registers it with the media store and returns its path; null when it cannot be written.
     */
    public static String saveBitmap(Bitmap bitmap, Context context, String name) {
        File file = new File(getOutputDirectory(context), name != null ? name : "IMG_" + System.currentTimeMillis() + ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            return null;
        }
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        context.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        return file.getAbsolutePath();
    }
}
