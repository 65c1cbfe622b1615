package com.brivotra.alahlyapp;

import android.content.Context;
import android.content.res.Configuration;
import android.view.OrientationEventListener;

/**
 * Turns the sensor's degrees into Configuration.ORIENTATION_LANDSCAPE or ORIENTATION_PORTRAIT and
 * reports it on every sensor reading clearly in one of them (readings near the diagonals are
 * skipped), so a subclass sees repeated reports of the same orientation.
 */
public abstract class OrientationListener extends OrientationEventListener {

    public OrientationListener(Context context) {
        super(context);
    }

    @Override
    public void onOrientationChanged(int degrees) {
        if (degrees == ORIENTATION_UNKNOWN)
            return;
        if ((degrees >= 60 && degrees <= 120) || (degrees >= 240 && degrees <= 300))
            onOrientationTypeChanged(Configuration.ORIENTATION_LANDSCAPE);
        else if (degrees <= 30 || degrees >= 330 || (degrees >= 150 && degrees <= 210))
            onOrientationTypeChanged(Configuration.ORIENTATION_PORTRAIT);
    }

    public abstract void onOrientationTypeChanged(int orientation);
}
