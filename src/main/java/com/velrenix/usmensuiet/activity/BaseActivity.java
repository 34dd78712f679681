package com.velrenix.usmensuiet.activity;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.stickers.StickerFragment;
import com.stickers.StickerManager;
import com.view.StickerView;

/**
 * Base of the app's screens: the hooks that the editors override, and the hand-over of a screen's
 * sticker view to StickerManager, again each time the screen comes to the front.
 */
public class BaseActivity extends AppCompatActivity {
    private StickerView stickerView;

    public void saveImage() {
    }

    public void saveAndShare() {
    }

    public void showBackgroundPicker() {
    }

    public void showTextPanel() {
    }

    protected void onFeatureSelected(String feature) {
    }

    public void showRewardedVideoDialog(boolean dialog, StickerFragment.RewardCallback rewardCallback) {
    }

    public void attachStickerView(StickerView stickerView) {
        this.stickerView = stickerView;
        StickerManager.stickerView = stickerView;
    }

    /** The screen in front is the one whose sticker view StickerManager holds. */
    @Override
    protected void onResume() {
        super.onResume();
        StickerManager.stickerView = stickerView;
    }

    /**
     * Lets a bottom panel pass a menu feature on to onFeatureSelected.
     */
    public void selectFeature(String feature) {
        onFeatureSelected(feature);
    }

    /**
     * The screen of a child editor: its action button (such as Done) above its content, and its
     * controls (or null) below.
     */
    protected void setEditorContent(String action, View content, View controls, View.OnClickListener onAction) {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        Button button = new Button(this);
        button.setText(action);
        button.setOnClickListener(onAction);
        root.addView(button);
        root.addView(content, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        if (controls != null) {
            root.addView(controls);
        }
        setContentView(root);
    }
}
