// Stand-in for the ads SDK, which is not served: the marker annotation on its classes.
package com.google.android.gms.internal;

public @interface bfk {
}
