package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * Help of the screen named by the extra "aide" ("CalculJour" or "Prevision"); Retour goes back to
 * it.
 */
public class AideUtil extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.aideutil);
		String aide = getIntent().getStringExtra("aide");
		TextView texte = (TextView) findViewById(R.id.texteaideutil);
		// Any other value, including a missing extra, shows the CalculJour help.
		texte.setText("Prevision".equals(aide) ? R.string.aideprevision : R.string.aidecalculjour);
		findViewById(R.id.retouraideutil).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closing returns to the screen that opened the help.
		finish();
	}
}
