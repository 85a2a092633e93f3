package garlatro.tools;

import android.app.Activity;

public class AideUtil extends Activity {
}
