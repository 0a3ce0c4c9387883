// Stand-in for the ads SDK, which is not served: the listener an ad reports to.
package com.google.android.gms.ads;

public class AdListener {

    public void onAdLoaded() {
    }

    public void c() {
    }
}
