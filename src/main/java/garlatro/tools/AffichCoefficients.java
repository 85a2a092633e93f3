/*
 * Shows the coefficients that Coefficients computed for its month and year, one list row per day,
 * under a title giving the month name and year.
 */
package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/*
  Coefficients du mois calculés par Coefficients : une ligne par jour (MyArrayAdapterCoefficients).
 */
public class AffichCoefficients extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichcoefficients);
		TextView titre = findViewById(R.id.titreaffichcoefficients);
		titre.setText(getString(R.string.coefficientsmois) + " : " + getString(Maree.mois[Coefficients.MM - 1]) + " " + Coefficients.YYYY);
		int nbj = Routines.nb_jour_mois(Coefficients.YYYY, Coefficients.MM, 1);
		ListView liste = findViewById(R.id.listecoefficients);
		// JJSemaine is cut to the month's day count, so April gets 30 rows and a leap-year
		// February gets 29, with no rows past the month's end.
		liste.setAdapter(new MyArrayAdapterCoefficients(this, Arrays.copyOf(Coefficients.JJSemaine, nbj)));
	}
}
