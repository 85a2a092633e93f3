package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import java.util.Calendar;

/*
  Recherche des jours dont un coefficient est compris entre deux valeurs, d'un premier à un dernier mois : saisie,
  contrôle, puis lancement de Coeffannee.
 */
public class Choixanneecoeff extends Activity implements View.OnClickListener {
	// coefficient le plus bas, le plus haut, premier mois, son année, dernier mois, son année
	private final int[] champs = { R.id.coefdebutsaisie, R.id.coeffinsaisie, R.id.moisdebutsaisie, R.id.anneedebutsaisie,
			R.id.moisfinsaisie, R.id.anneefinsaisie };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choixanneecoeff);
		// les mois proposés sont celui de la date affichée, celui du jour si aucune n'est choisie
		Calendar today = Calendar.getInstance();
		String mm = String.valueOf(Maree.MM != 0 ? Maree.MM : today.get(Calendar.MONTH) + 1);
		String aa = String.valueOf(Maree.YYYY != 0 ? Maree.YYYY : today.get(Calendar.YEAR));
		// Fields 2 and 4 get the month and fields 3 and 5 the year. Both coefficient fields keep
		// their layout text.
		for (int i = 2; i < 6; i++) ((EditText) findViewById(champs[i])).setText(i % 2 == 0 ? mm : aa);
		findViewById(R.id.okchoixanneecoeff).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// x follows the order of champs: low coefficient, high coefficient, first month, its year,
		// last month, its year.
		int[] x = new int[6];
		int erreur = 0;
		try {
			// A single empty or non-integer field stops the parse and reports saisienombres.
			// Surrounding spaces are accepted.
			for (int i = 0; i < 6; i++) x[i] = Integer.parseInt(((EditText) findViewById(champs[i])).getText().toString().trim());
		} catch (NumberFormatException e) {
			erreur = R.string.saisienombres;
		}
		// Equal low and high coefficients are accepted.
		if (erreur == 0 && x[0] > x[1]) erreur = R.string.coefinverses;
		// Months are compared as year * 12 + month: 3/2024 gives 24291 and 1/2025 gives 24301. The
		// same month at both ends is accepted.
		if (erreur == 0 && x[5] * 12 + x[4] < x[3] * 12 + x[2]) erreur = R.string.moisinverses;
		if (erreur != 0) {
			Toast.makeText(this, getString(erreur), Toast.LENGTH_LONG).show();
			// Returns without starting the search, so the fields stay as typed for correction.
			return;
		}
		Coeffannee.coefdebut = x[0];
		Coeffannee.coeffin = x[1];
		Coeffannee.MMdebut = x[2];
		Coeffannee.AAdebut = x[3];
		Coeffannee.MMfin = x[4];
		Coeffannee.AAfin = x[5];
		// la recherche part du premier jour du premier mois
		Coeffannee.JJ = 1;
		// JJ, MM and AA are the search position, kept apart from the bounds set just above.
		Coeffannee.MM = x[2];
		Coeffannee.AA = x[3];
		startActivity(new Intent(this, Coeffannee.class));
	}
}
