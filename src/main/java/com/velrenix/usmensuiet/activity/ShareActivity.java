package com.velrenix.usmensuiet.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import java.io.File;

/**
 * Shows a saved picture (the path in IMG_PATH) and shares it.
 */
public class ShareActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Final so that the click listener can read the same file later.
        final File file = new File(getIntent().getStringExtra("IMG_PATH"));
        ImageView image = new ImageView(this);
        Glide.with(this).load(file).into(image);
        setEditorContent("Share", image, null, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/*");
                intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                startActivity(Intent.createChooser(intent, "Share via"));
            }
        });
    }
}
