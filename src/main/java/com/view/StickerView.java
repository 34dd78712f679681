/*
 * Keeps bitmaps and their on-screen rectangles in two lists that share indices, plus the selected
 * index or -1. addSticker appends to both lists and selects the new sticker. onDraw paints them in
 * list order with a frame around the selected one, and onTouchEvent picks, drags or clears the
 * selection.
 */
package com.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Stickers drawn over the views beneath. A touch on a sticker selects it (framed) and drags it;
 * a touch that hits no sticker deselects and passes through.
 */
public class StickerView extends View {
    /**
     * Index i here pairs with index i of bounds; both lists only grow.
     */
    private final List<Bitmap> stickers = new ArrayList<>();
    private final List<RectF> bounds = new ArrayList<>();
    private final Paint framePaint = new Paint();
    private int selected = -1;
    private float lastX;
    private float lastY;

    public StickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        framePaint.setColor(Color.WHITE);
    }

    /**
     * Adds the sticker in the middle of the view, selected.
     */
    public void addSticker(Bitmap sticker) {
        if (sticker == null) {
            return;
        }
        // Centred on the current size: a 100x50 sticker in a 400x300 view gets left 150 and top
        // 125; before layout, with width and height 0, it gets -50 and -25.
        float left = (getWidth() - sticker.getWidth()) / 2f;
        float top = (getHeight() - sticker.getHeight()) / 2f;
        stickers.add(sticker);
        bounds.add(new RectF(left, top, left + sticker.getWidth(), top + sticker.getHeight()));
        // The new sticker is last, so it is drawn on top and is hit first.
        selected = stickers.size() - 1;
        invalidate();
    }

    public void deselect() {
        selected = -1;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        for (int i = 0; i < stickers.size(); i++) {
            // A null source rect draws the whole bitmap scaled into its bounds, which keep the
            // bitmap's size because drags only offset them.
            canvas.drawBitmap(stickers.get(i), null, bounds.get(i), null);
            if (i == selected) {
                canvas.drawRect(bounds.get(i), framePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // The topmost sticker under the finger wins.
            selected = -1;
            // The loop stops at the first hit from the end, which is the sticker drawn last.
            for (int i = stickers.size() - 1; i >= 0 && selected < 0; i--) {
                if (bounds.get(i).contains(x, y)) {
                    selected = i;
                }
            }
            invalidate();
        } else if (event.getActionMasked() == MotionEvent.ACTION_MOVE && selected >= 0) {
            // Moves by the finger's shift since the previous event, which is why lastX and lastY
            // are updated after every event, the down included.
            bounds.get(selected).offset(x - lastX, y - lastY);
            invalidate();
        }
        lastX = x;
        lastY = y;
        // Returning false for a down that hits nothing lets the gesture go to the views below;
        // ACTION_UP leaves the selection in place.
        return selected >= 0;
    }
}
