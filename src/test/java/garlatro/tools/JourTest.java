/*
 * Tests the day screen CalculJour and the forecast screen Prevision at Brest. They cover moving
 * between days by buttons, swipes and taps, the date picker, the drawn curve and its labels, the
 * height warning, the threshold and PNG export. Activities read the static Maree fields during
 * setup, so brest and each test set those fields before building one. suivante follows the intent
 * an activity started. dessin redraws the newest child of main_view on a recording canvas, so the
 * tests can read back its lines and texts.
 */
package garlatro.tools;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.graphics.*;
import android.os.Environment;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.*;

/** Day and Prevision screens on Brest 2026-07-01: tides 00h49 1.51 m, 06h45 5.81 m, 13h02 1.60 m, 19h01 6.08 m. */
@RunWith(RobolectricTestRunner.class)
public class JourTest {
	Application ctx = RuntimeEnvironment.getApplication();

	@Before
	public void brest() {
		Routines.ChargePorts(ctx);
		Routines.ChargementFichier(ctx, "brest");
		Maree.port = "Brest";
		Maree.hauteur = Maree.diffusion = Maree.diffusionhauteur = true;
		Maree.saisieDate = Maree.ajustseuil = Maree.affichseuil = false;
		Maree.formatheures = "francais";
		jour(2026, 7, 1);
	}

	static void jour(int a, int m, int j) { Maree.YYYY = a; Maree.MM = m; Maree.JJ = j; }
	static <T extends Activity> T ouvre(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }
	/**
	 * Builds the activity named by the last started intent and passes the intent on, so its extras
	 * reach the new screen. An activity must have been started, or getComponent fails on null.
	 */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T suivante(Activity a) throws Exception {
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}
	static String texte(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	static int vue(Activity a, int id) { return a.findViewById(id).getVisibility(); }
	/**
	 * Maps a comma to a point and drops every other character except digits and points, so "1,51
	 * m" gives 1.51. A minus sign is dropped as well.
	 */
	static double nombre(String s) { return Double.parseDouble(s.replace(',', '.').replaceAll("[^0-9.]", "")); }
	/**
	 * Expects two-digit hours, a separator, then minutes: "06h45" gives 6 + 45/60 = 6.75.
	 */
	static double heure(String s) { return Integer.parseInt(s.substring(0, 2)) + Integer.parseInt(s.substring(3)) / 60.0; }
	static void clic(Activity a, int id) { a.findViewById(id).performClick(); }
	/**
	 * Sets the text and then sends an Enter key-up, which is what makes the field act on the
	 * value.
	 */
	static void entree(Activity a, int id, String s) {
		EditText e = a.findViewById(id);
		e.setText(s);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
	/**
	 * A horizontal gesture at height 450 from x0 to x1; equal values make a tap.
	 */
	static void geste(Activity a, int x0, int x1) {
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x0, 450, 0));
		if (x1 != x0) a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x1, 450, 0)); // une tape ne bouge pas
		a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x1, 450, 0));
	}
	/**
	 * Draws the last child of main_view, the most recently added one, into a 400×600 bitmap. The
	 * shadow of the canvas keeps the history of lines and texts drawn on it.
	 */
	static ShadowLegacyCanvas dessin(Activity a) {
		FrameLayout f = a.findViewById(R.id.main_view);
		Canvas c = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
		f.getChildAt(f.getChildCount() - 1).draw(c);
		return Shadow.extract(c);
	}
	static List<String> textes(Activity a) {
		ShadowLegacyCanvas c = dessin(a);
		List<String> t = new ArrayList<>();
		for (int i = 0; i < c.getTextHistoryCount(); i++) t.add(c.getDrawnTextEvent(i).text.trim());
		return t;
	}
	// one time drawn between each two tides: where the water crosses 4 or 5 m
	static void croisements(Activity a) {
		List<Double> h = new ArrayList<>();
		// Only texts of the form two digits, h, two digits count as times.
		for (String s : textes(a)) if (s.matches("\\d\\dh\\d\\d")) h.add(heure(s));
		assertEquals(h.toString(), 4, h.size());
		// Tide times in hours from the class comment: 00h49 ≈ 0.8, 06h45 = 6.75, 13h02 ≈ 13.03,
		// 19h01 ≈ 19.02, and 24 for the end of the day. Each crossing must fall strictly between
		// two consecutive tides.
		double[] marees = { 0.8, 6.75, 13.03, 19.02, 24 };
		for (int i = 0; i < 4; i++) assertTrue(h.toString(), h.get(i) > marees[i] && h.get(i) < marees[i + 1]);
	}

	@Test
	public void joursSuivantPrecedentBalayageEtAujourdhui() {
		// Starting on the last day of a year checks that day, month and year all roll over.
		jour(2040, 12, 31);
		CalculJour a = ouvre(CalculJour.class);
		assertEquals("lundi 31 décembre 2040", texte(a, R.id.libdate));
		clic(a, R.id.jsuivant);
		assertEquals("mardi 1 janvier 2041", texte(a, R.id.libdate));
		clic(a, R.id.jprecedant);
		assertEquals("lundi 31 décembre 2040", texte(a, R.id.libdate));
		int[] x = { 300, 20, 100, 100, 20, 300, 200, 200 }; // balayage à gauche, tape, à droite, tape
		for (int i = 0; i < 8; i += 2) {
			geste(a, x[i], x[i + 1]);
			// The swipe at i = 0 moves one day on and the tap leaves it there. The swipe at i = 4
			// moves back and the final tap again changes nothing.
			assertEquals(i < 4 ? "mardi 1 janvier 2041" : "lundi 31 décembre 2040", texte(a, R.id.libdate));
		}
		// The shown day is after today, so only the todayavant button is visible. Once back on
		// today, that button is hidden too.
		assertEquals(GONE, vue(a, R.id.todayapres));
		clic(a, R.id.todayavant);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH)), texte(a, R.id.libdate));
		assertEquals(GONE, vue(a, R.id.todayavant));
	}

	@Test
	public void choixDeLaDateOkOuAnnuler() throws Exception {
		CalculJour a = ouvre(CalculJour.class);
		// The menu restarts CalculJour in date entry mode, in which the ldate layout is shown.
		shadowOf(a).clickMenuItem(R.id.menujour);
		CalculJour p = suivante(a);
		assertEquals(VISIBLE, vue(p, R.id.ldate));
		((DatePicker) p.findViewById(R.id.DatePicker01)).updateDate(2026, 11, 12);
		clic(p, R.id.okdatepicker);
		assertEquals(VISIBLE, vue(p, R.id.ldessin));
		assertEquals("samedi 12 décembre 2026", texte(p, R.id.libdate));
		// The first tide of the chosen day is near 0h40, within 0.05 h, which is three minutes.
		assertEquals(40 / 60.0, heure(texte(p, R.id.heurel1).trim()), 0.05);
		shadowOf(p).clickMenuItem(R.id.menujour);
		// Cancelling the date entry goes back to the start activity Maree.
		clic(p = suivante(p), R.id.kodatepicker);
		assertEquals(Maree.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void courbeAvecLaLigneEtLaHauteurDeMaintenant() {
		LocalDate d = LocalDate.now();
		jour(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
		CalculJour a = ouvre(CalculJour.class);
		Calendar n = Calendar.getInstance();
		// The curve spans dimxecran − 20 pixels over 24 hours after a 10-pixel margin. If
		// dimxecran were 400, 12:00 would give 380 × 12/24 + 10 = 200.
		double x = (a.dimxecran - 20) * (n.get(Calendar.HOUR_OF_DAY) + n.get(Calendar.MINUTE) / 60.0) / 24 + 10;
		ShadowLegacyCanvas c = dessin(a);
		// Looks for a red vertical line starting at y = 90 within two pixels of the current time.
		assertTrue(java.util.stream.IntStream.range(0, c.getLinePaintHistoryCount()).mapToObj(c::getDrawnLine).anyMatch(
				l -> l.startY == 90 && l.startX == l.stopX && Math.abs(l.startX - x) < 2 && l.paint.getColor() == Color.RED));
		List<String> t = textes(a);
		String h = Routines.tradheure(n.get(Calendar.HOUR_OF_DAY), n.get(Calendar.MINUTE));
		// The height label is drawn just before the text of the current time.
		double hauteur = nombre(t.get(t.indexOf(h) - 1));
		assertTrue(hauteur > 0 && hauteur < 8); // Brest : 3,78 m ± 3,6 m aux plus grandes marées
		clic(a, R.id.jsuivant);
		// On another day the current time is not drawn.
		assertFalse(textes(a).contains(h));
	}

	@Test
	public void hauteursAccepteesRefuseesPuisMasquees() throws Exception {
		Maree.hauteur = false;
		CalculJour a = ouvre(CalculJour.class);
		// With heights off, both the height column and the forecast menu item are hidden.
		assertEquals(GONE, vue(a, R.id.colhauteur));
		assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.prevision).isVisible());
		shadowOf(a).clickMenuItem(R.id.hauteurs);
		Attention t = suivante(a);
		assertTrue(texte(t, R.id.texteattention).contains("titre indicatif"));
		clic(t, R.id.refuseattention);
		assertTrue(t.isFinishing());
		assertFalse(Maree.hauteur);
		// Refusing the warning closes it, leaves heights off and opens nothing.
		assertNull(shadowOf(t).getNextStartedActivity());
		clic(t = ouvre(Attention.class), R.id.accepteattention);
		CalculJour b = suivante(t);
		assertEquals(VISIBLE, vue(b, R.id.colhauteur));
		// After acceptance, the first tide's height of 1.51 m is shown.
		assertEquals(1.51, nombre(texte(b, R.id.hauteurl1)), 0.05);
		assertTrue(shadowOf(b).getOptionsMenu().findItem(R.id.prevision).isVisible());
		Maree.hauteur = false;
		// Reloading the settings brings hauteur back to true, which shows that acceptance was
		// saved.
		Routines.ChargeFichiers(ctx);
		assertTrue(Maree.hauteur);
		Prevision p = ouvre(Prevision.class);
		shadowOf(p).clickMenuItem(R.id.pashauteurs);
		// The pashauteurs menu item turns heights off and returns to the day screen.
		assertFalse(Maree.hauteur);
		assertEquals(CalculJour.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void seuilSaisiValidePuisSupprime() throws Exception {
		CalculJour a = ouvre(CalculJour.class);
		// The menu restarts CalculJour in threshold entry mode, which hides lmesure.
		shadowOf(a).clickMenuItem(R.id.menumarche);
		CalculJour s = suivante(a);
		assertEquals(GONE, vue(s, R.id.lmesure));
		entree(s, R.id.mseuil, "5");
		entree(s, R.id.mseuil, "."); // pas un nombre : rien ne change
		File f = ctx.getFileStreamPath("SeuilBrest.txt");
		// The threshold is stored per port in SeuilBrest.txt as a double, so 5 is written as 5.0.
		assertEquals("5.0\n", Files.readString(f.toPath()));
		// With a threshold set, the warning text attention1 is drawn on the curve.
		assertTrue(textes(s).contains(ctx.getString(R.string.attention1)));
		croisements(s);
		clic(s, R.id.ok);
		CalculJour j = suivante(s);
		assertEquals(VISIBLE, vue(j, R.id.lmesure));
		// Back on the day screen, the threshold value itself is drawn.
		assertTrue(textes(j).contains(Routines.Affichmesure(5, 0, 2, true)));
		shadowOf(j).clickMenuItem(R.id.menumarche);
		// Deleting the threshold removes the file and also removes the warning from the next
		// screen.
		clic(s = suivante(j), R.id.suppseuil);
		assertFalse(f.exists());
		assertFalse(textes(suivante(s)).contains(ctx.getString(R.string.attention1)));
	}

	@Test
	public void previsionParHeureParHauteurEtJours() {
		Maree.formatheures = "anglais";
		Prevision p = ouvre(Prevision.class);
		((EditText) p.findViewById(R.id.heureprevision)).setText("7");
		entree(p, R.id.minuteprevision, "1");
		assertEquals(5.81, nombre(texte(p, R.id.hauteurprevision)), 0.1); // 7:01 AM
		// PM turns 7:01 into 19:01, near the 6.08 m high water, while the field still reads 7 in
		// the twelve-hour format.
		clic(p, R.id.pmprevision);
		assertEquals(6.08, nombre(texte(p, R.id.hauteurprevision)), 0.05);
		assertEquals("7", texte(p, R.id.heureprevision));
		clic(p, R.id.jsuivant);
		// The next day keeps the typed time 7:1, and the minute has no leading zero. The height
		// differs because the tides differ.
		assertEquals("7:1", texte(p, R.id.heureprevision) + ":" + texte(p, R.id.minuteprevision));
		assertNotEquals(6.08, nombre(texte(p, R.id.hauteurprevision)), 0.02);
		Maree.formatheures = "francais";
		entree(p, R.id.hauteurprevision, ".");
		// Typing a height switches the forecast to search by height. The lone point before it
		// changes nothing, and the value 4 survives a change of day.
		entree(p, R.id.hauteurprevision, "4");
		clic(p, R.id.jprecedant);
		assertEquals("4", texte(p, R.id.hauteurprevision));
		croisements(p);
		FrameLayout f = p.findViewById(R.id.main_view);
		int dessins = f.getChildCount();
		entree(p, R.id.heureprevision, "24");
		// Hour 24 is refused, so no new drawing is added to main_view.
		assertEquals(dessins, f.getChildCount());
		clic(p, R.id.todayapres); // la même hauteur, aujourd'hui
		// Today's result must equal CalculPrevision with hour 0, minute 0 and height 4, the search
		// by height.
		assertArrayEquals(Routines.CalculPrevision(0, 0, 4), p.rprevision, 1e-9);
		geste(p, 300, 20); // balayage à gauche puis tape : un seul jour de plus
		geste(p, 100, 100);
		// A swipe followed by a tap moves exactly one day, so JJ is tomorrow's day of the month.
		assertEquals(LocalDate.now().plusDays(1).getDayOfMonth(), Maree.JJ);
	}

	@Test
	public void impressionDesDeuxEcrans() throws Exception {
		File images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		// Write permission lets the export save PNG files under the public pictures directory.
		shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		CalculJour a = ouvre(CalculJour.class);
		shadowOf(a).clickMenuItem(R.id.menuedition);
		assertEquals("Édition effectuée", ShadowToast.getTextOfLatestToast());
		shadowOf(ouvre(Prevision.class)).clickMenuItem(R.id.menuedition);
		File[] f = images.listFiles();
		assertEquals(2, f.length);
		for (File png : f) {
			// Bytes 1 to 3 of every PNG file are the ASCII letters PNG of its signature.
			assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
			png.delete();
		}
		images.delete();
		// A plain file now stands where the directory was, so the next export fails. Its toast
		// names a java exception.
		images.createNewFile();
		shadowOf(a).clickMenuItem(R.id.menuedition);
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur d'édition : java."));
	}
}
