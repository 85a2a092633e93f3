/*
 * Opens each expert screen on Brest and compares rows of its list with what Routines computes for
 * the same day. The screens read the port data and static settings during setup. brest therefore
 * loads the port list and the Brest file, and sets port, units, hour format and date, before any
 * activity is built.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.widget.ListAdapter;
import android.widget.ListView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExpertTest {
    @Before
    public void brest() {
        Context ctx = RuntimeEnvironment.getApplication();
        Routines.ChargePorts(ctx);
        Routines.ChargementFichier(ctx, "brest");
        Maree.port = "Brest";
        Maree.unitehauteur = "metres";
        Maree.formatheures = "francais";
        Maree.YYYY = 2026;
        Maree.MM = 12;
        Maree.JJ = 12;
    }

    /**
     * Builds and resumes the screen, then returns the adapter of its listeexpert list; every
     * screen tested here must contain that list.
     */
    private static ListAdapter lignes(Class<? extends Activity> ecran) {
        Activity a = Robolectric.buildActivity(ecran).setup().get();
        return ((ListView) a.findViewById(R.id.listeexpert)).getAdapter();
    }

    @Test
    public void constantesListsThePortsConstants() {
        ListAdapter l = lignes(Constantes.class);
        assertEquals(21, l.getCount());
        // Row 12 must start with M2 followed by 2.0509 formatted by Affichmesure to four decimals.
        // The row text also serves as the failure message.
        assertTrue((String) l.getItem(12), ((String) l.getItem(12)).startsWith("M2   " + Routines.Affichmesure(2.0509, 0, 4, true)));
    }

    @Test
    public void constituentsShowsTheEngineArgumentsOfTheDate() {
        ListAdapter l = lignes(Constituents.class);
        // Recomputed after the screen is built, so that the static arrays Maree.speed, equilbrm
        // and nodefctr hold this date's values when row 12 is formatted from them.
        Routines.constituents(RuntimeEnvironment.getApplication(), 2026, 12, 12, 0, 0, 0, "Brest");
        assertEquals(21, l.getCount());
        assertEquals(String.format("M2   %.7f   %.2f   %.4f", Maree.speed[12], Maree.equilbrm[12], Maree.nodefctr[12]), l.getItem(12));
    }

    @Test
    public void astronomieShowsSunMoonAndTheLunation() {
        ListAdapter l = lignes(Astronomie.class);
        int[] lever = Routines.levercouchersoleil(0, 2026, 12, 12, Maree.latitude, Maree.longitude, 1);
        assertTrue((String) l.getItem(0), ((String) l.getItem(0)).contains(Routines.tradheure(lever[3], lever[4])));
        // nouvelle lune le 9 à 01:52 locales, dernier quartier le 30 à 20:00, à quelques minutes près
        String nl = (String) l.getItem(3), dq = (String) l.getItem(6);
        assertTrue(nl, nl.contains(" 9/12/2026 ") && Math.abs(minutes(nl) - (60 + 52)) <= 3);
        assertTrue(dq, dq.contains(" 30/12/2026 ") && Math.abs(minutes(dq) - 20 * 60) <= 3);
    }

    /**
     * Reads the trailing HHhMM of a row, so a row ending in 01h52 gives 60 + 52 = 112.
     */
    private static int minutes(String ligne) {
        String[] h = ligne.substring(ligne.length() - 5).split("h");
        return Integer.parseInt(h[0]) * 60 + Integer.parseInt(h[1]);
    }

    @Test
    public void essaiGivesEachHoursHeight() {
        ListAdapter l = lignes(Essai.class);
        // There are 25 rows; row 12 is labelled 12h00 and shows the height that CalculPrevision
        // gives for 12 h 00.
        assertEquals(25, l.getCount());
        Routines.constituents(RuntimeEnvironment.getApplication(), 2026, 12, 12, 0, 0, 0, "Brest");
        assertEquals("12h00   " + Routines.Affichmesure(Routines.CalculPrevision(12, 0, 0)[0], 0, 2, true), l.getItem(12));
    }

    @Test
    public void marnageGivesTheRangeFromTheTideBefore() {
        ListAdapter l = lignes(Marnage.class);
        double[] res = Routines.calcul_maree(RuntimeEnvironment.getApplication(), 2026, 12, 12, 0, 0, 0, "Brest");
        assertEquals(4, l.getCount());
        // Rows 1 to 3 end with the absolute height change from the tide before. For example, row 1
        // compares res[5] with res[4]; row 0 is not checked.
        for (int i = 1; i < 4; i++)
            assertTrue((String) l.getItem(i), ((String) l.getItem(i)).endsWith(" " + Routines.Affichmesure(Math.abs(res[4 + i] - res[3 + i]), 0, 2, true)));
    }
}
