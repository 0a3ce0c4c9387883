// Stand-in for the ads SDK, which is not served: initialising only logs.
package com.google.android.gms.ads;

import android.content.Context;
import android.util.Log;

public class MobileAds {

    public static void initialize(Context context, String applicationId) {
        Log.d("Ads", "initialized " + applicationId);
    }
}
