package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import java.io.OutputStreamWriter;

/**
 * Colours of a screen (extra "activite"; CalculJour sends "CalculJour"): the eight slots of
 * CalculJour.couleurs as swatches; a tap gives a swatch the next colour of the palette, keeping
 * its transparency. OK writes them, one int a line, to "Couleurs" + activite + ".txt", which
 * Routines.ChargeCouleurs reads back, applies them and reopens the day screen.
 */
public class GoutsetCouleurs extends Activity implements View.OnClickListener {
	// CalculJour's Color_* starting values, in the order of importcouleurs.
	static final int[] defauts = { Color.argb(255, 0, 128, 255), 0x550000FF, 0xBB0000FF, 0xFF000000,
			0xFFFF0000, 0xFF00FF00, 0xFF0000FF, 0xFFFFFFFF };
	// Black, white, red, green, blue, light blue, yellow, orange (RGB only).
	static final int[] palette = { 0x000000, 0xFFFFFF, 0xFF0000, 0x00FF00, 0x0000FF, 0x0080FF, 0xFFFF00,
			0xFF8000 };
	/**
	 * Button i shows slot i of choix and CalculJour.couleurs.
	 */
	static final int[] boutons = { R.id.couleur0, R.id.couleur1, R.id.couleur2, R.id.couleur3, R.id.couleur4,
			R.id.couleur5, R.id.couleur6, R.id.couleur7 };
	/**
	 * This is a working copy. CalculJour.couleurs changes only on OK.
	 */
	int[] choix = new int[8];
	String activite;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.goutsetcouleurs);
		activite = getIntent().getStringExtra("activite");
		// Copying keeps taps from reaching CalculJour.couleurs before OK.
		System.arraycopy(CalculJour.couleurs, 0, choix, 0, 8);
		for (int id : boutons)
			findViewById(id).setOnClickListener(this);
		findViewById(R.id.defautcouleurs).setOnClickListener(this);
		findViewById(R.id.okcouleurs).setOnClickListener(this);
		affiche();
	}

	private void affiche() {
		for (int i = 0; i < 8; i++) {
			Button bt = findViewById(boutons[i]);
			// The swatch shows the stored ARGB value, transparency included.
			bt.setBackgroundColor(choix[i]);
			// Dark text on light or see-through swatches, white text on dark ones.
			int clarte = (Color.red(choix[i]) * 299 + Color.green(choix[i]) * 587 + Color.blue(choix[i]) * 114) / 1000;
			// The brightness weights are 299/587/114 per thousand. Opaque green gives 149, so its
			// text is black; opaque blue gives 29, so its text is white.
			bt.setTextColor((Color.alpha(choix[i]) < 128 || clarte > 128) ? Color.BLACK : Color.WHITE);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.defautcouleurs) {
			// A clone is used so that later taps cannot alter defauts.
			choix = defauts.clone();
			affiche();
		} else if (v.getId() == R.id.okcouleurs) {
			try {
				// MODE_PRIVATE replaces any earlier file of that name.
				OutputStreamWriter osw = new OutputStreamWriter(openFileOutput("Couleurs" + activite + ".txt",
						MODE_PRIVATE));
				for (int i = 0; i < 8; i++) {
					CalculJour.couleurs[i] = choix[i];
					osw.write(Integer.toString(choix[i]) + "\n");
				}
				osw.close();
			} catch (Throwable t) {
				// A write failure is only logged. The slots already copied stay in
				// CalculJour.couleurs, and the day screen still opens.
				Routines.debug("Pb creation fichier Couleurs" + activite);
			}
			CalculJour.importcouleurs();
			startActivity(new Intent(this, CalculJour.class));
		} else {
			for (int i = 0; i < 8; i++)
				if (v.getId() == boutons[i]) {
					int k = 0;
					// A colour not in the palette leaves k at 8, so (8 + 1) % 8 selects index 1,
					// white.
					while (k < palette.length && palette[k] != (choix[i] & 0xFFFFFF))
						k++;
					// The alpha byte is kept; only the RGB part moves to the next palette entry.
					choix[i] = (choix[i] & 0xFF000000) | palette[(k + 1) % palette.length];
				}
			affiche();
		}
	}
}
