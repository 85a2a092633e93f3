package garlatro.tools;

import android.app.Activity;

public class Choixanneecoeff extends Activity {
}
