package garlatro.tools;

import android.app.Activity;

public class ChoixPorts extends Activity {
}
