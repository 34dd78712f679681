/*
 * Draws one circle per adapter page, and redraws when the pager reports a new page or when a
 * colour or a pager is set. The current item's dot uses fillPaint and the rest use pagePaint.
 */
package com.stickers;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * A dot per page of a ViewPager, the current page's dot filled.
 */
public class DotIndicator extends View {
    /**
     * Null until setViewPager is called; onDraw draws nothing while it or its adapter is missing.
     */
    private ViewPager viewPager;
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                invalidate();
            }
        });
        invalidate();
    }

    public void setPageColor(int color) {
        pagePaint.setColor(color);
        invalidate();
    }

    public void setFillColor(int color) {
        fillPaint.setColor(color);
        invalidate();
    }

    /**
     * Dots of a quarter of the height in radius, two diameters apart, centred.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null) {
            return;
        }
        int count = viewPager.getAdapter().getCount();
        float radius = getHeight() / 4f;
        float step = radius * 4;
        // Centres the row. With a width of 200, a height of 20 and 3 pages, the radius is 5 and
        // the step 20, so the first centre is (200 - 40) / 2 = 80 and the dots sit at 80, 100 and
        // 120.
        float first = (getWidth() - step * (count - 1)) / 2f;
        for (int i = 0; i < count; i++) {
            Paint paint = i == viewPager.getCurrentItem() ? fillPaint : pagePaint;
            canvas.drawCircle(first + i * step, getHeight() / 2f, radius, paint);
        }
    }
}
