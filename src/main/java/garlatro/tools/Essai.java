/*
 * Lists the water height at each whole local hour of the displayed day, 25 rows from 0 h to 24 h.
 */
package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/*
  Hauteur d'eau à chaque heure du jour local, de 0 h à 24 h.
 */
public class Essai extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The port's constituents are set for 0 h TU of the day before any height is asked for.
		Routines.constituents(getApplicationContext(), Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0, Maree.port);
		double decalage = Routines.decalage(Maree.YYYY, Maree.MM, Maree.JJ, Maree.heurehiver, Maree.heureete);
		List<String> lignes = new ArrayList<>();
		for (int h = 0; h <= 24; h++)
			lignes.add(Routines.tradheure(h, 0) + "   "
					+ Routines.Affichmesure(Routines.amplitude(h - decalage, Maree.port) + Maree.niveau_moyen, 0, 2, true));
		Constantes.affiche(this, Maree.port + " " + Constantes.date() + "\n" + getString(R.string.essai), lignes);
	}
}
