package garlatro.tools;

import android.app.Activity;

public class Marnage extends Activity {
}
