package com.gallery.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.velrenix.usmensuiet.activity.BaseActivity;

/**
 * Picks an image: shows GalleryHelper's grid and returns RESULT_OK with the picked image's Uri as
 * data.
 */
public class ImageSelectAcivity extends BaseActivity implements GalleryHelper.GalleryCallback {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, GalleryHelper.newInstance(this))
                .commit();
    }

    @Override
    public void onImageSelected(Uri uri) {
        setResult(RESULT_OK, new Intent().setData(uri));
        finish();
    }
}
