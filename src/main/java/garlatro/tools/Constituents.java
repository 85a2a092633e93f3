package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
  Vitesse, argument V0+u et facteur nodal f de chaque composante à 0 h TU de la date affichée.
 */
public class Constituents extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run first: it fills speed, equilbrm and nodefctr for 0 h 0 min 0 s TU of the
		// displayed date.
		Routines.constituents(getApplicationContext(), Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0, Maree.port);
		List<String> lignes = new ArrayList<>();
		for (int i = 0; i < Maree.nomConstante.length; i++)
			lignes.add(String.format(Locale.getDefault(), "%s   %.7f   %.2f   %.4f", Maree.nomConstante[i],
					Maree.speed[i], Maree.equilbrm[i], Maree.nodefctr[i]));
		Constantes.affiche(this, Maree.port + " " + Constantes.date() + "\n" + getString(R.string.constituents), lignes);
	}
}
