package garlatro.tools;

import static android.view.View.GONE;
import static android.view.View.VISIBLE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.graphics.*;
import android.view.*;
import android.widget.*;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.*;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;
import org.robolectric.shadow.api.Shadow;

/** The day and Prevision screens as a user runs them, on Brest (GUIDE's reference tides for 2026-07-01 and 12-12). */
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
		Maree.seuil = 0;
		Maree.formatheures = "francais";
		jour(2026, 7, 1);
	}

	static void jour(int a, int m, int j) { Maree.YYYY = a; Maree.MM = m; Maree.JJ = j; }
	static <T extends Activity> T ouvre(Class<T> c) { return Robolectric.buildActivity(c).setup().get(); }
	@SuppressWarnings("unchecked")
	static <T extends Activity> T suivante(Activity a) throws Exception {
		android.content.Intent i = shadowOf(a).getNextStartedActivity();
		return Robolectric.buildActivity((Class<T>) Class.forName(i.getComponent().getClassName()), i).setup().get();
	}
	static String texte(Activity a, int id) { return ((TextView) a.findViewById(id)).getText().toString(); }
	static double nombre(String s) { return Double.parseDouble(s.replace(',', '.').replaceAll("[^0-9.-]", "")); }
	static double heure(String s) { return Integer.parseInt(s.substring(0, 2)) + Integer.parseInt(s.substring(3)) / 60.0; }
	static void clic(Activity a, int id) { a.findViewById(id).performClick(); }
	static void entree(Activity a, int id, String s) {
		EditText e = a.findViewById(id);
		e.setText(s);
		e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
	}
	/** what the screen's last curve draws: its texts, or its vertical lines as "x y" */
	static ShadowLegacyCanvas dessin(Activity a) {
		FrameLayout f = a.findViewById(R.id.main_view);
		Canvas c = new Canvas(Bitmap.createBitmap(400, 600, Bitmap.Config.ARGB_8888));
		f.getChildAt(f.getChildCount() - 1).draw(c);
		return Shadow.extract(c);
	}
	/** decimal hours of the times ("06h45") drawn on the curve */
	static List<Double> heures(Activity a) {
		ShadowLegacyCanvas c = dessin(a);
		List<Double> h = new ArrayList<>();
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			String s = c.getDrawnTextEvent(i).text.trim();
			if (s.matches("\\d\\dh\\d\\d")) h.add(heure(s));
		}
		return h;
	}
	static boolean ecrit(Activity a, String t) {
		ShadowLegacyCanvas c = dessin(a);
		for (int i = 0; i < c.getTextHistoryCount(); i++) if (c.getDrawnTextEvent(i).text.equals(t)) return true;
		return false;
	}
	/** the water crosses 5 m (or 4 m) once between each of 2026-07-01's tides: 00h49, 06h45, 13h02, 19h01 */
	static void croisements(List<Double> h) {
		assertEquals(4, h.size());
		double[] marees = { 0.8, 6.75, 13.03, 19.02, 24 };
		for (int i = 0; i < 4; i++) assertTrue(h.toString(), h.get(i) > marees[i] && h.get(i) < marees[i + 1]);
	}

	@Test
	public void joursSuivantPrecedentBalayageEtAujourdhui() {
		jour(2040, 12, 31);
		CalculJour a = ouvre(CalculJour.class);
		assertEquals("lundi 31 décembre 2040", texte(a, R.id.libdate));
		clic(a, R.id.jsuivant);
		assertEquals("mardi 1 janvier 2041", texte(a, R.id.libdate));
		clic(a, R.id.jprecedant);
		assertEquals("lundi 31 décembre 2040", texte(a, R.id.libdate));
		int[] x = { 300, 20, 100, 100, 20, 300, 200, 200 }; // balayage à gauche, tape, à droite, tape
		for (int i = 0; i < 8; i += 2) {
			a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x[i], 450, 0));
			if (x[i] != x[i + 1]) a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, x[i + 1], 450, 0));
			a.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x[i + 1], 450, 0));
			assertEquals(i < 4 ? "mardi 1 janvier 2041" : "lundi 31 décembre 2040", texte(a, R.id.libdate));
		}
		assertEquals(GONE, a.findViewById(R.id.todayapres).getVisibility());
		clic(a, R.id.todayavant);
		assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("EEEE d MMMM yyyy", Locale.FRENCH)), texte(a, R.id.libdate));
		assertEquals(GONE, a.findViewById(R.id.todayavant).getVisibility());
	}

	@Test
	public void choixDeLaDateOkOuAnnuler() throws Exception {
		CalculJour a = ouvre(CalculJour.class);
		shadowOf(a).clickMenuItem(R.id.menujour);
		CalculJour p = suivante(a);
		assertEquals(VISIBLE, p.findViewById(R.id.ldate).getVisibility());
		assertEquals(GONE, p.findViewById(R.id.ldessin).getVisibility());
		((DatePicker) p.findViewById(R.id.DatePicker01)).updateDate(2026, 11, 12);
		clic(p, R.id.okdatepicker);
		assertEquals(VISIBLE, p.findViewById(R.id.ldessin).getVisibility());
		assertEquals("samedi 12 décembre 2026", texte(p, R.id.libdate));
		assertEquals(40 / 60.0, heure(texte(p, R.id.heurel1).trim()), 0.05);
		shadowOf(p).clickMenuItem(R.id.menujour);
		clic(p = suivante(p), R.id.kodatepicker);
		assertEquals(Maree.class.getName(), shadowOf(p).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void courbeAvecLaLigneEtLaHauteurDeMaintenant() {
		LocalDate d = LocalDate.now();
		jour(d.getYear(), d.getMonthValue(), d.getDayOfMonth());
		CalculJour a = ouvre(CalculJour.class);
		Calendar n = Calendar.getInstance();
		ShadowLegacyCanvas c = dessin(a);
		boolean ligne = false;
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) {
			ShadowCanvas.LinePaintHistoryEvent l = c.getDrawnLine(i);
			ligne |= l.startY == 90 && l.startX == l.stopX && l.paint.getColor() == Color.RED
					&& Math.abs(l.startX - ((a.dimxecran - 20) * (n.get(Calendar.HOUR_OF_DAY) + n.get(Calendar.MINUTE) / 60.0) / 24 + 10)) < 2;
		}
		for (int i = 0; i < c.getLinePaintHistoryCount(); i++) { ShadowCanvas.LinePaintHistoryEvent l = c.getDrawnLine(i); System.out.println("LIGNE " + l.startX + " " + l.startY + " " + l.stopX + " " + l.stopY + " " + Integer.toHexString(l.paint.getColor())); }
		System.out.println("DIM " + a.dimxecran + " " + n.getTime());
		assertTrue(ligne);
		String h = Routines.tradheure(n.get(Calendar.HOUR_OF_DAY), n.get(Calendar.MINUTE));
		assertTrue(ecrit(a, h));
		double[] table = new double[2];
		for (int i = 0; i < c.getTextHistoryCount(); i++) {
			String t = c.getDrawnTextEvent(i).text;
			if (t.endsWith(" m") && t.startsWith(" ")) table[0] = nombre(t);
		}
		assertTrue(table[0] > 1 && table[0] < 7.5); // Brest : 3,78 m ± 2,8 m
		clic(a, R.id.jsuivant);
		assertFalse(ecrit(a, h));
	}

	@Test
	public void hauteursAccepteesRefuseesPuisMasquees() throws Exception {
		Maree.hauteur = false;
		CalculJour a = ouvre(CalculJour.class);
		assertEquals(GONE, a.findViewById(R.id.colhauteur).getVisibility());
		assertFalse(shadowOf(a).getOptionsMenu().findItem(R.id.prevision).isVisible());
		shadowOf(a).clickMenuItem(R.id.hauteurs);
		Attention t = suivante(a);
		assertTrue(texte(t, R.id.texteattention).contains("titre indicatif"));
		clic(t, R.id.refuseattention);
		assertTrue(t.isFinishing());
		assertFalse(Maree.hauteur);
		assertNull(shadowOf(t).getNextStartedActivity());
		clic(t = ouvre(Attention.class), R.id.accepteattention);
		assertTrue(Maree.hauteur);
		CalculJour b = suivante(t);
		assertEquals(VISIBLE, b.findViewById(R.id.colhauteur).getVisibility());
		assertEquals(3.781 - 2.275, nombre(texte(b, R.id.hauteurl1)), 0.05);
		assertTrue(shadowOf(b).getOptionsMenu().findItem(R.id.prevision).isVisible());
		Prevision p = ouvre(Prevision.class);
		shadowOf(p).clickMenuItem(R.id.pashauteurs);
		assertFalse(Maree.hauteur);
		assertFalse(shadowOf((CalculJour) suivante(p)).getOptionsMenu().findItem(R.id.prevision).isVisible());
	}

	@Test
	public void seuilSaisiValidePuisSupprime() throws Exception {
		CalculJour a = ouvre(CalculJour.class);
		shadowOf(a).clickMenuItem(R.id.menumarche);
		CalculJour s = suivante(a);
		assertEquals(VISIBLE, s.findViewById(R.id.lajustseuil).getVisibility());
		assertEquals(GONE, s.findViewById(R.id.lmesure).getVisibility());
		entree(s, R.id.mseuil, "5");
		File f = ctx.getFileStreamPath("SeuilBrest.txt");
		assertEquals("5.0", Files.readString(f.toPath()).trim());
		assertTrue(ecrit(s, ctx.getString(R.string.attention1)));
		croisements(heures(s));
		clic(s, R.id.ok);
		CalculJour j = suivante(s);
		assertEquals(VISIBLE, j.findViewById(R.id.lmesure).getVisibility());
		assertTrue(ecrit(j, Routines.Affichmesure(5, 0, 2, true)));
		croisements(heures(j));
		shadowOf(j).clickMenuItem(R.id.menumarche);
		clic(s = suivante(j), R.id.suppseuil);
		assertFalse(f.exists());
		assertFalse(ecrit(suivante(s), ctx.getString(R.string.attention1)));
	}

	@Test
	public void previsionParHeureParHauteurEtJours() {
		Maree.formatheures = "anglais";
		Prevision p = ouvre(Prevision.class);
		assertEquals(VISIBLE, p.findViewById(R.id.lampmprevision).getVisibility());
		((EditText) p.findViewById(R.id.heureprevision)).setText("7");
		entree(p, R.id.minuteprevision, "1");
		double matin = nombre(texte(p, R.id.hauteurprevision));
		clic(p, R.id.pmprevision); // 19h01 : pleine mer de 6,07 m
		assertEquals(3.781 + 2.294, nombre(texte(p, R.id.hauteurprevision)), 0.05);
		assertEquals("7", texte(p, R.id.heureprevision));
		assertEquals(3.781 + 2.027, matin, 0.1); // 7h01, peu après la pleine mer de 6h45
		clic(p, R.id.jsuivant);
		assertEquals("1", texte(p, R.id.minuteprevision));
		assertNotEquals(3.781 + 2.294, nombre(texte(p, R.id.hauteurprevision)), 0.02);
		Maree.formatheures = "francais";
		entree(p, R.id.hauteurprevision, "4");
		clic(p, R.id.jprecedant);
		assertEquals("4", texte(p, R.id.hauteurprevision));
		croisements(heures(p));
		int dessins = ((FrameLayout) p.findViewById(R.id.main_view)).getChildCount();
		entree(p, R.id.heureprevision, "25");
		assertEquals(dessins, ((FrameLayout) p.findViewById(R.id.main_view)).getChildCount());
	}

	@Test
	public void impressionDesDeuxEcrans() throws Exception {
		File images = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		CalculJour a = ouvre(CalculJour.class);
		shadowOf(a).clickMenuItem(R.id.menuedition);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
		shadowOf(ctx).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		a.onRequestPermissionsResult(0, null, new int[] { 0 });
		assertEquals("Édition effectuée", ShadowToast.getTextOfLatestToast());
		shadowOf(ouvre(Prevision.class)).clickMenuItem(R.id.menuedition);
		File[] f = images.listFiles();
		assertEquals(2, f.length);
		for (File png : f) assertEquals("PNG", new String(Files.readAllBytes(png.toPath()), 1, 3));
		for (File png : f) png.delete();
		images.delete();
		images.createNewFile();
		shadowOf(a).clickMenuItem(R.id.menuedition);
		System.out.println("TOAST " + ShadowToast.getTextOfLatestToast());
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Erreur d'édition : java.io.FileNotFoundException"));
	}
}
