/* Stand-in for Google Maps (the real client needs Google Play services, which no machine here has): only the members ChoixPortsCarte calls. */
package com.google.android.gms.maps;

import android.content.Context;

public final class MapsInitializer {
    public enum Renderer { LEGACY, LATEST }

    /** Answers at once with the renderer asked for; returns 0 (success). */
    public static int initialize(Context context, Renderer preferred, OnMapsSdkInitializedCallback callback) {
        // Calls back at once; the real SDK calls back later.
        callback.onMapsSdkInitialized(preferred);
        return 0;
    }
}
