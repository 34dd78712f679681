/*
 * Reuses BottomPanel's button row with its own labels and replaces both the click handling and the
 * image receiver, so none of BottomPanel's cases or its SuitView are used here. Gallery and Camera
 * pass this panel as the receiver, and the loaded image goes to the activity's background.
 */
package com.panel;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.beldarex.SquareCropActivity;
import com.beldarex.SuitEditorAdjActivity;
import com.featurecrop.activity.FeatureCutActivity;
import com.imageeraser.BgEraserTarget;

/**
 * SuitEditorAdjActivity's bottom menu: a button per action of that screen. Pictures from the
 * gallery and camera become the background.
 */
public class SuitEditAdjBottomPanel extends BottomPanel {

    public SuitEditAdjBottomPanel(Context context, AttributeSet attrs) {
        super(context, attrs, new String[]{"Background", "Gallery", "Camera", "Stickers", "Effects",
                "Eraser", "Square crop", "Cut-out", "Filter"});
    }

    @Override
    public void onClick(View view) {
        // The cast requires the panel to sit inside a SuitEditorAdjActivity.
        SuitEditorAdjActivity activity = (SuitEditorAdjActivity) getContext();
        switch (((Button) view).getText().toString()) {
            case "Background":
                activity.showTextPanel();
                break;
            case "Gallery":
                activity.showGalleryPanel(this);
                break;
            case "Camera":
                activity.openCamera(this);
                break;
            case "Stickers":
                activity.showStickerPanel();
                break;
            case "Effects":
                activity.showEffectsPanel();
                break;
            case "Eraser":
                // Passes the marker class rather than BgEraserActivity itself.
                activity.launchEditorFor(BgEraserTarget.class);
                break;
            case "Square crop":
                activity.launchEditorFor(SquareCropActivity.class);
                break;
            case "Cut-out":
                activity.launchEditorFor(FeatureCutActivity.class);
                break;
            case "Filter":
                activity.selectFeature("formationfilter");
                break;
        }
    }

    /**
     * Also reached from a gallery pick, because BottomPanel.onImageSelected calls onImageResult; a
     * null from loadBitmap is passed on unchanged.
     */
    @Override
    public void onImageResult(Uri uri) {
        ((SuitEditorAdjActivity) getContext()).setBackgroundBitmap(loadBitmap(uri));
    }
}
