package garlatro.tools;

import android.app.Activity;

public class Constantes extends Activity {
}
