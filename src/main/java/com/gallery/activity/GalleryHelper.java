/*
 * Queries the media store for image ids sorted by date added, newest first, turns each id into a
 * content Uri, and shows the Uris in a three-column grid that Glide fills. A tap passes the Uri at
 * that grid position to the callback given to newInstance. imageGrid is static and takes any list
 * of models that Glide can load.
 */
package com.gallery.activity;

import android.content.ContentUris;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the media store's images, newest first; a tap hands the image's Uri to the callback.
 */
public class GalleryHelper extends Fragment {

    public interface GalleryCallback {
        void onImageSelected(Uri uri);
    }

    /**
     * Set only by newInstance, so the fragment must be created through it for taps to reach a
     * receiver.
     */
    private GalleryCallback callback;

    public static GalleryHelper newInstance(GalleryCallback callback) {
        GalleryHelper fragment = new GalleryHelper();
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Uri images = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        final List<Uri> uris = new ArrayList<>();
        // Only the _ID column is fetched, so column 0 below is the id. A null cursor leaves the
        // list empty and the grid shows nothing.
        Cursor cursor = getContext().getContentResolver().query(images, new String[]{MediaStore.Images.Media._ID},
                null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                uris.add(ContentUris.withAppendedId(images, cursor.getLong(0)));
            }
            cursor.close();
        }
        // A list index equals its grid position because the adapter copies uris in the same order.
        return imageGrid(this, uris, new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callback.onImageSelected(uris.get(position));
            }
        });
    }

    /**
     * A grid of three columns of the images that Glide loads from the models; a tap goes to the
     * listener.
     */
    public static GridView imageGrid(final Fragment fragment, List<?> models, AdapterView.OnItemClickListener listener) {
        // Each cell is a square a third of the screen width, matching the three columns; on a
        // screen 1080 px wide that is 360 px.
        final int size = fragment.getResources().getDisplayMetrics().widthPixels / 3;
        GridView grid = new GridView(fragment.getContext());
        grid.setNumColumns(3);
        // Resource id 0 is never inflated, because getView builds its own ImageView.
        grid.setAdapter(new ArrayAdapter<Object>(fragment.getContext(), 0, new ArrayList<Object>(models)) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // A recycled view is reused as it is; it was made here, so the cast holds.
                ImageView image = convertView != null ? (ImageView) convertView : new ImageView(getContext());
                image.setLayoutParams(new AbsListView.LayoutParams(size, size));
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                Glide.with(fragment).load(getItem(position)).into(image);
                return image;
            }
        });
        grid.setOnItemClickListener(listener);
        return grid;
    }
}
