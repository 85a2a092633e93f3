/*
 * Checks the tide calculations of Routines on fixed reference days. It covers loading a port from
 * the port list and its data file, the times and heights of a day's four tides, predictions by
 * hour or by height, coefficients, the summer-time switch and the hour and height formats. The
 * loaded port lives in static Maree fields, so the @Before method resets the hour format and unit
 * that one test changes.
 */
package garlatro.tools;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import org.robolectric.RuntimeEnvironment;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RoutinesMareeTest {
	private final Context ctx = RuntimeEnvironment.getApplication();

	@Before
	public void reglages() {
		Maree.formatheures = "francais";
		Maree.unitehauteur = "metres";
	}

	// comme ChoixPortsCarte : liste des ports, puis le fichier de la ligne choisie
	private void charge(String nom) {
		Routines.ChargePorts(ctx);
		// k walks the rows until column 4 equals nom; a name that is not listed runs past the end
		// and throws.
		int k = 0;
		while (!Maree.ports[k][4].equals(nom)) k++;
		Maree.port = Maree.ports[k][4];
		// Column 0 of the row is the key of the file to load; column 4 is the name shown and
		// stored in Maree.port.
		Routines.ChargementFichier(ctx, Maree.ports[k][0]);
	}

	// temps TU puis hauteurs par rapport au niveau moyen, pleine mer si la hauteur est positive
	private void verifie(int a, int m, int j, double... attendu) {
		// r[0..3] are times in hours UT, r[4..7] heights about the mean level and r[9..12] a 1 for
		// high water; times may fall outside 0 to 24.
		double[] r = Routines.calcul_maree(ctx, a, m, j, 0, 0, 0, Maree.port);
		for (int i = 0; i < 4; i++) {
			// A tolerance of 5/60 h allows five minutes, and 0.05 allows five centimetres.
			assertEquals(attendu[i], r[i], 5 / 60.0);
			assertEquals(attendu[i + 4], r[i + 4], 0.05);
			assertEquals(attendu[i + 4] > 0 ? 1 : 0, r[i + 9], 0);
		}
	}

	@Test
	public void joursDeReferenceBrestEtNewYork() {
		charge("Brest");
		assertEquals(" ", Maree.ports[10][0]);
		assertEquals(3.781, Maree.niveau_moyen, 1e-9);
		assertEquals(21, Maree.nomConstante.length);
		// -0.334 h UT is 0.666 h local with Brest's winter offset of one hour, the 0h40 low water.
		verifie(2026, 12, 12, -0.334, 5.618, 12.079, 17.962, -2.043, 2.342, -2.099, 1.993);
		verifie(2026, 7, 1, -1.181, 4.750, 11.034, 17.015, -2.275, 2.027, -2.186, 2.294);
		charge("New York");
		assertEquals(-5, Maree.heurehiver, 0);
		// 27.697 h UT falls on the next day, at about 3h42 UT.
		verifie(2026, 12, 12, 8.736, 14.913, 21.524, 27.697, -0.574, 0.649, -0.738, 0.346);
	}

	@Test
	public void previsionParHeureParHauteurEtHauteurJamaisAtteinte() {
		charge("Brest");
		Maree.YYYY = 2026;
		Maree.MM = 12;
		Maree.JJ = 12;
		// pleine mer de 5,618 h TU, soit 6 h 37 locale
		double[] r = Routines.CalculPrevision(6, 37, 0);
		assertEquals(3.781 + 2.342, r[0], 0.05);
		assertEquals(6 + 37 / 60.0, r[1], 1e-9);
		// By height, r[0] echoes 5.0 and r[1..4] are the rising local times when 5 m is crossed;
		// r[i] - 1 takes them back to UT for amplitude.
		r = Routines.CalculPrevision(0, 0, 5.0);
		assertEquals(5.0, r[0], 0);
		for (int i = 1; i < 5; i++) {
			assertTrue(r[i] > 0 && r[i] < 24 && (i == 1 || r[i] > r[i - 1]));
			assertEquals(5.0, Routines.amplitude(r[i] - 1, Maree.port) + Maree.niveau_moyen, 0.01);
		}
		// 7.0 m is above the day's 6.123 m peak, so no time is found and all are 0.
		assertArrayEquals(new double[] { 7.0, 0, 0, 0, 0 }, Routines.CalculPrevision(0, 0, 7.0), 0);
	}

	@Test
	public void coefficientsSansToucherAuPortCharge() {
		charge("New York");
		double avant = Routines.amplitude(3, Maree.port);
		for (int j = 1; j <= 31; j++) {
			// Each coefficient is 0 or between 20 and 120; computing them must leave the loaded
			// New York level and amplitude unchanged.
			for (int c : Routines.coefficient(ctx, 2026, 12, j)) assertTrue(c == 0 || c >= 20 && c <= 120);
		}
		// mortes-eaux après le premier quartier du 17, vives-eaux après la pleine lune du 24
		assertTrue(Routines.coefficient(ctx, 2026, 12, 25)[0] > Routines.coefficient(ctx, 2026, 12, 18)[0] + 40);
		assertEquals(0.783, Maree.niveau_moyen, 1e-9);
		assertEquals(avant, Routines.amplitude(3, Maree.port), 1e-9);
	}

	@Test
	public void heureEteSurLesDeuxJoursDeChangement() {
		// 2026-03-29 and 2026-10-25 are the last Sundays of March and October; each changeover day
		// already counts as the new period.
		assertEquals("hiver", Routines.hiverete(2026, 3, 28));
		assertEquals("ete", Routines.hiverete(2026, 3, 29));
		assertEquals("ete", Routines.hiverete(2026, 10, 24));
		assertEquals("hiver", Routines.hiverete(2026, 10, 25));
	}

	@Test
	public void formatsHeuresEtMesures() {
		charge("Brest");
		assertEquals("06h42", Routines.tradheure(6, 42));
		// 5.618 h UT plus one winter hour is 6.618 h, that is 06h37.
		assertEquals(" 06h37", Routines.formatheure(6, 5.618, 2026, 12, 12));
		assertArrayEquals(new int[] { 13, 30 }, Routines.converheure(13.5));
		assertEquals("6.12 m", Routines.AffichmesureUS(6.123, 0, 2, true));
		Maree.formatheures = "anglais";
		assertEquals("6:42 AM", Routines.tradheure(6, 42));
		assertEquals("12:05 PM", Routines.tradheure(12, 5));
		// 22.618 + 1 = 23.618 h gives 11:37 PM.
		assertEquals("11:37 PM", Routines.formatheure(6, 22.618, 2026, 12, 12));
		Maree.unitehauteur = "feets";
		assertEquals("3.28 ft", Routines.AffichmesureUS(1, 0, 2, true));
		assertEquals("10 ft", Routines.Affichmesure(0, 10, 2, true));
		// 3.048 is 10 × 0.3048, so the result comes from the second argument.
		assertEquals(3.048, Routines.convertmetrefeet(99.9, 10), 1e-9);
	}
}
