package garlatro.tools;

import android.app.Activity;

public class Essai extends Activity {
}
