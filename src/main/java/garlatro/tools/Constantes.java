/*
 * Lists the loaded port's harmonic constants, one row each with amplitude and phase, under a title
 * giving the mean level and coordinates. It also holds affiche and date, which Astronomie,
 * Constituents, Essai and Marnage use to build the same title, list and Retour layout.
 */
package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/*
  Constantes harmoniques du port chargé : nom, amplitude, phase ; niveau moyen et position.
 */
public class Constantes extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> lignes = new ArrayList<>();
		// ampli and phase are read at the indices of nomConstante, so they must be at least as
		// long. With no port loaded, all three arrays are empty and the list is too.
		for (int i = 0; i < Maree.nomConstante.length; i++)
			lignes.add(Maree.nomConstante[i] + "   " + Routines.Affichmesure(Maree.ampli[i], 0, 4, true) + "   "
					+ String.format(Locale.getDefault(), "%.2f°", Maree.phase[i]));
		affiche(this, Maree.port + " : " + getString(R.string.constantes) + "\n" + getString(R.string.niveaumoyen) + " "
				+ Routines.Affichmesure(Maree.niveau_moyen, 0, 3, true) + "   "
				+ String.format(Locale.getDefault(), "%.4f° %.4f°", Maree.latitude, Maree.longitude), lignes);
	}

	// écran commun aux écrans experts : un titre, les lignes, un bouton de retour
	static void affiche(Activity activite, String titre, List<String> lignes) {
		// The shared layout is set here, so callers must not call setContentView themselves.
		activite.setContentView(R.layout.expert);
		((TextView) activite.findViewById(R.id.titreexpert)).setText(titre);
		((ListView) activite.findViewById(R.id.listeexpert))
				.setAdapter(new ArrayAdapter<>(activite, android.R.layout.simple_list_item_1, lignes));
		// Retour finishes the calling activity, whichever one passed itself in.
		activite.findViewById(R.id.retourexpert).setOnClickListener(v -> activite.finish());
	}

	static String date() {
		// Day/month/year without zero padding and without Maree.formatdates. It gives 0/0/0 when
		// no date has been chosen.
		return Maree.JJ + "/" + Maree.MM + "/" + Maree.YYYY;
	}
}
