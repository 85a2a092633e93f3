package garlatro.tools;

import android.app.Activity;

public class Attention extends Activity {
}
