package garlatro.tools;

import android.app.Activity;

public class ChoixFavoris extends Activity {
}
