package garlatro.tools;

import android.app.Activity;

public class GoutsetCouleurs extends Activity {
}
