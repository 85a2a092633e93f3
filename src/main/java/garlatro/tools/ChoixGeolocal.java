package garlatro.tools;

import android.app.Activity;

public class ChoixGeolocal extends Activity {
}
