package com.imageeraser;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;

import com.velrenix.usmensuiet.activity.BaseActivity;

/**
 * Erases the image in EraserSharedData to transparency where a finger passes, after clearing what
 * the mask (when there is one) leaves transparent. Done hands the result back through BitmapHolder.
 */
public class BgEraserActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (EraserSharedData.sourceBitmap == null) {
            finish();
            return;
        }
        final PathView eraser = new PathView(this, EraserSharedData.sourceBitmap, true);
        if (EraserSharedData.maskBitmap != null) {
            Paint paint = new Paint();
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            Rect whole = new Rect(0, 0, eraser.getBitmap().getWidth(), eraser.getBitmap().getHeight());
            new Canvas(eraser.getBitmap()).drawBitmap(EraserSharedData.maskBitmap, null, whole, paint);
            // A mask belongs to one hand-over; the next caller gives its own.
            EraserSharedData.maskBitmap = null;
        }
        setEditorContent("Done", eraser, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                BitmapHolder.getInstance().setBitmap(eraser.getBitmap());
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
