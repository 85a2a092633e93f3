/*
 * Compares sun and moon rise and set times, the four moon phase instants, the lit fraction and the
 * moon drawing with reference values for Brest. Times are compared as minutes of the day, within
 * three minutes, through the two proche helpers. Drawings are judged by sampling pixels of the
 * middle row at fractions of the bitmap width.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/** Soleil, lune et phases contre les valeurs d'almanach de GUIDE.md (à 3 minutes près). */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AstronomieTest {
	static final double LATBREST = 48.383, LONBREST = -4.5;

	/**
	 * Compares total minutes, so 9h00 against 9h02 is 540 against 542 and passes. Times on either
	 * side of midnight, such as 23h59 and 00h01, are 1438 apart and fail.
	 */
	static void proche(int hAttendue, int mnAttendue, int h, int mn) {
		assertEquals(hAttendue * 60 + mnAttendue, h * 60 + mn, 3);
	}

	/**
	 * Both texts must read hours, the letter h, then minutes, as in 09h00.
	 */
	static void proche(String attendu, TextView t) {
		String[] a = attendu.split("h"), v = t.getText().toString().split("h");
		proche(Integer.parseInt(a[0]), Integer.parseInt(a[1]), Integer.parseInt(v[0]), Integer.parseInt(v[1]));
	}

	@Test
	public void jourBrestMontreSoleilLuneEtDessin() {
		Maree.port = "Brest";
		Maree.latitude = LATBREST;
		Maree.longitude = LONBREST;
		// CalculJour reads these static settings during setup, so they are all set before the
		// screen is built.
		Maree.heurehiver = 1;
		Maree.heureete = 2;
		Maree.formatheures = "francais";
		Maree.YYYY = 2026;
		Maree.MM = 12;
		Maree.JJ = 12;
		CalculJour jour = Robolectric.buildActivity(CalculJour.class).setup().get();
		proche("09h00", jour.findViewById(R.id.leversoleil));
		proche("17h23", jour.findViewById(R.id.couchersoleil));
		proche("11h46", jour.findViewById(R.id.leverlune));
		assertTrue(((ImageView) jour.findViewById(R.id.imagelune)).getDrawable() instanceof BitmapDrawable);
	}

	@Test
	public void leverCoucherSoleilEtLune() {
		// Argument 0 gives the rise and 1 gives the set, and the last argument is the hour offset.
		// Fields 3 and 4 hold the hour and minute.
		int[] l = Routines.levercouchersoleil(0, 2026, 12, 12, LATBREST, LONBREST, 1);
		int[] c = Routines.levercouchersoleil(1, 2026, 12, 12, LATBREST, LONBREST, 1);
		proche(9, 0, l[3], l[4]);
		proche(17, 23, c[3], c[4]);
		l = Routines.levercouchersoleil(0, 2026, 6, 21, LATBREST, LONBREST, 2);
		c = Routines.levercouchersoleil(1, 2026, 6, 21, LATBREST, LONBREST, 2);
		proche(6, 16, l[3], l[4]);
		proche(22, 22, c[3], c[4]);
		// la lune prend le décalage avec le signe opposé
		int[] lune = levercoucherlune.Init(LATBREST, LONBREST, -1, 2026, 12, 12);
		proche(11, 46, lune[3], lune[4]);
		proche(20, 22, lune[7], lune[8]);
	}

	@Test
	public void jourSansLeverDeLune() {
		int[] veille = levercoucherlune.Init(LATBREST, LONBREST, -1, 2026, 12, 28);
		int[] jour = levercoucherlune.Init(LATBREST, LONBREST, -1, 2026, 12, 29);
		int[] lendemain = levercoucherlune.Init(LATBREST, LONBREST, -1, 2026, 12, 30);
		// The rise moves across midnight, late on the day before and in the first hour of the day
		// after. The day between has no rise, so Init leaves fields 3 to 5 at zero.
		assertTrue(veille[3] >= 23 && lendemain[3] == 0 && lendemain[4] > 0);
		assertEquals(0, jour[3] + jour[4] + jour[5]);
		assertTrue(jour[7] == 12); // la lune s'y couche
	}

	@Test
	public void phasesEtFraction() {
		// Expected Julian days of phases 1 to 4. callune takes the phase, then day, month and
		// year, and 3/1440 of a day is three minutes.
		double[] attendus = { 2461383.536, Routines.JourJulien(2026, 12, 17, 5, 43, 0),
				Routines.JourJulien(2026, 12, 24, 1, 28, 0), Routines.JourJulien(2026, 12, 30, 19, 0, 0) };
		for (int p = 1; p <= 4; p++)
			assertEquals(attendus[p - 1], Routines.callune(p, 2, 12, 2026)[0], 3 / 1440.0);
		// première phase à partir de 0 h TU du jour : celle du jour même, puis la suivante
		assertEquals(attendus[0], Routines.callune(1, 9, 12, 2026)[0], 3 / 1440.0);
		assertEquals(Routines.JourJulien(2027, 1, 7, 20, 25, 0), Routines.callune(1, 10, 12, 2026)[0], 3 / 1440.0);
		assertEquals(0.077, Routines.fractionlune(2026, 12, 12), 0.003);
	}

	/**
	 * The cast only works if dessinfractlune set a BitmapDrawable on the view.
	 */
	static Bitmap dessin(double fraction, String quartier, String exacte) {
		ImageView image = new ImageView(RuntimeEnvironment.getApplication());
		Routines.dessinfractlune(image.getContext(), image, fraction, quartier, exacte);
		return ((BitmapDrawable) image.getDrawable()).getBitmap();
	}

	/**
	 * Counts a pixel as lit when both its red and green exceed 200; dark and transparent pixels
	 * fail.
	 */
	static boolean eclaire(Bitmap b, float x) {
		int p = b.getPixel((int) (b.getWidth() * x), b.getHeight() / 2);
		return Color.red(p) > 200 && Color.green(p) > 200;
	}

	@Test
	public void dessinEclaireSelonLaPhase() {
		// A crescent is lit on the right only, a gibbous moon on the left and middle, a half moon
		// on the left, and a full moon across its whole width.
		Bitmap croissant = dessin(0.3, "NL", "");
		assertTrue(eclaire(croissant, 0.85f) && !eclaire(croissant, 0.5f) && !eclaire(croissant, 0.25f));
		Bitmap gibbeuse = dessin(0.7, "PL", "");
		assertTrue(eclaire(gibbeuse, 0.25f) && eclaire(gibbeuse, 0.5f) && !eclaire(gibbeuse, 0.85f));
		Bitmap quartier = dessin(0.5, "DQ", "");
		assertTrue(eclaire(quartier, 0.25f) && !eclaire(quartier, 0.75f));
		Bitmap pleine = dessin(1.0, "PL", "PL");
		assertTrue(eclaire(pleine, 0.15f) && eclaire(pleine, 0.5f) && eclaire(pleine, 0.85f));
		// jour de la phase exacte : cerclé de rouge, pas les autres jours
		assertEquals(Color.RED, pleine.getPixel(pleine.getWidth() / 2, 2));
		assertEquals(0, Color.alpha(dessin(1.0, "PL", "").getPixel(pleine.getWidth() / 2, 2)));
		// The bitmap variant draws the same picture with no context and no view.
		assertTrue(pleine.sameAs(Routines.dessinfractluneBitmap(null, null, 1.0, "PL", "PL")));
	}
}
