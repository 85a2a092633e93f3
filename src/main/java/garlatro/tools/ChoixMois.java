package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.NumberPicker;

import java.util.Calendar;

/*
  Choix du mois et de l'année des écrans mensuels, puis lancement de l'écran que nomme l'extra "appeler"
  (CalculMois ou Coefficients).
 */
public class ChoixMois extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choixmois);
		Routines.debug("Début ChoixMois appeler = " + getIntent().getStringExtra("appeler"));
		// mois et année de la date affichée, ceux du jour si aucune n'est choisie
		Calendar today = Calendar.getInstance();
		String[] noms = new String[12];
		for (int i = 0; i < 12; i++) noms[i] = getString(Maree.mois[i]);
		NumberPicker mois = findViewById(R.id.moischoixmois);
		// setDisplayedValues needs max - min + 1 names, here 12 for values 1 to 12.
		mois.setMinValue(1);
		mois.setMaxValue(12);
		mois.setDisplayedValues(noms);
		// Maree.MM is 0 until a date is chosen. Calendar.MONTH counts from 0, hence the + 1.
		mois.setValue(Maree.MM != 0 ? Maree.MM : today.get(Calendar.MONTH) + 1);
		NumberPicker annee = findViewById(R.id.anneechoixmois);
		annee.setMinValue(1900);
		annee.setMaxValue(2100);
		annee.setValue(Maree.YYYY != 0 ? Maree.YYYY : today.get(Calendar.YEAR));
		findViewById(R.id.okchoixmois).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Writes MMM and YYYYM only, so the displayed day (MM, YYYY) is left unchanged.
		Maree.MMM = ((NumberPicker) findViewById(R.id.moischoixmois)).getValue();
		Maree.YYYYM = ((NumberPicker) findViewById(R.id.anneechoixmois)).getValue();
		// Any other value, or a missing extra, opens CalculMois.
		Class<?> suivant = "Coefficients".equals(getIntent().getStringExtra("appeler")) ? Coefficients.class : CalculMois.class;
		startActivity(new Intent(this, suivant));
	}
}
