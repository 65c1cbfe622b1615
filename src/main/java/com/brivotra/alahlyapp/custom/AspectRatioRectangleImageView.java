/*
 * A rounded image view that, once it has a drawable with a positive intrinsic width, ignores the
 * parent's measure specs. It spans the full default display width and is about half that tall,
 * less half the margin_5 dimension. Otherwise the rounded view's own measuring is used.
 */
package com.brivotra.alahlyapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.brivotra.alahlyapp.R;

public class AspectRatioRectangleImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public AspectRatioRectangleImageView(Context context) {
        super(context);
    }

    public AspectRatioRectangleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioRectangleImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            long width = display.getWidth();
            // Both halves use integer division, so odd values truncate. Example: on a 1080 px
            // display with margin_5 at 10 px, the height is 540 - 5 = 535.
            long height = width/ 2 - getResources().getDimensionPixelOffset(R.dimen.margin_5)/2;
            setMeasuredDimension((int) width, (int) height);
        } else {
            // With no usable drawable, the parent's specs decide the size instead of the display
            // width.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
