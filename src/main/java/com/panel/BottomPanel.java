/*
 * A vertical LinearLayout holding a horizontally scrolling row of buttons. The click handler goes
 * by each button's text, so the labels in the action array double as the switch keys. Most actions
 * call a method of the hosting EditorActivity, which must be the view's context. Gallery and
 * Camera pass this panel as the receiver, and the picked or taken image is loaded, scaled to
 * AdHelper2's limits, and put into the SuitView given by setSuitView. The protected constructor
 * lets a subclass supply its own labels and override onClick and onImageResult.
 */
package com.panel;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.facecrop.activity.FaceCropActivity;
import com.featurecrop.activity.FeatureCutActivity;
import com.gallery.activity.GalleryHelper;
import com.velrenix.usmensuiet.activity.EditorActivity;
import com.velrenix.usmensuiet.utils.AdHelper2;
import com.velrenix.usmensuiet.utils.BackgroundFragment;
import com.view.SuitView;

import app.tools.bitmap.BitmapTransformer;
import b.d.b.PhotoActivity;

/**
 * The suit editor's bottom menu: a button per editor action, each starting that action of the
 * screen. Suits opens a strip of assets/suits above the buttons, which back closes.
 */
public class BottomPanel extends LinearLayout implements View.OnClickListener,
        GalleryHelper.GalleryCallback, PanelCallbacks.ImageResultCallback {
    private SuitView suitView;
    /**
     * Non-null only while the suit strip is shown; handleBack and the Suits case use it to tell
     * whether the strip is open.
     */
    private View suitStrip;

    public BottomPanel(Context context, AttributeSet attrs) {
        this(context, attrs, new String[]{"Suits", "Background", "Texture", "Stickers", "Effects",
                "Gallery", "Camera", "Eraser", "Face crop", "Cut-out", "Mask", "Filter"});
    }

    /**
     * Labels must match onClick's case strings exactly; a label with no case does nothing when
     * tapped.
     */
    protected BottomPanel(Context context, AttributeSet attrs, String[] actions) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LinearLayout row = new LinearLayout(context);
        for (String action : actions) {
            Button button = new Button(context);
            button.setText(action);
            button.setOnClickListener(this);
            row.addView(button);
        }
        HorizontalScrollView buttons = new HorizontalScrollView(context);
        buttons.addView(row);
        addView(buttons);
    }

    public void setSuitView(SuitView suitView) {
        this.suitView = suitView;
    }

    /**
     * Closes the suit strip; false when it was not open.
     */
    public boolean handleBack() {
        if (suitStrip == null) {
            return false;
        }
        removeView(suitStrip);
        suitStrip = null;
        return true;
    }

    @Override
    public void onClick(View view) {
        // The cast throws unless the panel sits inside an EditorActivity.
        EditorActivity activity = (EditorActivity) getContext();
        switch (((Button) view).getText().toString()) {
            case "Suits":
                // Tapping Suits again while the strip is open adds nothing, so at most one strip
                // is shown.
                if (suitStrip == null) {
                    suitStrip = BackgroundFragment.assetStrip(activity, "suits", new BackgroundFragment.TextCallback() {
                        @Override
                        public void onPathSelected(String path) {
                            // suitView must have been set through setSuitView before a suit is
                            // picked.
                            suitView.setSuitAsset(path);
                        }
                    });
                    // Index 0 puts the strip above the button row in this vertical layout.
                    addView(suitStrip, 0);
                }
                break;
            case "Background":
                activity.showBackgroundPicker();
                break;
            case "Texture":
                activity.showTextPanel();
                break;
            case "Stickers":
                activity.showStickerPanel();
                break;
            case "Effects":
                activity.showEffectPanel();
                break;
            case "Gallery":
                activity.showGalleryPanel(this);
                break;
            case "Camera":
                activity.openCamera(this);
                break;
            case "Eraser":
                activity.openEraser();
                break;
            case "Face crop":
                activity.launchEditorFor(FaceCropActivity.class);
                break;
            case "Cut-out":
                activity.launchEditorFor(FeatureCutActivity.class);
                break;
            case "Mask":
                activity.launchEditorFor(PhotoActivity.class);
                break;
            case "Filter":
                activity.selectFeature("formationfilter");
                break;
        }
    }

    /**
     * A picked image is used as the camera's is, and the gallery panel closes.
     */
    @Override
    public void onImageSelected(Uri uri) {
        onImageResult(uri);
        ((Activity) getContext()).onBackPressed();
    }

    /**
     * The image becomes the photo in the suit.
     */
    @Override
    public void onImageResult(Uri uri) {
        // loadBitmap returns null when the Uri cannot be read, and that null is passed on to the
        // suit as it is.
        suitView.setSuitInputBitmap(loadBitmap(uri));
    }

    protected Bitmap loadBitmap(Uri uri) {
        // Halves the image until it fits within AdHelper2's limits; subclasses reuse this for
        // their own targets.
        return BitmapTransformer.getInstance().loadBitmap(getContext(), uri, AdHelper2.maxWidth, AdHelper2.maxHeight);
    }
}
