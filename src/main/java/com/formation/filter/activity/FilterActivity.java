/*
 * Shows the image from ImageHolder with a button per colour filter, and each tap redraws the
 * preview from the unchanged source through that filter's colour matrix, so filters never stack.
 * The last chosen bitmap is kept in result, and Done writes it back to ImageHolder before
 * returning RESULT_OK.
 */
package com.formation.filter.activity;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.velrenix.usmensuiet.activity.BaseActivity;
import com.velrenix.usmensuiet.utils.ImageHolder;

/**
 * Colour filters for the image in ImageHolder: a row of filters under a preview; Done hands the
 * filtered image back.
 */
public class FilterActivity extends BaseActivity {
    /**
     * Labels pair with MATRICES by index, so both arrays must keep the same length and order.
     */
    private static final String[] NAMES = {"Original", "Grey", "Sepia", "Invert"};
    /**
     * Each entry is a 4x5 ColorMatrix in row order that gives the new R, G, B and A from the old
     * R, G, B, A plus an offset, and null means no filter. With Grey, white (255,255,255) stays
     * 255 because the three weights sum to 1; Invert maps a red of 200 to 255 - 200 = 55.
     */
    private static final float[][] MATRICES = {
            null,
            {.299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, .299f, .587f, .114f, 0, 0, 0, 0, 0, 1, 0},
            {.393f, .769f, .189f, 0, 0, .349f, .686f, .168f, 0, 0, .272f, .534f, .131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0}};
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap source = ImageHolder.getInstance().getBitmap(false, false);
        if (source == null) {
            finish();
            return;
        }
        // Starting from the source means that Done, tapped before any filter, hands back the
        // original.
        result = source;
        final ImageView preview = new ImageView(this);
        preview.setImageBitmap(source);
        LinearLayout row = new LinearLayout(this);
        for (int i = 0; i < NAMES.length; i++) {
            final float[] matrix = MATRICES[i];
            Button button = new Button(this);
            button.setText(NAMES[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    result = matrix == null ? source : filter(source, matrix);
                    preview.setImageBitmap(result);
                }
            });
            row.addView(button);
        }
        HorizontalScrollView filters = new HorizontalScrollView(this);
        filters.addView(row);
        setEditorContent("Done", preview, filters, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageHolder.getInstance().setBitmap(result);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Draws source once onto a new ARGB_8888 bitmap of the same size through the colour filter,
     * leaving the source itself unchanged.
     */
    private static Bitmap filter(Bitmap source, float[] matrix) {
        Bitmap filtered = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        paint.setColorFilter(new ColorMatrixColorFilter(new ColorMatrix(matrix)));
        new Canvas(filtered).drawBitmap(source, 0, 0, paint);
        return filtered;
    }
}
