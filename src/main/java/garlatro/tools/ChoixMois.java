package garlatro.tools;

import android.app.Activity;

public class ChoixMois extends Activity {
}
