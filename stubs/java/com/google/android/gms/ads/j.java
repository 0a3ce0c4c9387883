// Stand-in for the ads SDK, which is not served: the video controller a native-ad mapper holds.
package com.google.android.gms.ads;

public class j {
}
