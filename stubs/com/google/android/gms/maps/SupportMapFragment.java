/* Stand-in for Google Maps (the real client needs Google Play services, which no machine here has): only the members ChoixPortsCarte calls. */
package com.google.android.gms.maps;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import androidx.fragment.app.Fragment;

/** Extends the real androidx Fragment; shows a plain sea-blue placeholder where the map would be. */
public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View placeholder = new View(inflater.getContext());
        placeholder.setBackgroundColor(Color.rgb(170, 211, 223));
        return placeholder;
    }

    public void getMapAsync(OnMapReadyCallback callback) {
        // Calls back at once, unlike the real fragment, which calls back later.
        callback.onMapReady(map);
    }
}
