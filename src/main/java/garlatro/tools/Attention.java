package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

/*
  Avertissement : les hauteurs d'eau ne sont données qu'à titre indicatif. Accepter les affiche (Maree.hauteur, sauvé
  avec les paramètres) et revient au jour ; refuser revient à l'écran précédent sans rien changer.
 */
public class Attention extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.attention);
		findViewById(R.id.accepteattention).setOnClickListener(this);
		findViewById(R.id.refuseattention).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.accepteattention) {
			// Saved to storage by SauveParametres a few lines below.
			Maree.hauteur = true;
			// le menu qui a ouvert cet écran a demandé la saisie de la date : on revient au dessin du jour
			Maree.saisieDate = false;
			Routines.SauveParametres(getApplicationContext());
			// The day screen opens before finish(), so Back from it does not come here. Refusing
			// only finishes.
			startActivity(new Intent(this, CalculJour.class));
		}
		finish();
	}
}
