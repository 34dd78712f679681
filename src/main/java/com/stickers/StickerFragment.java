/*
 * Lists an asset folder's images into a grid and, on a tap, either adds the chosen sticker to the
 * sticker view held in StickerManager or, for a name containing "_locked", first asks the hosting
 * BaseActivity for a rewarded video. The folder comes from folder(), which subclasses override, so
 * one class serves several folders. Unlocks are kept in a static set for the life of the process,
 * shared by every instance and subclass.
 */
package com.stickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import androidx.fragment.app.Fragment;

import com.gallery.activity.GalleryHelper;
import com.velrenix.usmensuiet.activity.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.tools.bitmap.BitmapTransformer;

/**
 * A grid of the images under assets/stickers; a tap adds the sticker to the screen's sticker view.
 * A sticker whose name holds "_locked" is added only once a rewarded video has unlocked it.
 */
public class StickerFragment extends Fragment {

    public interface RewardCallback {
        void onRewarded();
    }

    /**
     * Keys are full asset paths such as "stickers/bear_locked.png", so unlocking a name in one
     * folder leaves the same name in another folder locked.
     */
    private static final Set<String> unlocked = new HashSet<>();

    protected String folder() {
        return "stickers";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final List<String> paths = new ArrayList<>();
        List<String> images = new ArrayList<>();
        try {
            for (String name : getContext().getAssets().list(folder())) {
                paths.add(folder() + "/" + name);
                images.add("file:///android_asset/" + folder() + "/" + name);
            }
        } catch (IOException e) {
            // An unreadable folder leaves the grid empty.
        }
        // The grid shows the URI form, and the listener maps the position back to the asset path,
        // which is the form the bitmap loader reads.
        return GalleryHelper.imageGrid(this, images, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                onStickerSelected(paths.get(position));
            }
        });
    }

    private void onStickerSelected(final String path) {
        // A sticker is added at once when its path lacks "_locked" or was unlocked before;
        // otherwise the host must be a BaseActivity, and its dialog decides whether the reward
        // callback ever runs.
        if (!path.contains("_locked") || unlocked.contains(path)) {
            addSticker(path);
            return;
        }
        ((BaseActivity) getActivity()).showRewardedVideoDialog(true, new RewardCallback() {
            @Override
            public void onRewarded() {
                // Recorded before adding, so later taps on this path skip the dialog.
                unlocked.add(path);
                addSticker(path);
            }
        });
    }

    private void addSticker(String path) {
        // A screen must already have handed its view to StickerManager through attachStickerView
        // or onResume.
        StickerManager.stickerView.addSticker(BitmapTransformer.getInstance().loadAsset(getContext(), path));
    }
}
