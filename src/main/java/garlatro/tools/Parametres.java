/*
 * Each radio group is a pair of arrays, the stored strings and their button ids at matching
 * indices. coche ticks the button whose string equals the current value, and choix reads back the
 * ticked one. Both the arrays' order and their lengths must stay aligned. The check boxes and hour
 * fields are copied to and from Maree directly. OK writes everything to Maree, saves it, then
 * opens CalculJour.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;

import java.text.DecimalFormat;

/**
 * Settings kept by Routines.SauveParametres: height unit, time and date formats, way of choosing a
 * port, mean-level line, position on the map and the calendar hours. OK stores them in Maree,
 * saves them and reopens the day screen.
 */
public class Parametres extends Activity implements View.OnClickListener {
	static final String[] unites = { "metres", "feets" };
	static final int[] idunites = { R.id.metres, R.id.feets };
	static final String[] heures = { "francais", "anglais" };
	static final int[] idheures = { R.id.francais, R.id.anglais };
	static final String[] dates = { "jjmmaa", "mmjjaa", "iijjaa", "jjiiaa" };
	static final int[] iddates = { R.id.jjmmaa, R.id.mmjjaa, R.id.iijjaa, R.id.jjiiaa };
	static final String[] choixports = { "carte", "liste", "favoris" };
	static final int[] idchoixports = { R.id.carte, R.id.liste, R.id.favoris };
	/**
	 * Drops zeros at the end and keeps at most two decimals, so 24.0 shows as 24 and 8.5 as 8.5.
	 */
	DecimalFormat formatter = new DecimalFormat("0.##");

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.parametres);
		coche(idunites, unites, Maree.unitehauteur);
		// Anything but "anglais" is the 24-hour clock.
		coche(idheures, heures, Maree.formatheures.equals("anglais") ? "anglais" : "francais");
		// A stored value missing from its array ticks no button. choix then keeps that value
		// unchanged.
		coche(iddates, dates, Maree.formatdates);
		coche(idchoixports, choixports, Maree.choixport);
		((CheckBox) findViewById(R.id.indicationmimaree)).setChecked(Maree.indicationmimaree);
		((CheckBox) findViewById(R.id.poscarte)).setChecked(Maree.poscarte);
		((EditText) findViewById(R.id.heuredebutagenda)).setText(formatter.format(Maree.heuredebutagenda));
		((EditText) findViewById(R.id.heurefinagenda)).setText(formatter.format(Maree.heurefinagenda));
		Button ok = (Button) findViewById(R.id.okparametres);
		ok.setOnClickListener(this);
	}

	private void coche(int[] ids, String[] valeurs, String valeur) {
		for (int i = 0; i < ids.length; i++)
			((RadioButton) findViewById(ids[i])).setChecked(valeurs[i].equals(valeur));
	}

	/**
	 * Returns the string of the first ticked button, or the value passed in when none is ticked.
	 */
	private String choix(int[] ids, String[] valeurs, String valeur) {
		for (int i = 0; i < ids.length; i++)
			if (((RadioButton) findViewById(ids[i])).isChecked())
				return valeurs[i];
		return valeur;
	}

	// An empty or unreadable field keeps the hour it had.
	private double heure(int id, double valeur) {
		try {
			// The comma is replaced so that a decimal comma is accepted: "7,5" reads as 7.5.
			return Double.parseDouble(((EditText) findViewById(id)).getText().toString().replace(',', '.'));
		} catch (NumberFormatException e) {
			return valeur;
		}
	}

	@Override
	public void onClick(View v) {
		// Only the OK button is given this listener, but the id is still checked before anything
		// is saved.
		if (v.getId() == R.id.okparametres) {
			Maree.unitehauteur = choix(idunites, unites, Maree.unitehauteur);
			Maree.formatheures = choix(idheures, heures, Maree.formatheures);
			Maree.formatdates = choix(iddates, dates, Maree.formatdates);
			Maree.choixport = choix(idchoixports, choixports, Maree.choixport);
			Maree.indicationmimaree = ((CheckBox) findViewById(R.id.indicationmimaree)).isChecked();
			Maree.poscarte = ((CheckBox) findViewById(R.id.poscarte)).isChecked();
			Maree.heuredebutagenda = heure(R.id.heuredebutagenda, Maree.heuredebutagenda);
			Maree.heurefinagenda = heure(R.id.heurefinagenda, Maree.heurefinagenda);
			Routines.debug("Parametres " + Maree.unitehauteur + " " + Maree.formatheures + " " + Maree.formatdates
					+ " " + Maree.choixport + " agenda " + Maree.heuredebutagenda + "-" + Maree.heurefinagenda);
			// Settings are saved before CalculJour opens, so the stored file matches what that
			// screen uses.
			Routines.SauveParametres(getApplicationContext());
			startActivity(new Intent(this, CalculJour.class));
		}
	}
}
