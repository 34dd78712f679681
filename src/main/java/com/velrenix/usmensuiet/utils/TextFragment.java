/*
 * Shows the textures folder through BackgroundFragment.assetStrip. Each tapped path is forwarded
 * from that strip's callback to this fragment's own TextCallback, which is a separate interface
 * despite the shared name.
 */
package com.velrenix.usmensuiet.utils;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

/**
 * A strip of the textures under assets/textures; a tap hands the texture's asset path to the
 * callback.
 */
public class TextFragment extends Fragment {

    public interface TextCallback {
        void onTextChanged(String path);
    }

    private TextCallback callback;

    /**
     * As in BackgroundFragment, the callback is set only here and is not saved in the arguments.
     */
    public static TextFragment newInstance(TextCallback callback) {
        TextFragment fragment = new TextFragment();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The anonymous adapter reads the callback field at tap time, not when the strip is built.
        return BackgroundFragment.assetStrip(getContext(), "textures", new BackgroundFragment.TextCallback() {
            @Override
            public void onPathSelected(String path) {
                callback.onTextChanged(path);
            }
        });
    }
}
