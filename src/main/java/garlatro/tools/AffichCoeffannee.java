/*
 * Lists the days that Coeffannee found and lets the user send their low tides to the calendar. The
 * title is built from the coefficient range and the month span that Coeffannee holds in static
 * fields. The list is sized by Coeffannee.indice. The calendar button resets EnvoiToutAgenda's
 * static position and flag before starting it.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

/*
  Jours trouvés par Coeffannee (MyArrayAdapterCoeffannee) et envoi de leurs basses mers à l'agenda par EnvoiToutAgenda.
 */
public class AffichCoeffannee extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.affichcoeffannee);
		TextView titre = findViewById(R.id.titreaffichcoeffannee);
		titre.setText(Maree.port + " : " + getString(R.string.coefficientsmois) + " " + Coeffannee.coefdebut + " - " + Coeffannee.coeffin
				+ " (" + Coeffannee.MMdebut + "/" + Coeffannee.AAdebut + " - " + Coeffannee.MMfin + "/" + Coeffannee.AAfin + ")");
		ListView liste = findViewById(R.id.listecoeffannee);
		// This array is created with null entries, so only its length carries data:
		// Coeffannee.indice, the number of days found.
		liste.setAdapter(new MyArrayAdapterCoeffannee(this, new String[Coeffannee.indice]));
		View agenda = findViewById(R.id.agendacoeffannee);
		// When no day was found, the button is disabled, so onClick cannot start a send on an
		// empty result.
		agenda.setEnabled(Coeffannee.indice > 0);
		agenda.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// l'envoi reprend au premier jour trouvé
		EnvoiToutAgenda.position = 0;
		// This flag is cleared together with position, so the calendar screen starts as a fresh
		// send.
		EnvoiToutAgenda.envoye = false;
		startActivity(new Intent(this, EnvoiToutAgenda.class));
	}
}
