package com.brivotra.alahlyapp.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/** The app's typefaces, and setting them on every text of a view tree. */
public class ViewUtils {
    public static Typeface getTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.NORMAL);
    }

    public static Typeface getTitleTypeface(Context context) {
        return Typeface.create("sans-serif", Typeface.BOLD);
    }

    /** Sets the app typeface on every TextView under view; the title typeface when bold. */
    public static void applyTypeface(View view, Context context, boolean bold) {
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(bold ? getTitleTypeface(context) : getTypeface(context));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyTypeface(group.getChildAt(i), context, bold);
            }
        }
    }
}
