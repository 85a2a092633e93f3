/*
 * Tests the start activity Maree and the saving and loading of settings. etatNeuf blanks the
 * shared static fields before each test. It is also called in the middle of a test, so that
 * anything read back afterwards can only come from the saved files.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import renrira.tools.Debut;

@RunWith(RobolectricTestRunner.class)
public class MareeTest {
    private Context ctx;

    @Before
    public void etatNeuf() {
        ctx = RuntimeEnvironment.getApplication();
        Maree.Appli = "";
        Maree.port = Maree.ancienport = "";
        Maree.YYYY = Maree.MM = Maree.JJ = 0;
        Maree.formatheures = "francais";
        Maree.unitehauteur = "metres";
        Maree.choixport = "carte";
        Maree.calculjourheight = 0;
        Maree.seuil = 0;
        Maree.affichseuil = Maree.ajustseuil = Maree.saisieDate = false;
    }

    @Test
    public void startOpensTheDayScreenOnBrest() {
        // Brest 2026-12-12: high water at 5.618 h UT (GUIDE.md); the chosen date is kept
        Maree.YYYY = 2026;
        Maree.MM = 12;
        Maree.JJ = 12;
        Maree maree = Robolectric.buildActivity(Maree.class).setup().get();
        // Starting Maree measures the screen width and height.
        assertTrue(Maree.largeurecran > 0 && Maree.hauteurecran > 0);
        Intent suivant = shadowOf(maree).getNextStartedActivity();
        assertEquals(CalculJour.class.getName(), suivant.getComponent().getClassName());
        CalculJour jour = Robolectric.buildActivity(CalculJour.class, suivant).setup().get();
        assertEquals("Brest", ((TextView) jour.findViewById(R.id.port)).getText().toString());
        // tmaree[1] is the second tide of the day in UT hours, within 0.1 h; sensmaree[1] holds
        // 1.0 for it.
        assertEquals(5.618, CalculJour.tmaree[1], 0.1);
        assertEquals(1.0, CalculJour.sensmaree[1], 0);
    }

    @Test
    public void settingsAndPortComeBackInAFreshState() {
        Maree.formatheures = "anglais";
        Maree.calculjourheight = 321;
        Routines.SauveParametres(ctx);
        // Saves the port under a file name and a display name; the display name is what comes
        // back.
        Routines.SauvePort(ctx, "newyork", "New York");
        // Clearing the static fields here makes ChargeFichiers read everything from the files.
        etatNeuf();
        Routines.ChargeFichiers(ctx);
        assertEquals("anglais", Maree.formatheures);
        assertEquals(321, Maree.calculjourheight);
        assertEquals("New York", Maree.port);
        assertEquals("New York", Maree.ancienport);
        // The date was reset to zero, and loading fills in today's date.
        Calendar now = Calendar.getInstance();
        assertEquals(now.get(Calendar.YEAR), Maree.YYYY);
        assertEquals(now.get(Calendar.MONTH) + 1, Maree.MM);
        assertEquals(now.get(Calendar.DATE), Maree.JJ);
    }

    @Test
    public void verifAppliAnswersWhatDebutSaved() {
        // VerifAppli answers false before Debut has run. After Debut, it reads the saved name back
        // even though Appli was cleared.
        assertFalse(Routines.VerifAppli(ctx));
        Robolectric.buildActivity(Debut.class).setup();
        Maree.Appli = "";
        assertTrue(Routines.VerifAppli(ctx));
        assertEquals("WorldDemo", Maree.Appli);
    }

    @Test
    public void thresholdTypedInCalculJourIsReadBack() {
        Maree.seuil = 1.5;
        // A port with no saved threshold brings seuil back to 0 and turns its display off.
        Routines.ChargementSeuil(ctx, "Le Havre");
        assertEquals(0.0, Maree.seuil, 0);
        assertFalse(Maree.affichseuil);

        Maree.port = "Le Havre";
        // ajustseuil opens CalculJour in threshold entry mode. JourTest.entree types the value,
        // and OK saves it under the port's name.
        Maree.ajustseuil = true;
        CalculJour jour = Robolectric.buildActivity(CalculJour.class).setup().get();
        JourTest.entree(jour, R.id.mseuil, "2.5");
        jour.findViewById(R.id.ok).performClick();
        Maree.seuil = 0;
        Routines.ChargementSeuil(ctx, "Le Havre");
        assertEquals(2.5, Maree.seuil, 0);
        assertTrue(Maree.affichseuil);
    }
}
