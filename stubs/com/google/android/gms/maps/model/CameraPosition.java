/* Stand-in for Google Maps (the real client needs Google Play services, which no machine here has): only the members ChoixPortsCarte calls. */
package com.google.android.gms.maps.model;

public final class CameraPosition {
    public final LatLng target;
    public final float zoom;

    /**
     * No null check on target here, unlike the real class.
     */
    public CameraPosition(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}
