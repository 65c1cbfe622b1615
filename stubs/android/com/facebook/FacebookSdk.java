// Stand-in for the Facebook SDK entry point (not rebuilt): there is no SDK to start.
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    public static void sdkInitialize(Context applicationContext) {
    }
}
