/*
 * Sizes an image view from the screen instead of from the parent's measure spec. Once a drawable
 * with a positive intrinsic width is set, the width is half the default display width plus the
 * margin_10 dimension, and the height is fixed at margin_50. Otherwise normal ImageView measuring
 * applies.
 */
package com.brivotra.alahlyapp.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Display;
import android.view.WindowManager;
import android.widget.ImageView;

import com.brivotra.alahlyapp.R;

public class AspectRatioHalflImageView extends ImageView {

    public AspectRatioHalflImageView(Context context) {
        super(context);
    }

    public AspectRatioHalflImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AspectRatioHalflImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getDrawable() != null && getDrawable().getIntrinsicWidth() > 0) {
            Display display = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            int height = getResources().getDimensionPixelOffset(R.dimen.margin_50);
            // The width ignores widthMeasureSpec. For example, on a 1080 px display with margin_10
            // at 30 px, the width is 540 + 30 = 570, whatever width the parent offers.
            long width = display.getWidth() / 2 + getResources().getDimensionPixelOffset(R.dimen.margin_10);
            setMeasuredDimension((int) width, height);
        } else {
            // With no drawable, or one reporting no intrinsic width, the screen-based size is
            // skipped.
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

}
