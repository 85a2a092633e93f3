package garlatro.tools;

import android.app.Activity;

public class Parametres extends Activity {
}
