package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Stand-in for the Android Image Cropper library's view, which no registry serves. It shows a
 * bitmap fitted to the view with a crop window, first inset by a tenth on each side. A finger
 * inside the window moves it; one near an edge or corner moves that edge or corner.
 */
public class CropImageView extends View {
    private Bitmap bitmap;
    private final RectF crop = new RectF();
    private final Matrix matrix = new Matrix();
    private final Matrix inverse = new Matrix();
    private final Paint framePaint = new Paint();
    private final float[] last = new float[2];
    private boolean left, top, right, bottom, moving;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
    }

    public void setImageBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        crop.set(bitmap.getWidth() * .1f, bitmap.getHeight() * .1f, bitmap.getWidth() * .9f, bitmap.getHeight() * .9f);
        onSizeChanged(getWidth(), getHeight(), 0, 0);
        invalidate();
    }

    /**
     * A new bitmap of the part of the image inside the crop window.
     */
    public Bitmap getCroppedImage() {
        Rect r = new Rect();
        crop.round(r);
        Bitmap cropped = Bitmap.createBitmap(Math.max(1, r.width()), Math.max(1, r.height()), Bitmap.Config.ARGB_8888);
        new Canvas(cropped).drawBitmap(bitmap, -r.left, -r.top, null);
        return cropped;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (bitmap != null) {
            matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h),
                    Matrix.ScaleToFit.CENTER);
            matrix.invert(inverse);
            framePaint.setStrokeWidth(3 / matrix.mapRadius(1));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.concat(matrix);
            canvas.drawBitmap(bitmap, 0, 0, null);
            canvas.drawRect(crop, framePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        float x = point[0];
        float y = point[1];
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Near means within a twentieth of the image's shorter side.
            float near = Math.min(bitmap.getWidth(), bitmap.getHeight()) / 20f;
            left = Math.abs(x - crop.left) < near;
            right = Math.abs(x - crop.right) < near;
            top = Math.abs(y - crop.top) < near;
            bottom = Math.abs(y - crop.bottom) < near;
            moving = !(left || right || top || bottom) && crop.contains(x, y);
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE) {
            float dx = x - last[0];
            float dy = y - last[1];
            if (moving) {
                dx = Math.max(-crop.left, Math.min(dx, bitmap.getWidth() - crop.right));
                dy = Math.max(-crop.top, Math.min(dy, bitmap.getHeight() - crop.bottom));
                crop.offset(dx, dy);
            } else {
                crop.set(crop.left + (left ? dx : 0), crop.top + (top ? dy : 0),
                        crop.right + (right ? dx : 0), crop.bottom + (bottom ? dy : 0));
                crop.sort();
                crop.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
            }
            invalidate();
        }
        last[0] = x;
        last[1] = y;
        return true;
    }

    /**
     * The outcome of a crop: the cropped image's Uri, or the error.
     */
    public static class CropResult {
        private final Uri uri;
        private final Exception error;

        public CropResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
