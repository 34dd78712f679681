package com.stickers;

import android.widget.RelativeLayout;

import com.view.StickerView;

/**
 * The current screen's sticker view and the overlay above it, for the panels that add stickers and
 * the touches that deselect them.
 */
public class StickerManager {
    public static RelativeLayout topView;
    public static StickerView stickerView;

    public static void deselectAll() {
        if (stickerView != null) {
            stickerView.deselect();
        }
    }
}
