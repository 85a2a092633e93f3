package garlatro.tools;

import android.app.Activity;

public class AffichCalculMois extends Activity {
}
