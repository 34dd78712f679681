package com.panel;

import android.net.Uri;

/**
 * Callbacks between the editors and their panels.
 */
public class PanelCallbacks {

    /**
     * Receives the image that the camera took for a panel.
     */
    public interface ImageResultCallback {
        void onImageResult(Uri uri);
    }
}
