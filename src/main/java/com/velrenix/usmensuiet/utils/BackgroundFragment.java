/*
 * Builds a horizontal row of fixed-size thumbnails from every image in an asset folder and reports
 * the tapped one's asset path through a TextCallback. The fragment shows the backgrounds folder,
 * and TextFragment reuses the same static builder for textures. The callback is held only in a
 * field that newInstance sets.
 */
package com.velrenix.usmensuiet.utils;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import java.io.IOException;

import app.tools.bitmap.BitmapTransformer;

/**
 * A strip of the images under assets/backgrounds; a tap hands the image's asset path to the
 * callback.
 */
public class BackgroundFragment extends Fragment {

    public interface TextCallback {
        void onPathSelected(String path);
    }

    private TextCallback callback;

    /**
     * The callback is not put in the arguments Bundle, so a fragment created any other way has
     * none.
     */
    public static BackgroundFragment newInstance(TextCallback callback) {
        BackgroundFragment fragment = new BackgroundFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return assetStrip(getContext(), "backgrounds", callback);
    }

    /**
     * A scrolling row of the images in an asset folder; a tap hands "folder/name" to the callback.
     */
    public static View assetStrip(Context context, String folder, final TextCallback callback) {
        // The row sits inside the scroll view so that it can grow wider than the screen.
        HorizontalScrollView strip = new HorizontalScrollView(context);
        LinearLayout row = new LinearLayout(context);
        strip.addView(row);
        // Thumbnails are 64 dp square: at density 2.0 that is 128 px.
        int size = (int) (64 * context.getResources().getDisplayMetrics().density);
        try {
            for (String name : context.getAssets().list(folder)) {
                // Declared inside the loop and final, so each listener keeps its own path, for
                // example "backgrounds/sky.png".
                final String path = folder + "/" + name;
                ImageView image = new ImageView(context);
                // Each image is decoded on the calling thread while the strip is built, one for
                // each asset name.
                image.setImageBitmap(BitmapTransformer.getInstance().loadAsset(context, path));
                image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        callback.onPathSelected(path);
                    }
                });
                row.addView(image, new LinearLayout.LayoutParams(size, size));
            }
        } catch (IOException e) {
            // An unreadable folder leaves the strip empty.
        }
        return strip;
    }
}
