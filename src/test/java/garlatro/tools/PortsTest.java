/*
 * Exercises the port-choosing screens under Robolectric: the map ChoixPortsCarte, the lists
 * ChoixPorts and ChoixFavoris, and the location screen ChoixGeolocal. The @Before method resets
 * the static Maree fields these screens read and write, so every test starts from the same mode,
 * zoom and port whatever an earlier test left. Each test builds an activity, then drives it with
 * taps, camera moves or permission results. It checks Maree, the markers and the next started
 * activity. The map arrives through the fragment's getMapAsync callback and is kept in carte, so
 * its markers and listeners can be read and fired directly.
 */
package garlatro.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import java.util.ArrayList;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PortsTest {
    private static final String FINE = Manifest.permission.ACCESS_FINE_LOCATION;
    /**
     * Filled by the getMapAsync callback in ouvreCarte; the tests read carte[0] right after
     * ouvreCarte returns, so they rely on the callback having run by then.
     */
    private final GoogleMap[] carte = new GoogleMap[1];
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept so a test can destroy the map activity and check that its location listener is removed.
     */
    private ActivityController<ChoixPortsCarte> ecran;

    /**
     * Sets the last known fix of the "gps" provider on the shadow LocationManager; passing null
     * leaves the screens with no position at all.
     */
    private void position(Location ici) {
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation("gps", ici);
    }

    private Location lieu(double lat, double lon) {
        Location ici = new Location("gps");
        ici.setLatitude(lat);
        ici.setLongitude(lon);
        return ici;
    }

    @Before
    public void demo() {
        // In WorldDemo a tap on a port shows nothing new; the tests switch to "World" where a tap
        // must load the port.
        Maree.Appli = "WorldDemo";
        Maree.latituderef = 0;
        Maree.longituderef = 0;
        // The map is expected to open at zoomInitial (asserted as 1), and ChoixGeolocal to reopen
        // it at zoomLocal (asserted as 6).
        Maree.zoomInitial = 1f;
        Maree.zoomLocal = 6f;
        // With poscarte false the map skips the GPS warning; the last test sets it true to reach
        // that path.
        Maree.poscarte = false;
        Maree.port = "Brest";
    }

    private ChoixPortsCarte ouvreCarte() {
        // setup() runs the activity through create, start and resume; the controller is also
        // stored in ecran for a later destroy().
        ChoixPortsCarte a = (ecran = Robolectric.buildActivity(ChoixPortsCarte.class)).setup().get();
        ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(R.id.gmapview)).getMapAsync(m -> carte[0] = m);
        return a;
    }

    /**
     * Collects the snippets of the markers drawn with the given icon, in the order they were added
     * to the map, which lets a test tell red dots from blue ones.
     */
    private List<String> noms(int drawable) {
        List<String> l = new ArrayList<>();
        for (Marker m : carte[0].markers) if (m.icon.resourceId == drawable) l.add(m.snippet);
        return l;
    }

    @Test
    public void carteUnPointParPortEtNomsDepuisLeZoom7() {
        ouvreCarte();
        assertEquals(1f, carte[0].getCameraPosition().zoom, 0);
        assertEquals(List.of("Brest", "Arcachon", "New York"), noms(R.drawable.markerrondrouge));
        assertEquals(List.of("Saint-Malo", "Le Havre", "Dover", "San Francisco", "Honolulu", "Sydney", "Cape Town"),
                noms(R.drawable.markerrondbleu));
        assertEquals(13, carte[0].markers.size()); // 10 points + the favourites' 3 labels

        // The map's moveCamera only stores the position and never calls the listener, so the next
        // line fires it by hand as a user drag would.
        carte[0].moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(48, -4), 7.4f));
        carte[0].cameraMoveListener.onCameraMove();
        // The 7.4 zoom comes back as 7 in Maree.zoomInitial.
        assertEquals(7f, Maree.zoomInitial, 0);
        assertEquals(48, carte[0].getCameraPosition().target.latitude, 0); // the view stays where the user put it
        // From zoom 7 every one of the ten ports is a red dot with its name label: 10 dots plus 10
        // labels make the 20 markers, and no blue dot is left.
        assertEquals(10, noms(R.drawable.markerrondrouge).size());
        assertEquals(0, noms(R.drawable.markerrondbleu).size());
        assertEquals(20, carte[0].markers.size());
    }

    @Test
    public void appuiEnWorldDemoNeChargePasLePort() {
        // An unchanged 4.2 after the tap shows that no port file was read.
        Maree.niveau_moyen = 4.2;
        ChoixPortsCarte a = ouvreCarte();
        for (Marker m : carte[0].markers) {
            // Only one marker carries "Honolulu" at the opening zoom, since labels are shown only
            // for the three favourites.
            if ("Honolulu".equals(m.snippet)) carte[0].markerClickListener.onMarkerClick(m);
        }
        assertEquals("Brest", Maree.port); // the name changes only with the port loaded
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals(4.2, Maree.niveau_moyen, 0);
        Maree.Appli = "World";
        for (Marker m : carte[0].markers) {
            if ("Honolulu".equals(m.snippet)) carte[0].markerClickListener.onMarkerClick(m);
        }
        assertEquals("Honolulu", Maree.port); // a blue dot's own row, not row 0
        assertEquals(CalculJour.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Reads every adapter row as a String, in list order.
     */
    private String[] liste(ChoixPorts a) {
        String[] s = new String[a.getListAdapter().getCount()];
        for (int i = 0; i < s.length; i++) s[i] = (String) a.getListAdapter().getItem(i);
        return s;
    }

    @Test
    public void listesDesPortsEtDesFavoris() {
        ChoixPorts tous = Robolectric.buildActivity(ChoixPorts.class).setup().get();
        assertArrayEquals(new String[] {"Brest", "Arcachon", "Saint-Malo", "Le Havre", "Dover", "New York",
                "San Francisco", "Honolulu", "Sydney", "Cape Town"}, liste(tous));
        ChoixFavoris favoris = Robolectric.buildActivity(ChoixFavoris.class).setup().get();
        assertArrayEquals(new String[] {"Brest", "Arcachon", "New York"}, liste(favoris));
        // a name does what its marker's tap does: in WorldDemo, nothing is loaded
        favoris.getListView().performItemClick(null, 2, 2);
        // Row 2 is "New York", yet Maree.port stays at the reset value.
        assertEquals("Brest", Maree.port);
        assertNull(shadowOf(favoris).getNextStartedActivity());
    }

    @Test
    public void geolocalRouvreLaCarteSurLaPosition() {
        position(lieu(47.5, -3.1));
        ChoixGeolocal g = Robolectric.buildActivity(ChoixGeolocal.class).setup().get();
        // Opening ChoixGeolocal asks for fine location before anything else.
        assertArrayEquals(new String[] {FINE}, shadowOf(g).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(FINE);
        // Result code 0 is PackageManager.PERMISSION_GRANTED; the grant is also set on the shadow
        // application so a later permission check passes.
        g.onRequestPermissionsResult(0, new String[] {FINE}, new int[] {0}); // granted
        // After the grant the screen reopens the map centred on the last fix at zoomLocal 6, then
        // finishes itself.
        Intent i = shadowOf(g).getNextStartedActivity();
        assertEquals(ChoixPortsCarte.class.getName(), i.getComponent().getClassName());
        assertEquals(47.5, Maree.latituderef, 0);
        assertEquals(-3.1, Maree.longituderef, 0);
        assertEquals(6f, Maree.zoomInitial, 0);
        assertTrue(g.isFinishing());
        // Drops the recorded start so the final null check cannot see it.
        shadowOf(g).clearNextStartedActivities();

        // no position: the message, the map as it was
        position(null);
        ChoixGeolocal sans = Robolectric.buildActivity(ChoixGeolocal.class).setup().get();
        assertEquals(app.getString(R.string.pasposition), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(sans).getNextStartedActivity());
        // The reference point from the first run is left untouched when no fix exists.
        assertEquals(47.5, Maree.latituderef, 0);
    }

    @Test
    public void avertissementPuisPermissionPlaceLeVoilier() {
        Maree.poscarte = true;
        // A GPS feature together with poscarte true is what makes the map show the warning panel
        // first.
        shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_LOCATION_GPS, true);
        position(lieu(43.3, 5.4));
        ChoixPortsCarte a = ouvreCarte();
        assertEquals(View.VISIBLE, a.findViewById(R.id.gpsavertissementcarte).getVisibility());
        // Tapping suitecarte shows the map layout lcarte and asks for fine location.
        a.findViewById(R.id.suitecarte).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.lcarte).getVisibility());
        assertArrayEquals(new String[] {FINE}, shadowOf(a).getLastRequestedPermission().requestedPermissions);
        shadowOf(app).grantPermissions(FINE);
        a.onRequestPermissionsResult(0, new String[] {FINE}, new int[] {0}); // granted
        // After the grant, one boat marker labelled with R.string.ici sits at the last fix, and
        // the camera is moved there (43.3).
        assertEquals(List.of(app.getString(R.string.ici)), noms(R.drawable.voilier));
        assertEquals(43.3, carte[0].getCameraPosition().target.latitude, 0);
        // the boat marker is no port: a tap loads none
        Maree.Appli = "World";
        shadowOf(a).clearNextStartedActivities();
        for (Marker m : carte[0].markers) {
            if (m.icon.resourceId == R.drawable.voilier) carte[0].markerClickListener.onMarkerClick(m);
        }
        assertNull(shadowOf(a).getNextStartedActivity());
        assertEquals("Brest", Maree.port);
        // the position is followed until the map closes
        LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Exactly one location listener is registered while the map is open; destroying the
        // activity must remove it.
        assertEquals(1, shadowOf(lm).getLocationUpdateListeners().size());
        ecran.destroy();
        assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());
    }
}
