/*
 * Finds the device's last known position and reopens the port map centred on it. onCreate asks for
 * fine location permission when it is missing. Either the permission callback or onCreate itself
 * then calls Position. Position writes Maree.latituderef, Maree.longituderef and
 * Maree.zoomInitial, which the map reads, and it finishes this screen on both outcomes.
 */
package garlatro.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

/*
  Demande la position puis rouvre la carte centrée sur elle au zoom Maree.zoomLocal ;
  sans position, le message pasposition et la carte telle qu'elle était.
 */
public class ChoixGeolocal extends Activity
{
	/**
	 * This request code is sent with the permission request and checked again in
	 * onRequestPermissionsResult.
	 */
	private static final int REQUEST_LOCATION = 0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Routines.debug("Debut ChoixGeolocal");
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
		{
			ActivityCompat.requestPermissions(this,
					new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
					REQUEST_LOCATION);
		}
		else
		{
			Position();
		}
	}
	@Override
	public void onRequestPermissionsResult(int requestcode, String[] permissions, int[] grantresults)
	{
		super.onRequestPermissionsResult(requestcode, permissions, grantresults);
		if (requestcode == REQUEST_LOCATION)
		{
			// Position is called whatever the user answered. It checks the permission again, so a
			// refusal ends in the pasposition message.
			Position();
		}
	}
	private void Position()
	{
		Location location = null;
		if (ContextCompat.checkSelfPermission(this,
				Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED)
		{
			LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
			// Only a cached fix is read, and no new one is requested. GPS is tried first and the
			// network provider after it. Both can be null, and then the message is shown.
			location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (location == null)
			{
				location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
			}
		}
		if (location != null)
		{
			Routines.debug("ChoixGeolocal position " + location.getLatitude() + " " + location.getLongitude());
			Maree.latituderef = location.getLatitude();
			Maree.longituderef = location.getLongitude();
			// Copying zoomLocal into zoomInitial makes the reopened map use the local zoom instead
			// of its previous one.
			Maree.zoomInitial = Maree.zoomLocal;
			// La carte qui a lancé cet écran est rouverte sur la nouvelle position.
			Intent intent = new Intent(this, ChoixPortsCarte.class);
			// When a map screen is already in the task, CLEAR_TOP closes the screens above it, so
			// Back does not lead back here.
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(intent);
		}
		else
		{
			Toast.makeText(this, getString(R.string.pasposition), Toast.LENGTH_LONG).show();
		}
		// The screen is closed in both branches, so it never stays on the stack.
		finish();
	}
}
