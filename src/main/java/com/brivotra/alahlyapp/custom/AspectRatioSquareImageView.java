/*
 * A rounded image view that becomes a square sized from the default display width, not from the
 * parent's measure spec, when it holds a drawable with a positive intrinsic width. Otherwise it
 * measures normally.
 */
package com.brivotra.alahlyapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;

import com.brivotra.alahlyapp.R;

public class AspectRatioSquareImageView extends com.makeramen.roundedimageview.RoundedImageView {

    public AspectRatioSquareImageView(Context context) {
        super(context);
    }

    public AspectRatioSquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioSquareImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {

            Display display = ((WindowManager)getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Example: with a 1080 px display and margin_5 at 10 px, the side is 540 - 5 = 535.
            // Two such squares plus one margin_5 then total exactly 1080 when both values are
            // even.
            int side = display.getWidth() / 2 - getResources().getDimensionPixelOffset(R.dimen.margin_5)/2 ;

            setMeasuredDimension(side, side);

        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
