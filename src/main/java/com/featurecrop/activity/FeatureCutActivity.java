package com.featurecrop.activity;

import android.os.Bundle;
import android.view.View;

import com.imageeraser.PathView;
import com.velrenix.usmensuiet.activity.BaseActivity;

import app.cutout.data.CutoutHolder;
import app.tools.bitmap.BitmapTransformer;

/**
 * Cuts out a part of the image in CutoutHolder: the user traces its outline with a finger, and
 * Done makes everything outside the outline transparent and hands the cut-out back.
 */
public class FeatureCutActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CutoutHolder.getInstance().getBitmap(false, false) == null) {
            finish();
            return;
        }
        final PathView outline = new PathView(this, CutoutHolder.getInstance().getBitmap(false, false), false);
        setEditorContent("Done", outline, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                outline.getPath().close();
                CutoutHolder.getInstance().setBitmap(BitmapTransformer.getInstance().cutOut(outline.getBitmap(), outline.getPath()));
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
