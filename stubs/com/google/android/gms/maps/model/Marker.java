/* Stand-in for Google Maps (the real client needs Google Play services, which no machine here has): only the members ChoixPortsCarte calls. */
package com.google.android.gms.maps.model;

/** A marker placed on the map, with the options it was added with. */
public final class Marker {
    public final LatLng position;
    public final BitmapDescriptor icon;
    public final String title, snippet;

    public Marker(MarkerOptions options) {
        position = options.position;
        icon = options.icon;
        title = options.title;
        snippet = options.snippet;
    }
}
