package b.d.b;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.velrenix.usmensuiet.activity.BaseActivity;

import b.d.a.MaskHolder;

/**
 * Softens the edges of the photo in MaskHolder into transparency. The bar sets how far in the
 * fading reaches, in percent of half the shorter side; Done hands the result back.
 */
public class PhotoActivity extends BaseActivity {
    private Bitmap result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Bitmap source = MaskHolder.getBitmap();
        if (source == null) {
            finish();
            return;
        }
        final ImageView preview = new ImageView(this);
        SeekBar amount = new SeekBar(this);
        amount.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                result = soften(source, progress);
                preview.setImageBitmap(result);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
        amount.setProgress(20);
        setEditorContent("Done", preview, amount, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MaskHolder.setBitmap(result);
                setResult(RESULT_OK);
                finish();
            }
        });
    }

    /**
     * Each pixel closer to an edge than the reach keeps only the share of its alpha that its
     * distance is of the reach: the edge itself becomes transparent.
     */
    static Bitmap soften(Bitmap source, int percent) {
        int width = source.getWidth();
        int height = source.getHeight();
        float reach = Math.min(width, height) / 2f * percent / 100f;
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int edge = Math.min(Math.min(x, width - 1 - x), Math.min(y, height - 1 - y));
                if (edge < reach) {
                    int i = y * width + x;
                    int alpha = (int) ((pixels[i] >>> 24) * edge / reach);
                    pixels[i] = (alpha << 24) | (pixels[i] & 0xFFFFFF);
                }
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
    }
}
