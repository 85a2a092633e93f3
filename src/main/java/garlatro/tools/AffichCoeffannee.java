package garlatro.tools;

import android.app.Activity;

public class AffichCoeffannee extends Activity {
}
