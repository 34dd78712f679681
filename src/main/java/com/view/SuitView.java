package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import app.tools.bitmap.BitmapTransformer;

/**
 * The suit editor's picture: the background, the person's photo fitted in the middle, the suit
 * over it along the bottom edge at the set height, and a StickerView on top.
 */
public class SuitView extends FrameLayout {
    public Bitmap sourceBitmap;
    /**
     * The alpha of the last cut-out, or null; the eraser clears what it leaves transparent.
     */
    public Bitmap maskBitmap;
    private Bitmap background;
    private Bitmap plainSuit;
    private Bitmap suit;
    private int suitHeight;
    private final StickerView stickerView;

    public SuitView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        stickerView = new StickerView(context, null);
        addView(stickerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setSuitInputBitmap(Bitmap bitmap) {
        sourceBitmap = bitmap;
        maskBitmap = null;
        invalidate();
    }

    /**
     * The cut-out becomes the photo, and its alpha the mask.
     */
    public void setSuitInputBitmapOnFeatureCrop(Bitmap bitmap) {
        setSuitInputBitmap(bitmap);
        maskBitmap = bitmap.extractAlpha();
    }

    public void setSuitAsset(String assetPath) {
        plainSuit = BitmapTransformer.getInstance().loadAsset(getContext(), assetPath);
        suit = plainSuit;
        invalidate();
    }

    /**
     * Paints the texture (the bitmap, or else the image at assetPath) tiled over the suit's opaque
     * part.
     */
    public void setSuitTexture(Bitmap texture, String assetPath) {
        if (texture == null) {
            texture = BitmapTransformer.getInstance().loadAsset(getContext(), assetPath);
        }
        Bitmap textured = plainSuit.copy(Bitmap.Config.ARGB_8888, true);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(texture, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_ATOP));
        new Canvas(textured).drawPaint(paint);
        suit = textured;
        invalidate();
    }

    public void setSuitViewBackGround(String assetPath) {
        background = BitmapTransformer.getInstance().loadAsset(getContext(), assetPath);
        invalidate();
    }

    public android.view.View getView() {
        return this;
    }

    /**
     * Mirrors the photo, and its mask with it.
     */
    public void flipHorizontally() {
        sourceBitmap = BitmapTransformer.getInstance().flip(sourceBitmap, 1, false);
        maskBitmap = BitmapTransformer.getInstance().flip(maskBitmap, 1, false);
        invalidate();
    }

    public StickerView getStickerView() {
        return stickerView;
    }

    public void setSuitHeight(int height) {
        suitHeight = height;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        if (background != null) {
            canvas.drawBitmap(background, null, new Rect(0, 0, width, height), null);
        }
        if (sourceBitmap != null) {
            Matrix fit = new Matrix();
            fit.setRectToRect(new RectF(0, 0, sourceBitmap.getWidth(), sourceBitmap.getHeight()),
                    new RectF(0, 0, width, height), Matrix.ScaleToFit.CENTER);
            canvas.drawBitmap(sourceBitmap, fit, null);
        }
        if (suit != null && suitHeight > 0) {
            int suitWidth = suit.getWidth() * suitHeight / suit.getHeight();
            int left = (width - suitWidth) / 2;
            canvas.drawBitmap(suit, null, new Rect(left, height - suitHeight, left + suitWidth, height), null);
        }
    }
}
