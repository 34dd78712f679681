package com.stickers;

/**
 * The sticker panel over the images under assets/effects.
 */
public class EffectsFragment extends StickerFragment {

    @Override
    protected String folder() {
        return "effects";
    }
}
