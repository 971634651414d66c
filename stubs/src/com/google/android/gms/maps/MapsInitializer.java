// Stand-in for Google Maps (not served here): there is nothing to initialize.
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public static int initialize(Context context) {
        // Does nothing and returns 0 whatever the context.
        return 0;
    }
}
