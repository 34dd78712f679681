package com.facecrop.activity;

import android.graphics.Bitmap;
import android.graphics.Path;
import android.os.Bundle;
import android.view.View;

import com.theartofdev.edmodo.cropper.CropImageView;
import com.velrenix.usmensuiet.activity.BaseActivity;

import app.tools.bitmap.BitmapTransformer;
import b.e.a.FaceHolder;

/**
 * Crops the face out of the image in FaceHolder: the user sets a crop window, and Done hands back
 * the crop cut to the oval that fills it.
 */
public class FaceCropActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (FaceHolder.getBitmap() == null) {
            finish();
            return;
        }
        final CropImageView cropView = new CropImageView(this, null);
        cropView.setImageBitmap(FaceHolder.getBitmap());
        setEditorContent("Done", cropView, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bitmap crop = cropView.getCroppedImage();
                Path oval = new Path();
                oval.addOval(0, 0, crop.getWidth(), crop.getHeight(), Path.Direction.CW);
                FaceHolder.setBitmap(BitmapTransformer.getInstance().cutOut(crop, oval));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
