/*
 * Shows the bitmap held in BitmapHolder in a crop view. The done control puts the cropped image
 * back into the same holder and returns RESULT_OK. The back control and the system back key return
 * RESULT_CANCELED and leave the holder alone. The holder is the only way in and out, so the caller
 * must fill it before starting this screen and read it only after an OK result.
 */
package com.beldarex;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.velrenix.usmensuiet.R;
import com.velrenix.usmensuiet.activity.BaseActivity;
import com.velrenix.usmensuiet.utils.AdHelper;
import com.imageeraser.BitmapHolder;
import com.theartofdev.edmodo.cropper.CropImageView;

public class SquareCropActivity extends BaseActivity {
    private CropImageView cropImageView;

    @Override
    public void onBackPressed() {
        this.setResult(RESULT_CANCELED);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.square_crop_activity);
        AdHelper.loadBanner(this, (LinearLayout) findViewById(R.id.adConatiner));

        ((RelativeLayout) findViewById(R.id.back_filter_activity)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                SquareCropActivity.this.setResult(RESULT_CANCELED);
                SquareCropActivity.this.finish();
            }
        });
        ((RelativeLayout) findViewById(R.id.done_filter_activity)).setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View view)
            {
                // The crop is stored before setResult and finish, so the caller, which reads the
                // holder once an OK result arrives, finds the new image already there.
                BitmapHolder.getInstance().setBitmap(SquareCropActivity.this.cropImageView.getCroppedImage());
                SquareCropActivity.this.setResult(RESULT_OK);
                SquareCropActivity.this.finish();
            }
        });

        cropImageView = findViewById(R.id.cropImageView);
        // The image is read after the click listeners are set, but only the done click uses
        // cropImageView, and no click can arrive before onCreate returns.
        cropImageView.setImageBitmap(BitmapHolder.getInstance().getBitmap());
    }
}
