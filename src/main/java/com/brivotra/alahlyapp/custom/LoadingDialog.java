/*
 * Shows a bare progress spinner on a transparent window with no title, and closes itself about one
 * second after each start, so callers run their next step from its dismissal.
 */
package com.brivotra.alahlyapp.custom;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.ProgressBar;

/**
 * A short, uncancellable loading spinner that dismisses itself after LOADING_MILLIS, so that its
 * OnDismissListener runs what comes next.
 */
public class LoadingDialog extends Dialog {

    private static final long LOADING_MILLIS = 1000;

    /**
     * The no-argument Handler is bound to the looper of the thread that constructs the dialog, so
     * the timeout runs on that thread.
     */
    private final Handler handler = new Handler();

    public LoadingDialog(Context context) {
        super(context);
        setCancelable(false);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(new ProgressBar(getContext()));
    }

    @Override
    protected void onStart() {
        super.onStart();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The isShowing check skips dismiss when the dialog was already closed before the
                // delay ran out.
                if (isShowing())
                    dismiss();
            }
        }, LOADING_MILLIS);
    }
}
