package garlatro.tools;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import renrira.tools.BuildConfig;

/**
 * About: the app's name, version, flavour and the sources and licence of its tide data; Retour
 * goes back to the screen named by the extra "apropos".
 */
public class Apropos extends Activity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.apropos);
		TextView texte = (TextView) findViewById(R.id.texteapropos);
		// The arguments must follow the order of the placeholders in textapropos: name, version,
		// then Maree.Appli.
		texte.setText(getString(R.string.textapropos, getString(R.string.app_name),
				BuildConfig.VERSION_NAME, Maree.Appli));
		findViewById(R.id.retourapropos).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Closing returns to the screen that started this one.
		finish();
	}
}
