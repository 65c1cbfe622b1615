// Small replacement for the RangeBar library: a single-pin seek bar over the ticks 0 to 10, moved by touch.
package com.appyvet.rangebar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class RangeBar extends View {
    /**
     * Ticks are fixed at 0 to 10 in steps of 1 and no layout attributes are read, unlike the
     * library, which lets tick start, end and interval be set.
     */
    private static final int TICK_START = 0;
    private static final int TICK_END = 10;
    private static final int TICK_INTERVAL = 1;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint pinPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private int rightIndex;
    private OnRangeBarChangeListener listener;

    public RangeBar(Context context) {
        this(context, null);
    }

    public RangeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        density = getResources().getDisplayMetrics().density;
        barPaint.setColor(Color.GRAY);
        barPaint.setStrokeWidth(2 * density);
        pinPaint.setColor(0xFFC8102E);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(12 * density);
    }

    public void setOnRangeBarChangeListener(OnRangeBarChangeListener listener) {
        this.listener = listener;
    }

    public int getRightIndex() {
        return rightIndex;
    }

    /** Moves the pin to the tick nearest to value. */
    public void setSeekPinByValue(float value) {
        setRightIndex(Math.round((value - TICK_START) / TICK_INTERVAL));
    }

    private int tickCount() {
        return (TICK_END - TICK_START) / TICK_INTERVAL + 1;
    }

    private String valueAt(int index) {
        return String.valueOf(TICK_START + index * TICK_INTERVAL);
    }

    private int clampIndex(int index) {
        return Math.max(0, Math.min(tickCount() - 1, index));
    }

    private void setRightIndex(int index) {
        rightIndex = clampIndex(index);
        invalidate();
        if (listener != null)
            listener.onRangeChangeListener(this, 0, rightIndex, valueAt(0), valueAt(rightIndex));
    }

    private float barLeft() {
        return getPaddingLeft() + 16 * density;
    }

    private float tickSpacing() {
        return (getWidth() - getPaddingRight() - 16 * density - barLeft()) / (tickCount() - 1);
    }

    private float barY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) * 0.7f;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (72 * density) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float y = barY();
        float spacing = tickSpacing();
        canvas.drawLine(barLeft(), y, barLeft() + spacing * (tickCount() - 1), y, barPaint);
        for (int i = 0; i < tickCount(); i++)
            canvas.drawCircle(barLeft() + spacing * i, y, 3 * density, barPaint);
        float pinX = barLeft() + spacing * rightIndex;
        canvas.drawCircle(pinX, y, 8 * density, pinPaint);
        canvas.drawCircle(pinX, y - 28 * density, 14 * density, pinPaint);
        canvas.drawText(valueAt(rightIndex), pinX, y - 24 * density, textPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled() || tickSpacing() <= 0)
            return false;
        int index = clampIndex(Math.round((event.getX() - barLeft()) / tickSpacing()));
        if (index != rightIndex)
            setRightIndex(index);
        if (event.getAction() == MotionEvent.ACTION_DOWN)
            getParent().requestDisallowInterceptTouchEvent(true);
        return true;
    }

    public interface OnRangeBarChangeListener {
        void onRangeChangeListener(RangeBar rangeBar, int leftPinIndex, int rightPinIndex,
                                   String leftPinValue, String rightPinValue);
    }
}
