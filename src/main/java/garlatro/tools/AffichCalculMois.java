package garlatro.tools;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

/*
  Tableau des marées du mois calculé par CalculMois : une ligne par jour, jour de la semaine, coefficients (Maree seulement),
  heures locales des marées et leurs hauteurs si elles sont affichées ; pleines mers en bleu, basses mers en rouge.
 */
public class AffichCalculMois extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichcalculmois);
		TextView titre = findViewById(R.id.titreaffichcalculmois);
		titre.setText(Maree.port + " : " + getString(Maree.mois[Maree.MMM - 1]) + " " + Maree.YYYYM);
		LinearLayout lignes = findViewById(R.id.lignesaffichcalculmois);
		// Days run 0 to nbj - 1 here, so day d of the month is row d - 1 of CalculMois.zone and
		// CalculMois.JJSemaine.
		int nbj = Routines.nb_jour_mois(Maree.YYYYM, Maree.MMM, 1);
		for (int i = 0; i < nbj; i++) {
			double[] z = CalculMois.zone[i];
			LinearLayout ligne = new LinearLayout(this);
			ajout(ligne, CalculMois.JJSemaine[i] + " " + (i + 1), Color.BLACK, 1.6f);
			if (Maree.Appli.equals("Maree")) {
				// A coefficient of 0 shows as a blank cell. The cell is still added, so the
				// columns stay aligned from row to row.
				ajout(ligne, z[1] != 0 ? String.valueOf((int) z[1]) : " ", Color.BLACK, 0.6f);
				ajout(ligne, z[2] != 0 ? String.valueOf((int) z[2]) : " ", Color.BLACK, 0.6f);
			}
			// marée k : heure TU en 3+2k, hauteur en 4+2k, sens en 11+k (1 pleine mer, 0 basse mer)
			for (int k = 0; k < 4; k++) {
				String s = " ";
				// 99.99 marks an empty tide slot. It still gets a blank cell, so every row keeps
				// four tide columns.
				if (z[3 + 2 * k] != 99.99) {
					s = Routines.formatheure(6, z[3 + 2 * k], Maree.YYYYM, Maree.MMM, i + 1);
					// Heights are stored relative to the mean level, so niveau_moyen is added
					// before display.
					if (Maree.hauteur) s = s + "\n" + Routines.Affichmesure(z[4 + 2 * k] + Maree.niveau_moyen, 0, 2, true);
				}
				// The colour is chosen even for a blank cell. It has no visible effect there.
				ajout(ligne, s, z[11 + k] == 1 ? Color.BLUE : Color.RED, 1);
			}
			lignes.addView(ligne);
		}
	}

	private void ajout(LinearLayout ligne, String texte, int couleur, float poids) {
		TextView tv = new TextView(this);
		tv.setText(texte);
		tv.setTextColor(couleur);
		// A width of 0 with a weight splits the row by weight: 1.6 for the day, 0.6 for each
		// coefficient, 1 for each tide.
		ligne.addView(tv, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, poids));
	}
}
