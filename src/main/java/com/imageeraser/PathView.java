/*
 * Works on its own mutable copy of the given bitmap. onSizeChanged fits the bitmap centred into
 * the view and keeps the inverse matrix, which onTouchEvent uses to turn touch points into bitmap
 * coordinates before it extends the single path. In erase mode each event redraws the whole path
 * onto the bitmap with CLEAR; in trace mode the path is only drawn over the bitmap in onDraw.
 */
package com.imageeraser;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a copy of a bitmap fitted to the view and follows a finger over it, in the bitmap's
 * coordinates. Erasing clears the pixels under the finger's 40 px stroke; tracing draws the
 * outline that getPath returns.
 */
public class PathView extends View {
    private final Bitmap bitmap;
    private final boolean erase;
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Matrix matrix = new Matrix();
    /**
     * Maps view points back to bitmap points; it only holds a real mapping after onSizeChanged has
     * run.
     */
    private final Matrix inverse = new Matrix();

    public PathView(Context context, Bitmap bitmap, boolean erase) {
        super(context);
        this.bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        this.erase = erase;
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.RED);
        if (erase) {
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public Path getPath() {
        return path;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        matrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, w, h),
                Matrix.ScaleToFit.CENTER);
        matrix.invert(inverse);
        // Dividing by the scale keeps the stroke 40 or 4 view pixels wide whatever the fit: at a
        // scale of 0.5, the 40 px eraser is 80 bitmap pixels wide.
        paint.setStrokeWidth((erase ? 40 : 4) / matrix.mapRadius(1));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.concat(matrix);
        canvas.drawBitmap(bitmap, 0, 0, null);
        if (!erase) {
            canvas.drawPath(path, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // Each new touch starts a new subpath, and the earlier strokes stay in the path.
            path.moveTo(point[0], point[1]);
        } else {
            path.lineTo(point[0], point[1]);
        }
        if (erase) {
            new Canvas(bitmap).drawPath(path, paint);
        }
        invalidate();
        return true;
    }
}
