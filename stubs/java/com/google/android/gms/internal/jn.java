// Stand-in for the ads SDK, which is not served: its logger.
package com.google.android.gms.internal;

import android.util.Log;

public class jn {

    public static void b(String message, Throwable e) {
        Log.w("Ads", message, e);
    }
}
