package garlatro.tools;

import android.app.Activity;

public class AffichCoefficients extends Activity {
}
