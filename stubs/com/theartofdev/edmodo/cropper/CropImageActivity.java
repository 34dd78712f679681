/*
 * Shows only a Done button above a CropImageView, without the rotate and flip actions of the
 * library's crop screen; Done writes a PNG to the cache directory and returns its file Uri.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Stand-in for the Android Image Cropper library's crop screen (see CropImage). It crops the image
 * at the Uri it was started with: Done writes the crop to a cache file and returns RESULT_OK with
 * its Uri, or result code 204 with the error; back returns RESULT_CANCELED.
 */
public class CropImageActivity extends Activity {
    static final String ERROR = "CROP_IMAGE_ERROR";
    private CropImageView cropView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        cropView = new CropImageView(this, null);
        try (InputStream in = getContentResolver().openInputStream(getIntent().getData())) {
            Bitmap image = BitmapFactory.decodeStream(in);
            if (image == null) {
                throw new IOException("Not an image: " + getIntent().getData());
            }
            cropView.setImageBitmap(image);
        } catch (IOException e) {
            finishWithError(e);
            return;
        }
        Button done = new Button(this);
        done.setText("Done");
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".png");
                try (FileOutputStream out = new FileOutputStream(file)) {
                    cropView.getCroppedImage().compress(Bitmap.CompressFormat.PNG, 100, out);
                } catch (IOException e) {
                    finishWithError(e);
                    return;
                }
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(file)));
                finish();
            }
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(cropView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        setContentView(root);
    }

    private void finishWithError(Exception e) {
        setResult(204, new Intent().putExtra(ERROR, e));
        finish();
    }
}
