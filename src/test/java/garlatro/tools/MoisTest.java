/*
 * Month computations run on worker threads. ChoixMois or Choixanneecoeff starts a computing
 * activity, and its thread later starts the display activity, so the tests poll with attendre
 * before opening it. They check the tide rows of a month, the coefficient ranges, a search by
 * coefficient range with a stop button, sending a low water to the calendar and refused entries.
 * The search leaves its results in Coeffannee's static fields (indice, coef, AA), shared by every
 * test.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Month screens, coefficient search and the low tides sent to the calendar, at Brest. */
@RunWith(RobolectricTestRunner.class)
public class MoisTest {
    private Context ctx;

    @Before
    public void brest() {
        ctx = RuntimeEnvironment.getApplication();
        Routines.ChargePorts(ctx);
        Routines.ChargementFichier(ctx, "brest");
        Maree.port = "Brest";
        Maree.Appli = "Maree";
        Maree.hauteur = true;
        Maree.formatdates = "jjmmaa";
        Maree.formatheures = "francais";
        Maree.unitehauteur = "metres";
        Maree.heuredebutagenda = 0;
        Maree.heurefinagenda = 24;
    }

    /**
     * Builds the activity named by the intent and passes the intent on. A null intent, such as one
     * that attendre timed out on, fails the test.
     */
    private static Activity ouvrir(Intent i) throws Exception {
        assertNotNull(i);
        Class<? extends Activity> c = Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class);
        return Robolectric.buildActivity(c, i).setup().get();
    }

    /** The activity that a, or its worker thread, starts next (waits up to a minute for the thread). */
    private static Intent attendre(Activity a) throws InterruptedException {
        Intent i = null;
        // Polls up to 6000 times with a 10 ms pause, about a minute, and returns null if nothing
        // was started.
        for (int t = 0; t < 6000 && (i = shadowOf(a).getNextStartedActivity()) == null; t++) Thread.sleep(10);
        return i;
    }

    private static String texte(View ligne, int id) {
        return ((TextView) ligne.findViewById(id)).getText().toString();
    }

    /**
     * The day is fixed at 12 and the extra appeler names the screen wanted. OK starts the
     * computing activity, whose thread starts the display that is returned.
     */
    private Activity moisChoisi(int annee, int mois, String appeler) throws Exception {
        Maree.YYYY = annee;
        Maree.MM = mois;
        Maree.JJ = 12;
        Activity choix = Robolectric.buildActivity(ChoixMois.class, new Intent(ctx, ChoixMois.class).putExtra("appeler", appeler)).setup().get();
        choix.findViewById(R.id.okchoixmois).performClick();
        return ouvrir(attendre(ouvrir(shadowOf(choix).getNextStartedActivity())));
    }

    @Test
    public void calculMoisDeTrenteJours() throws Exception {
        Activity affich = moisChoisi(2026, 11, "CalculMois");
        LinearLayout lignes = affich.findViewById(R.id.lignesaffichcalculmois);
        assertEquals(30, lignes.getChildCount());
        double[] x = Routines.calcul_maree(ctx, 2026, 11, 1, 0, 0, 0, "Brest");
        String attendu = "", vu = "";
        for (int k = 0; k < 4; k++)
            if (x[k] != 99.99) attendu += Routines.formatheure(6, x[k], 2026, 11, 1) + "\n" + Routines.Affichmesure(x[k + 4] + Maree.niveau_moyen, 0, 2, true) + ";";
        LinearLayout ligne = (LinearLayout) lignes.getChildAt(0);
        assertEquals(7, ligne.getChildCount()); // day, two coefficients, four tides
        for (int k = 3; k < 7; k++) {
            String s = ((TextView) ligne.getChildAt(k)).getText().toString();
            // Children 3 to 6 are the four tides. Blank ones are skipped, matching the 99.99 test
            // above.
            if (!s.trim().isEmpty()) vu += s + ";";
        }
        // At least one tide must be present, so the equality below cannot pass on two empty
        // strings.
        assertTrue(attendu.length() > 30);
        assertEquals(attendu, vu);
    }

    @Test
    public void coefficientsDeFevrier2027() throws Exception {
        ListAdapter liste = ((ListView) moisChoisi(2027, 2, "Coefficients").findViewById(R.id.listecoefficients)).getAdapter();
        assertEquals(28, liste.getCount());
        for (int j = 0; j < 28; j++) {
            View ligne = liste.getView(j, null, null);
            for (int id : new int[] { R.id.coef1, R.id.coef2 }) {
                String c = texte(ligne, id).trim();
                // The first coefficient must lie between 20 and 120. The second is checked only
                // when the row shows one.
                if (id == R.id.coef1 || !c.isEmpty()) assertTrue(c, Integer.parseInt(c) >= 20 && Integer.parseInt(c) <= 120);
            }
        }
    }

    /**
     * The order matches the values given to saisir: lowest and highest coefficient, then start
     * month and year, then end month and year.
     */
    private static final int[] CHAMPS = { R.id.coefdebutsaisie, R.id.coeffinsaisie, R.id.moisdebutsaisie, R.id.anneedebutsaisie,
            R.id.moisfinsaisie, R.id.anneefinsaisie };

    private static void saisir(Activity choix, String... valeurs) {
        for (int i = 0; i < 6; i++) ((EditText) choix.findViewById(CHAMPS[i])).setText(valeurs[i]);
        choix.findViewById(R.id.okchoixanneecoeff).performClick();
    }

    /** Choixanneecoeff with these entries, then the Coeffannee screen it starts. */
    private static Activity rechercher(String... valeurs) throws Exception {
        Activity choix = Robolectric.buildActivity(Choixanneecoeff.class).setup().get();
        saisir(choix, valeurs);
        return ouvrir(shadowOf(choix).getNextStartedActivity());
    }

    /**
     * These bounds match the searched range of 95 to 120.
     */
    private static boolean dedans(int c) {
        return c >= 95 && c <= 120;
    }

    @Test
    public void rechercheSurUnMois() throws Exception {
        ListAdapter liste = ((ListView) ouvrir(attendre(rechercher("95", "120", "3", "2027", "3", "2027"))).findViewById(R.id.listecoeffannee)).getAdapter();
        List<String> attendus = new ArrayList<>(), vus = new ArrayList<>();
        for (int j = 1; j <= 31; j++) {
            int[] c = Routines.coefficient(ctx, 2027, 3, j);
            // A day qualifies when either of its two coefficients is in range, and it is listed as
            // day-month, as in 5-03.
            if (dedans(c[0]) || dedans(c[1])) attendus.add(j + "-03");
        }
        for (int r = 0; r < liste.getCount(); r++) vus.add(texte(liste.getView(r, null, null), R.id.dateannee));
        // At least one day must be found, so the equality below cannot pass on two empty lists.
        assertFalse(attendus.isEmpty());
        assertEquals(attendus, vus);
    }

    @Test
    public void arretMontreLesJoursTrouves() throws Exception {
        Coeffannee.indice = 0; // left by an earlier search
        Activity coeff = rechercher("95", "120", "1", "2027", "12", "2036");
        // Waits, at most 6000 short sleeps, until the thread has found a first day.
        for (int t = 0; t < 6000 && Coeffannee.indice == 0; t++) Thread.sleep(1);
        coeff.findViewById(R.id.stopannee).performClick();
        // After stop, the thread starts the display with what it has found so far; join makes sure
        // the thread has finished.
        Intent affich = attendre(coeff);
        ((Coeffannee) coeff).thread.join();
        assertNull(shadowOf(coeff).getNextStartedActivity()); // the list opens once
        // The last year reached, Coeffannee.AA, is before the end of the range, which shows the
        // search ended early.
        assertTrue(Coeffannee.AA < 2036);
        ListAdapter liste = ((ListView) ouvrir(affich).findViewById(R.id.listecoeffannee)).getAdapter();
        assertTrue(Coeffannee.indice > 0);
        // The list holds exactly the days found, and each row has a coefficient in range.
        assertEquals(Coeffannee.indice, liste.getCount());
        for (int r = 0; r < liste.getCount(); r++) assertTrue(dedans(Coeffannee.coef[r][0]) || dedans(Coeffannee.coef[r][1]));
    }

    @Test
    public void envoiDeLaPremiereBasseMer() throws Exception {
        Activity affich = ouvrir(attendre(rechercher("95", "120", "9", "2027", "9", "2027")));
        affich.findViewById(R.id.agendacoeffannee).performClick();
        Activity envoi = ouvrir(shadowOf(affich).getNextStartedActivity());
        envoi.findViewById(R.id.okenvoitoutagenda).performClick();
        Intent insert = shadowOf(envoi).getNextStartedActivity();
        assertEquals(Intent.ACTION_INSERT, insert.getAction());
        // coef[0] is the first day found; fields 2, 3 and 4 are its day, month and year.
        int[] jour = Coeffannee.coef[0];
        double[] x = Routines.calcul_maree(ctx, jour[4], jour[3], jour[2], 0, 0, 0, "Brest");
        int k = 0;
        while (x[9 + k] != 0) k++;
        double decalage = Routines.hiverete(jour[4], jour[3], jour[2]).equals("ete") ? Maree.heureete : Maree.heurehiver;
        int[] hm = Routines.converheure(x[k] + decalage);
        Calendar debut = Calendar.getInstance();
        // Calendar months count from zero, hence the − 1.
        debut.set(jour[4], jour[3] - 1, jour[2], hm[0], hm[1]);
        // Compared in whole minutes, since both values are in milliseconds.
        assertEquals(debut.getTimeInMillis() / 60000, insert.getLongExtra("beginTime", 0) / 60000);
        // no low water within the agenda hours: nothing is sent, the next day comes
        Maree.heurefinagenda = 0;
        int position = EnvoiToutAgenda.position;
        envoi.findViewById(R.id.okenvoitoutagenda).performClick();
        assertNull(shadowOf(envoi).getNextStartedActivity());
        // Nothing is sent, and the position still moves on to the next day.
        assertEquals(position + 1, EnvoiToutAgenda.position);
    }

    @Test
    public void saisiesRefusees() throws Exception {
        Activity choix = Robolectric.buildActivity(Choixanneecoeff.class).setup().get();
        // The refused entries are: an empty lowest coefficient, a highest coefficient that is not
        // a number, a lowest above the highest, and an end before the start. Each shows its own
        // message and starts nothing.
        String[][] refus = { { "", "120", "3", "2027", "3", "2027" }, { "95", "1a", "3", "2027", "3", "2027" },
                { "100", "90", "3", "2027", "3", "2027" }, { "95", "120", "3", "2027", "12", "2026" } };
        int[] messages = { R.string.saisienombres, R.string.saisienombres, R.string.coefinverses, R.string.moisinverses };
        for (int i = 0; i < refus.length; i++) {
            saisir(choix, refus[i]);
            assertEquals(choix.getString(messages[i]), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(choix).getNextStartedActivity());
        }
    }
}
