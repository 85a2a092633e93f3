package garlatro.tools;

import android.app.Activity;

public class Apropos extends Activity {
}
