package com.velrenix.usmensuiet.utils;

import app.cutout.data.CutoutHolder;

/**
 * Carries the image to the filter screen (FilterActivity) and the filtered image back; it holds
 * its bitmap as CutoutHolder does.
 */
public class ImageHolder extends CutoutHolder {
    private static final ImageHolder instance = new ImageHolder();

    public static ImageHolder getInstance() {
        return instance;
    }
}
