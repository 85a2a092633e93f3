/*
 * Shows the ports listed in Maree.ports as markers on a Google map and turns a tap on a port into
 * a tide calculation for it. onCreate wires the buttons and may show a location-permission panel
 * or start GPS before it asks for the map. Affichports draws nothing until onMapReady has stored
 * mMap; it is run again when the integer zoom changes and when the permission answer comes back.
 * latitudegps and longitudegps are shared with the location listener and put a boat marker on the
 * map when either is non-zero. A tapped marker is looked up in markerrond and markertexte, and
 * ChoixPort then saves the port, loads its data file and opens CalculJour.
 */
package garlatro.tools;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.OnMapsSdkInitializedCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

public class ChoixPortsCarte extends FragmentActivity implements OnMapReadyCallback,View.OnClickListener, GoogleMap.OnCameraMoveListener,GoogleMap.OnMarkerClickListener, OnMapsSdkInitializedCallback
{
	/**
	 * Request code sent by InterroPerm; onRequestPermissionsResult reacts only to this value.
	 */
	private static final int REQUEST_LOCATION = 0;
	/**
	 * Application context set in onCreate and reused by the map callbacks that call Affichports.
	 */
	Context context;
	/**
	 * Null until onMapReady runs, and while it is null Affichports only loads the port table.
	 */
	private GoogleMap mMap;
	/**
	 * Indexed like the rows of Maree.ports, so onMarkerClick can map a clicked dot marker (red or
	 * blue) back to its port row.
	 */
	private final Marker[] markerrond = new Marker[Maree.nbportsmax];
	/**
	 * Text-label markers, indexed the same way as markerrond. A click on a label selects the
	 * same port as a click on its dot.
	 */
	private final Marker[] markertexte = new Marker[Maree.nbportsmax];			
	private LocationManager lm;
	// One listener for this screen, removed when it is destroyed.
	private final MyLocationListener ecouteur = new MyLocationListener();
	/**
	 * The pair (0.0, 0.0) means no fix, so a real position at exactly that point gets no boat
	 * marker.
	 */
	double latitudegps =0.0;
	double longitudegps  =0.0;
	@Override
	public void onCreate(Bundle savedInstanceState)
	{ 
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choixportcarte);
		Routines.debug("Debut ChoixPortsCarte");
		context = getApplicationContext();
		Button bListe = (Button) findViewById(R.id.retourcarte);
		bListe.setOnClickListener(this);
		Button bFavoris = (Button) findViewById(R.id.choixfavoris);
		bFavoris.setOnClickListener(this);
		Button bGeolocal = (Button) findViewById(R.id.choixgeolocal);
		bGeolocal.setOnClickListener(this);
		// The WorldDemo build offers the map only, and ChoixPort ignores taps in that build.
		if (Maree.Appli.equals("WorldDemo"))
		{
			bFavoris.setVisibility(View.GONE);
			bGeolocal.setVisibility(View.GONE);
		}

		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.lcarte);
		LinearLayout linearlayoutavertgps  = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
		linearlayout.setVisibility(View.VISIBLE);
		linearlayoutavertgps.setVisibility(View.GONE);
		// Without GPS hardware no location is read and no permission is asked for.
		if (!hasGps())														// Pas de GPS
		{
			bGeolocal.setVisibility(View.GONE);
			Routines.debug("Pas de GPS");
		}
		else
		{
			// If permission is missing, the warning panel replaces the map until the user presses
			// continue (which requests permission) or no thanks (which clears the position and
			// redraws).
			if (Maree.poscarte)											// Préférence préoccupation position = yes
			{
				if (ContextCompat.checkSelfPermission(context,
						Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED)
				{
					Routines.debug("Appel permission");
					Avertissement();
				}
				else
				{
					GpsOK();
				}
			}
		}
		// The renderer actually chosen is reported to onMapsSdkInitialized, which only logs it.
		MapsInitializer.initialize(getApplicationContext(), MapsInitializer.Renderer.LATEST, this);  // Utilisation de la dernière version du rendu
		SupportMapFragment mapFragment = null;
		try
		{
			// The map is delivered later through onMapReady; a failure here is only logged and the
			// screen stays up without a map.
			mapFragment =(SupportMapFragment)getSupportFragmentManager().findFragmentById(R.id.gmapview)	;
			mapFragment.getMapAsync(this);
		}
		catch (Throwable e)
		{
			Routines.debug("Evaluation Pb1 creation carte " + e);
		}
		// Markers appear at this point only if mMap is already set; otherwise onMapReady draws
		// them.
		Affichports(context);
	}
	/**
	 * Swaps the map layout for the GPS warning panel and wires its two buttons, which onClick
	 * handles.
	 */
	private void Avertissement()
	{
		Routines.debug("Début avertissement");
		LinearLayout linearlayout = (LinearLayout) findViewById(R.id.lcarte);
		LinearLayout linearlayoutavertgps  = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
		linearlayout.setVisibility(View.GONE);
		linearlayoutavertgps.setVisibility(View.VISIBLE);
		Button bSuitecarte = (Button) findViewById(R.id.suitecarte);
		Button bNoncarte = (Button) findViewById(R.id.nonmercicarte);
		TextView tv1carte = (TextView)findViewById(R.id.gps1carte);
		tv1carte.setText(Routines.fromHtml(getString(R.string.gpsavertissement2)));
		
		bSuitecarte.setOnClickListener(this);
		bNoncarte.setOnClickListener(this);
	}
	private boolean hasGps()
	{
		return  getPackageManager().hasSystemFeature(PackageManager.FEATURE_LOCATION_GPS);
	}
	/**
	 * Loads the port table, then, if the map is ready, clears every marker (the boat marker too)
	 * and draws them again from scratch.
	 */
	private void Affichports(Context context)
	{
		Routines.debug("Début Affichports zoom = " + Maree.zoomInitial);
		Routines.ChargePorts(context);
		if (mMap != null)
		{
			mMap.clear();
			mMap.setOnCameraMoveListener(this);
			LatLng latlng = new LatLng(Maree.latituderef, Maree.longituderef);
			mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Maree.zoomInitial));
			mMap.setOnMarkerClickListener(this);
			// Rows are read in order up to the first one whose name column is a single space, and
			// that row ends the table. Columns 1 and 2 hold latitude and longitude as decimal
			// text, column 3 is "oui" for a favourite and column 4 is the label shown.
			for (int i = 0; i < Maree.ports.length; i++)
			{
				if (!Maree.ports[i][0].equals(" "))
				{
					Routines.debug("ChoixportsCarte port " +  Maree.ports[i][0]);	
					latlng   = new LatLng(Double.parseDouble(Maree.ports[i][1]), Double.parseDouble(Maree.ports[i][2]));
					Resources rs = this.getResources();
					// Favourites always get a red dot and a text label. For example, at zoom 6 a
					// non-favourite gets only a blue dot, while at zoom 7 it looks like a
					// favourite.
					if   (Maree.ports[i][3].equals("oui"))
					{
						markerrond[i] = mMap.addMarker(new MarkerOptions()
								.position(latlng)
								.icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondrouge))
								.title(rs.getString(R.string.choix))
								.snippet(Maree.ports[i][4]));	
						markertexte[i]   = mMap.addMarker(new MarkerOptions()
								.position(latlng)
								.icon(BitmapDescriptorFactory.fromBitmap(drawTextToBitmap(Maree.ports[i][4]))));	
					}
					else   // Ports non favoris : nom affiché seulement à partir du zoom 7
					{
						// The zoom is the integer value kept up to date by onCameraMove. Below 7,
						// non-favourite ports get an unlabelled blue dot.
						if (Maree.zoomInitial >= 7)
						{
							markerrond[i] = mMap.addMarker(new MarkerOptions()
									.position(latlng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondrouge))
									.title(rs.getString(R.string.choix))
									.snippet(Maree.ports[i][4]));	
							markertexte[i]   = mMap.addMarker(new MarkerOptions()
									.position(latlng)
									.icon(BitmapDescriptorFactory.fromBitmap(drawTextToBitmap(Maree.ports[i][4]))));			
						}
						else
						{
							markerrond[i] = mMap.addMarker(new MarkerOptions()
									.position(latlng)
									.icon(BitmapDescriptorFactory.fromResource(R.drawable.markerrondbleu))
									.title(rs.getString(R.string.choix))
									.snippet(Maree.ports[i][4]));	
						}
					}
				}
				else break;
			}
			// The camera is then moved to the boat, so the reference point set above no longer
			// centres the view.
			if ((Maree.poscarte)&&(latitudegps != 0.0  || longitudegps != 0.0))
			{
				Resources rs = this.getResources();
				latlng   = new LatLng(latitudegps, longitudegps);
				mMap.addMarker(new MarkerOptions()
						.position(latlng)
						.icon(BitmapDescriptorFactory.fromResource(R.drawable.voilier))
						.title(rs.getString(R.string.ici))
						.snippet(rs.getString(R.string.ici)));	
				mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latlng, Maree.zoomInitial));
			}
		}
	}
	/**
	 * Draws the port name centred on a fixed 120 by 50 pixel bitmap, with a text size that scales
	 * with screen density.
	 */
	public Bitmap drawTextToBitmap(String port)
	{
		DisplayMetrics metrics = this.getResources().getDisplayMetrics();
		float scale = metrics.density;
		Bitmap.Config bitmapConfig; 
		Bitmap bitmap = Bitmap.createBitmap(120, 50, Bitmap.Config.ARGB_8888);
		bitmapConfig = bitmap.getConfig();
		if(bitmapConfig == null)
		{
			bitmapConfig = Bitmap.Config.ARGB_8888;
		}
		bitmap = bitmap.copy(bitmapConfig, true);

		Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setColor(Color.rgb(61, 61, 61));
		// On a density of 2.0 this gives 14 px text.
		int textSize = (int) (7 * scale);
		paint.setTextSize(textSize);
		paint.setShadowLayer(1f, 0f, 1f, Color.WHITE);
		Rect bounds = new Rect();
		paint.getTextBounds(port, 0, port.length(), bounds);

		// For text bounds 60 wide and 10 high, x = (120 - 60) / 2 = 30 and the baseline y = (50 +
		// 10) / 2 = 30. A name wider than 120 px gets a negative x and is cut off at both sides.
		int x = (bitmap.getWidth() - bounds.width())/2;
		int y = (bitmap.getHeight() + bounds.height())/2;
		canvas.drawText(port, x, y, paint);
		return bitmap;
	}

	/**
	 * The tide file must be loaded before the constituents are computed for the date and port held
	 * in Maree, because CalculJour is started from those results.
	 */
	public static void ChargementFichier(Activity activite, String nomficdonmarees)
	{
		Context context = activite.getApplicationContext();
		Routines.ChargementFichier(context,nomficdonmarees);
		Routines.constituents(context, Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS, Maree.port);
		for (int i=0; i<Maree.nomConstante.length; i++) {
			Routines.debug("nom Constante =  " + Maree.nomConstante[i] + " Amplitude = " + Maree.ampli[i] + " Phase = " +  Maree.phase[i] + " speed  = " + Maree.speed[i] + " equilbrm = " +  Maree.equilbrm[i] + " nodefctr = " +  Maree.nodefctr[i]);
		}	
		Routines.debug("Niveau Moyen = "  + Maree.niveau_moyen);
		Intent intent = new Intent(activite,CalculJour.class);
		activite.startActivity(intent);
	}
	@Override
	public void onClick(View view)
	{
		// At most one of these ids matches, so each click runs a single branch.
		if (view.getId() == R.id.retourcarte)
		{
			Intent intentchoixportc = new Intent(ChoixPortsCarte.this,ChoixPorts.class);
			startActivity(intentchoixportc);	
		}
		if (view.getId() == R.id.choixfavoris)
		{
			Intent intentchoixff = new Intent(ChoixPortsCarte.this,ChoixFavoris.class);
			startActivity(intentchoixff);	
		}
		if (view.getId() == R.id.choixgeolocal)
		{
			Intent intentchoixgl = new Intent(ChoixPortsCarte.this,ChoixGeolocal.class);
			startActivity(intentchoixgl);	
		}
		if (view.getId() == R.id.suitecarte)
		{
			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.lcarte);
			LinearLayout linearlayoutavertgps  = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
			linearlayout.setVisibility(View.VISIBLE);
			linearlayoutavertgps.setVisibility(View.GONE);
			InterroPerm();
		}
		if (view.getId() == R.id.nonmercicarte)
		{
			Context context = getApplicationContext();
			// Clearing the stored position stops Affichports from drawing the boat marker.
			latitudegps =0.0;
			longitudegps =0.0;
			LinearLayout linearlayout = (LinearLayout) findViewById(R.id.lcarte);
			LinearLayout linearlayoutavertgps  = (LinearLayout) findViewById(R.id.gpsavertissementcarte);
			linearlayout.setVisibility(View.VISIBLE);
			linearlayoutavertgps.setVisibility(View.GONE);
			Affichports(context);
		}
	}
	private void InterroPerm()
	{
		Routines.debug("début InterroPerm");
		ActivityCompat.requestPermissions(this,
				new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				REQUEST_LOCATION);
	}

	/**
	 * A null array entry never equals the marker, so slots that were never filled are skipped.
	 */
	@Override
	public boolean onMarkerClick(final Marker marker)
	{	
		int k;
		// Search the dot markers first. Unmatched clicks, such as the boat marker, choose no port.
		for (k = 0; k < markerrond.length; k++)
		{
			if(marker.equals(markerrond[k]))
			{
				break;
			}
		}
		if (k >= markerrond.length)   // Marqueur non trouvé (voilier) : aucun port
		{
			k = -1;
		}
		// A match in the label array overrides the dot search, so both markers of a port pick the
		// same row.
		for (int t = 0; t < markertexte.length; t++)
		{
			if(marker.equals(markertexte[t]))
			{
				k = t;
				break;
			}
		}

		if (k >= 0) ChoixPort(this, k);
		// Returning false keeps the map's default tap behaviour, which opens the info window and
		// moves the camera to the marker.
		return false;
	}
	// What a tap on the marker of row k does; the lists ChoixPorts and ChoixFavoris call it too.
	static void ChoixPort(Activity activite, int k)
	{
		Context context = activite.getApplicationContext();
		Routines.debug("onMarkerclick Appli = " + Maree.Appli);
		if (!Maree.Appli.equals("WorldDemo"))
		{
			Maree.port = Maree.ports[k][4];
			Routines.SauvePort(context,Maree.ports[k][0],Maree.ports[k][4]);
			Routines.ChargementSeuil(context, Maree.ports[k][4]);
			ChargementFichier(activite, Maree.ports[k][0]);
		}
	}
	
	/**
	 * Starts location updates, then takes the last known GPS fix, or the network fix if there is
	 * no GPS fix. A toast is shown when neither provider has a position.
	 */
	private void GpsOK()
	{
		Routines.debug("Début GpsOK");
		try
		{
			lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
		}
		catch (Throwable  e)
		{
			Routines.debug("Pas de GPS");
		}
		// Updates are requested every 20 s or 50 m of movement, until onDestroy. The listener only
		// updates the stored coordinates and does not redraw the map.
		lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 20000, 50, ecouteur);
		Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
		if (location == null)
		{
			location = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);  
		}
		if (location != null)
		{
			latitudegps = location.getLatitude();
			longitudegps = location.getLongitude();
			Routines.debug("Retour gps " + latitudegps);				
		}
		else
		{
			String message   = getString(R.string.pasposition);
			Toast toast = Toast.makeText(this, message, Toast.LENGTH_LONG);
			toast.show();
		}

	}
	@Override
	public void onRequestPermissionsResult(int requestcode,
										   String[] permissions,
										   int[] grantresults)
	{
		super.onRequestPermissionsResult(requestcode,permissions,grantresults);
		Routines.debug("Début onRequestPermissionsResult");
		if (requestcode == REQUEST_LOCATION)
		{
			Routines.debug("requestCode == REQUEST_LOCATION");
			// When permission is granted, the map is redrawn so the boat marker can appear. When
			// it is refused, Maree.poscarte is cleared, so this screen no longer asks for a
			// position.
			if (grantresults.length == 1 && grantresults[0] == PackageManager.PERMISSION_GRANTED)
			{
				// permission accordée
				GpsOK();
				Affichports(context);
			}
			else
			{
				// permission refusée
				Routines.debug("Permission refusée");
				Maree.poscarte = false;
			}
		}
	}
	/**
	 * Inner class, so it writes the activity's own coordinate fields.
	 */
	public class MyLocationListener implements LocationListener
	{
		public void onLocationChanged(Location location)
		{
			Routines.debug("ChoixGeolocal changement GPS");
			// The position passed in is not used; the provider's last known GPS fix is read again.
			Location lastKnownLocation = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
			if (lastKnownLocation != null)
			{
				latitudegps = lastKnownLocation.getLatitude();
				longitudegps = lastKnownLocation.getLongitude();
				Routines.debug("Retour gps " + latitudegps +  " " + longitudegps);				
			}
			else
			{
				String message   = getString(R.string.pasposition);
				Toast toast = Toast.makeText(ChoixPortsCarte.this, message, Toast.LENGTH_LONG);
				toast.show();
			}
		}
		public void onProviderDisabled(String provider){}
		public void onProviderEnabled(String provider){}
		public void onStatusChanged(String provider, int status, Bundle extras){}
	}

	@Override
	public void onCameraMove()
	{			
		// Truncation makes 6.99 give 6 and 7.01 give 7, so the markers are redrawn whenever the
		// zoom crosses an integer, and not on every small camera move.
		int zoomEntier =(int) mMap.getCameraPosition().zoom;
		Routines.debug("onCameraMove zoom = " +  Maree.zoomInitial + " arg0.zoom = " +  + zoomEntier);

		if(Maree.zoomInitial != zoomEntier )
		{
			Maree.zoomInitial = zoomEntier;
			Routines.debug("onCameraChange zoom = " +  Maree.zoomInitial);
			// Redrawing is needed because the zoom-7 threshold decides whether non-favourite ports
			// get labels. The redraw centres the camera again, so the user's view is put back.
			CameraPosition vue = mMap.getCameraPosition();
			Affichports(context);
			mMap.moveCamera(CameraUpdateFactory.newCameraPosition(vue));
		}

	}
	@Override
	protected void onDestroy()
	{
		// lm stays null when GPS was never started.
		if (lm != null) lm.removeUpdates(ecouteur);
		super.onDestroy();
	}
	@Override
	public void onMapReady(GoogleMap googleMap)	{
		mMap = googleMap;
		Affichports(context);
	}

	@Override
	public void onMapsSdkInitialized(MapsInitializer.Renderer renderer)
	{
		switch (renderer) {
			case LATEST:
				Routines.debug("ChoixPortsCarte The latest version of the renderer is used.");
				break;
			case LEGACY:
				Routines.debug("ChoixPortsCarte The legacy version of the renderer is used.");
				break;
		}

	}
}
