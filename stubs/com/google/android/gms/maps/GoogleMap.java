/* Stand-in for Google Maps (the real client needs Google Play services, which no machine here has): only the members ChoixPortsCarte calls. */
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import java.util.ArrayList;
import java.util.List;

/** Keeps the markers it is given and the camera; draws nothing. */
public class GoogleMap {
    public interface OnCameraMoveListener { void onCameraMove(); }
    public interface OnMarkerClickListener { boolean onMarkerClick(Marker marker); }

    public final List<Marker> markers = new ArrayList<>();
    public OnCameraMoveListener cameraMoveListener;
    public OnMarkerClickListener markerClickListener;
    private CameraPosition camera = new CameraPosition(new LatLng(0, 0), 2);

    public void clear() { markers.clear(); }
    public void setOnCameraMoveListener(OnCameraMoveListener listener) { cameraMoveListener = listener; }
    public void setOnMarkerClickListener(OnMarkerClickListener listener) { markerClickListener = listener; }
    public void moveCamera(CameraUpdate update) { camera = update.position; }
    public CameraPosition getCameraPosition() { return camera; }

    /**
     * Accepts options with no position, unlike the real map, which throws.
     */
    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options);
        markers.add(marker);
        return marker;
    }
}
