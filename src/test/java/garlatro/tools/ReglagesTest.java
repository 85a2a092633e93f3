package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.widget.TextView;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReglagesTest {
	Context ctx;

	@Before
	public void brest() {
		ctx = RuntimeEnvironment.getApplication();
		Routines.ChargePorts(ctx);
		Routines.ChargementFichier(ctx, "brest");
		Maree.port = "Brest";
		Maree.hauteur = true;
		Maree.saisieDate = false;
		Maree.ajustseuil = false;
		Maree.unitehauteur = "metres";
		Maree.YYYY = 2026;
		Maree.MM = 12;
		Maree.JJ = 12;
		// Each test starts from the default palette.
		CalculJour.couleurs = GoutsetCouleurs.defauts.clone();
		CalculJour.importcouleurs();
	}

	// Static state outlives the test: leave metres and the colours as a fresh process has them.
	@After
	public void defauts() {
		Maree.unitehauteur = "metres";
		CalculJour.couleurs = GoutsetCouleurs.defauts.clone();
		CalculJour.importcouleurs();
		// Left as 13 zeros, the state before any colours are loaded.
		CalculJour.couleurs = new int[13];
	}

	// Starts the activity that the given one asked for, as the system would.
	private Activity suivante(Activity a) {
		Intent intent = shadowOf(a).getNextStartedActivity();
		// Only CalculJour may follow; the activity built next receives the intent's extras.
		assertEquals(CalculJour.class.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(CalculJour.class, intent).setup().get();
	}

	@Test
	public void piedsChoisisDansParametresSurLaJournee() {
		Parametres p = Robolectric.buildActivity(Parametres.class).setup().get();
		p.findViewById(R.id.feets).performClick();
		p.findViewById(R.id.okparametres).performClick();
		// Saved: a fresh start restores the unit.
		Maree.unitehauteur = "metres";
		Routines.ChargeFichiers(ctx);
		assertEquals("feets", Maree.unitehauteur);
		Activity jour = suivante(p);
		// First tide of the day: low water at 0:40, 3.781 - 2.043 m above chart datum = 5.70 ft.
		String h = ((TextView) jour.findViewById(R.id.hauteurl1)).getText().toString();
		assertTrue(h, h.endsWith(" ft"));
		// The decimal comma becomes a point before parsing; 0.2 ft of slack.
		assertEquals(5.70, Double.parseDouble(h.replace(" ft", "").replace(',', '.')), 0.2);
	}

	@Test
	public void couleursSauveesRechargeesEtAppliquees() {
		Intent intent = new Intent(ctx, GoutsetCouleurs.class).putExtra("activite", "CalculJour");
		GoutsetCouleurs g = Robolectric.buildActivity(GoutsetCouleurs.class, intent).setup().get();
		// A tap gives the next colour of the palette and keeps the swatch's transparency;
		// the defaults button undoes it.
		g.findViewById(R.id.couleur1).performClick();
		// The swatch's alpha of 0x55 is kept; the colour part comes from the palette.
		assertEquals(0x550080FF, ((ColorDrawable) g.findViewById(R.id.couleur1).getBackground()).getColor());
		g.findViewById(R.id.defautcouleurs).performClick();
		g.findViewById(R.id.couleur6).performClick();
		g.findViewById(R.id.okcouleurs).performClick();
		assertEquals(0x550000FF, CalculJour.couleurs[1]);
		suivante(g);
		// A fresh process: nothing loaded, Color_* at their starting values.
		CalculJour.couleurs = new int[13];
		// Back to the value this field has in a fresh process.
		CalculJour.Color_0xFF0000FF = 0xFF0000FF;
		Activity jour = Robolectric.buildActivity(CalculJour.class).setup().get();
		assertEquals(0xFF0080FF, CalculJour.couleurs[6]);
		// The loaded colour is applied to the drawing's background.
		assertEquals(0xFF0080FF, ((ColorDrawable) jour.findViewById(R.id.ldessin).getBackground()).getColor());
	}

	@Test
	public void aideDePrevision() {
		Intent intent = new Intent(ctx, AideUtil.class).putExtra("aide", "Prevision");
		AideUtil a = Robolectric.buildActivity(AideUtil.class, intent).setup().get();
		assertEquals(ctx.getString(R.string.aideprevision),
				((TextView) a.findViewById(R.id.texteaideutil)).getText().toString());
		a.findViewById(R.id.retouraideutil).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void aPropos() {
		Maree.Appli = "WorldDemo";
		Apropos a = Robolectric.buildActivity(Apropos.class).setup().get();
		String t = ((TextView) a.findViewById(R.id.texteapropos)).getText().toString();
		assertTrue(t, t.contains("Version 1.10 (WorldDemo)") && t.contains("TICON-4") && t.contains("CC BY 4.0"));
	}
}
