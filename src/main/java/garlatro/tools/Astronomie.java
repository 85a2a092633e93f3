package garlatro.tools;

import android.app.Activity;

public class Astronomie extends Activity {
}
