package com.stickers;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.velrenix.usmensuiet.activity.BaseActivity;
import com.velrenix.usmensuiet.utils.BackgroundFragment;

import java.util.HashSet;
import java.util.Set;

import app.tools.bitmap.BitmapTransformer;

/**
 * A strip of the images under assets/stickers; a tap adds the sticker to the screen's sticker view.
 * A sticker whose name holds "_locked" is added only once a rewarded video has unlocked it.
 */
public class StickerFragment extends Fragment {

    public interface RewardCallback {
        void onRewarded();
    }

    private static final Set<String> unlocked = new HashSet<>();

    protected String folder() {
        return "stickers";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return BackgroundFragment.assetStrip(getContext(), folder(), new BackgroundFragment.TextCallback() {
            @Override
            public void onPathSelected(final String path) {
                if (!path.contains("_locked") || unlocked.contains(path)) {
                    addSticker(path);
                    return;
                }
                ((BaseActivity) getActivity()).showRewardedVideoDialog(true, new RewardCallback() {
                    @Override
                    public void onRewarded() {
                        unlocked.add(path);
                        addSticker(path);
                    }
                });
            }
        });
    }

    private void addSticker(String path) {
        StickerManager.stickerView.addSticker(BitmapTransformer.getInstance().loadAsset(getContext(), path));
    }
}
