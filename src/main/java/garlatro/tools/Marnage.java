/*
 * Lists the displayed day's tides in time order, each with its local time, PM or BM and height
 * above zero. From the second tide on, each row adds the range from the tide before it.
 */
package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/*
  Marées du jour (heure locale, hauteur, PM ou BM) et marnage de chacune depuis la précédente.
 */
public class Marnage extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double[] res = Routines.calcul_maree(getApplicationContext(), Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0, Maree.port);
		List<String> lignes = new ArrayList<>();
		// A time of 99.99 marks the first slot with no tide, so the loop stops there, after at
		// most four rows.
		for (int i = 0; i < 4 && res[i] != 99.99; i++) {
			String ligne = Routines.formatheure(6, res[i], Maree.YYYY, Maree.MM, Maree.JJ) + "   "
					+ getString(res[9 + i] == 1 ? R.string.pm : R.string.bm) + "   "
					+ Routines.Affichmesure(res[4 + i] + Maree.niveau_moyen, 0, 2, true);
			if (i > 0)
				ligne += "   " + getString(R.string.marnage) + " " + Routines.Affichmesure(Math.abs(res[4 + i] - res[3 + i]), 0, 2, true);
			lignes.add(ligne);
		}
		Constantes.affiche(this, Maree.port + " " + Constantes.date() + "\n" + getString(R.string.marnage), lignes);
	}
}
