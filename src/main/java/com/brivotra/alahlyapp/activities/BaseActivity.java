/*
 * Shared base for the app's screens. Its two permission helpers each check one permission; if it
 * is already granted they return true, and if not they start a request and return false. The
 * answer then arrives later in onRequestPermissionsResult. onCreate reads whether the platform
 * enables translucent window decoration into a public flag, and subclasses read that flag to
 * choose between a normal and a smaller header layout.
 */
package com.brivotra.alahlyapp.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {

    /**
     * A private final int with a constant initializer is a compile-time constant, which lets the
     * switch below use it as a case label.
     */
    private final int calendarRequestCode = 10;
    private final int storageRequestCode = 20;
    private final int spareRequestCode = 30;

    public boolean requestCalendarPermission()
    {
        // Only WRITE_CALENDAR is checked, but when it is missing both read and write are requested
        // together under the calendar code.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.READ_CALENDAR,
                            Manifest.permission.WRITE_CALENDAR},
                    calendarRequestCode);

            // False means a request is now pending; callers must wait for the callback instead of
            // using the calendar right away.
            return false;
        }
        else
        {
            return true;
        }
    }

    public boolean requestStoragePermission()
    {
        // Same pattern as the calendar helper: write access is the one checked, and read and write
        // are asked for together.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {

            ActivityCompat.requestPermissions(this, new String[] {
                            Manifest.permission.WRITE_EXTERNAL_STORAGE,
                            Manifest.permission.READ_EXTERNAL_STORAGE},
                    storageRequestCode);

            return false;
        }
        else
        {
            return true;
        }
    }

    /**
     * Set in onCreate, so a subclass must call super.onCreate before reading it.
     */
    public boolean translucentDecor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            // getIdentifier returns 0 when the framework has no resource with this name, which is
            // handled below as no translucent decor.
            int resourceId =
                    getResources().getIdentifier(
                            "config_enableTranslucentDecor", "bool", "android");

            if (resourceId == 0) {

                translucentDecor = false;
            }
            else {

                translucentDecor = getResources().getBoolean(resourceId);
            }
        }
        else {

            translucentDecor = false;
        }
    }

    @Override
    public void onRequestPermissionsResult(
            final int requestCode, final String[] permissions, final int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Only the calendar code has a case; storage results match nothing and pass through after
        // the super call.
        switch (requestCode) {

            case calendarRequestCode:

                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {


                }

                break;
        }
    }
}
