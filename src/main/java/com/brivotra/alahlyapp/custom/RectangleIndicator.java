/*
 * Draws a centred row of small bars, one per page of the attached ViewPager. The current page's
 * bar is filled with the accent colour and the others with indicator_inactive. The view listens
 * for page selection only to redraw, and reads the page count and current item from the pager at
 * draw time.
 */
package com.brivotra.alahlyapp.custom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.brivotra.alahlyapp.R;

/**
 * Page indicator: one small rectangle per page of the pager, the current page's filled in the
 * accent colour. The page count is read from the adapter on every draw.
 */
public class RectangleIndicator extends View {

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private ViewPager viewPager;

    private final ViewPager.OnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            invalidate();
        }
    };

    public RectangleIndicator(Context context) {
        this(context, null);
    }

    public RectangleIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        selectedPaint.setColor(getResources().getColor(R.color.accent));
        paint.setColor(getResources().getColor(R.color.indicator_inactive));
    }

    public void setViewPager(ViewPager viewPager) {
        // Detaching from the previous pager stops it from invalidating this view after a switch.
        if (this.viewPager != null)
            this.viewPager.removeOnPageChangeListener(pageListener);
        this.viewPager = viewPager;
        viewPager.addOnPageChangeListener(pageListener);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The bar is 4dp tall, so the view asks for that height plus the vertical padding; its
        // width comes from the parent's spec.
        int height = (int) (4 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (viewPager == null || viewPager.getAdapter() == null)
            return;
        int count = viewPager.getAdapter().getCount();
        float width = 16 * density, gap = 4 * density;
        // Centres the whole row. With density 2, three pages and a width of 400 px, the bars are
        // 32 px and the gaps 8 px, so the row is 112 px wide and starts at 144.
        float left = (getWidth() - count * width - (count - 1) * gap) / 2;
        // Places the 4dp bar midway between the top and bottom padding.
        float top = (getPaddingTop() + getHeight() - getPaddingBottom() - 4 * density) / 2;
        float bottom = top + 4 * density;
        for (int i = 0; i < count; i++) {
            float x = left + i * (width + gap);
            canvas.drawRect(x, top, x + width, bottom,
                    i == viewPager.getCurrentItem() ? selectedPaint : paint);
        }
    }
}
