package garlatro.tools;

import android.app.Activity;

public class Constituents extends Activity {
}
