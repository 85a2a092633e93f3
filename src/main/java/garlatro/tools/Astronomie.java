package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
  Lever et coucher du soleil et de la lune, fraction éclairée et les quatre phases de la lunaison en cours.
 */
public class Astronomie extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		double decalage = Routines.decalage(Maree.YYYY, Maree.MM, Maree.JJ, Maree.heurehiver, Maree.heureete);
		List<String> lignes = new ArrayList<>();
		// The first argument is 0 for sunrise and 1 for sunset. Cells 3 and 4 of the result hold
		// the hour and the minute.
		int[] lever = Routines.levercouchersoleil(0, Maree.YYYY, Maree.MM, Maree.JJ, Maree.latitude, Maree.longitude, (int) decalage);
		int[] coucher = Routines.levercouchersoleil(1, Maree.YYYY, Maree.MM, Maree.JJ, Maree.latitude, Maree.longitude, (int) decalage);
		lignes.add(getString(R.string.soleil, Routines.tradheure(lever[3], lever[4]), Routines.tradheure(coucher[3], coucher[4])));
		// The moon routine takes the offset with the opposite sign to the sun routine.
		int[] lune = levercoucherlune.Init(Maree.latitude, Maree.longitude, -(int) decalage, Maree.YYYY, Maree.MM, Maree.JJ);
		lignes.add(getString(R.string.lune, heureLune(lune, 3), heureLune(lune, 7)));
		lignes.add(getString(R.string.fraction, String.format(Locale.getDefault(), "%.3f", Routines.fractionlune(Maree.YYYY, Maree.MM, Maree.JJ))));
		// lunaison en cours : recule de 15 jours tant que la nouvelle lune trouvée est après le jour affiché
		double jour = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0);
		int[] depart = { Maree.YYYY, Maree.MM, Maree.JJ };
		// Only depart changes inside the loop. Stepping back 15 days at a time ends once the new
		// moon found falls on or before the displayed day.
		for (double j = jour; Routines.callune(1, depart[2], depart[1], depart[0])[0] > jour; ) {
			j -= 15.0;
			depart = Routines.jdtodate(j);
		}
		// les trois autres phases suivent cette nouvelle lune
		depart = Routines.jdtodate(Routines.callune(1, depart[2], depart[1], depart[0])[0]);
		int[] noms = { R.string.nouvellelune, R.string.premierquartier, R.string.pleinelune, R.string.dernierquartier };
		for (int phase = 1; phase <= 4; phase++) {
			// callune takes day, month, year, which is the reverse of depart's {year, month, day}.
			double jj = Routines.callune(phase, depart[2], depart[1], depart[0])[0];
			int[] d = Routines.jdtodate(jj);
			// The offset is taken for the TU date of the phase, then added. The local date can
			// therefore fall on the next or the previous day.
			d = Routines.jdtodate(jj + Routines.decalage(d[0], d[1], d[2], Maree.heurehiver, Maree.heureete) / 24.0);
			lignes.add(getString(noms[phase - 1]) + " : " + d[2] + "/" + d[1] + "/" + d[0] + " " + Routines.tradheure(d[3], d[4]));
		}
		Constantes.affiche(this, Maree.port + " " + Constantes.date() + "\n" + getString(R.string.astronomie), lignes);
	}

	// heure du lever (i = 3) ou du coucher (i = 7) de la lune, vide quand il n'y en a pas ce jour-là
	private static String heureLune(int[] h, int i) {
		// Three zero cells mean no event that day. Cells i and i + 1 hold the hour and the minute.
		return h[i] == 0 && h[i + 1] == 0 && h[i + 2] == 0 ? "-" : Routines.tradheure(h[i], h[i + 1]);
	}
}
