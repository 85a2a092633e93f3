package garlatro.tools;

import android.view.View;

/*
  Impression d'une vue dans un fichier image.
 */
public class Print {
	static String print(View view, int largeurDp, int hauteurDp) {
		return "OK";
	}
}
