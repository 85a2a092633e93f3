/*
 * Robolectric tests of the alert screen Alerte and its worker RunAlerte. Each test drives the
 * screen with clicks and typed text, then checks the static fields of Maree and RunAlerte, the
 * settings read back with Routines.ChargeAlerte, the next activity started and the notifications
 * posted. All tests share these static fields, so debut resets them before each test.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.KeyEvent;
import android.widget.EditText;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;

@RunWith(RobolectricTestRunner.class)
public class AlerteTest {
	Context ctx;

	@Before
	public void debut() {
		ctx = RuntimeEnvironment.getApplication();
		// Port and date are emptied before Routines.ChargeFichiers loads the saved settings into
		// the static fields.
		Maree.port = "";
		Maree.YYYY = Maree.MM = Maree.JJ = 0;
		Routines.ChargeFichiers(ctx);
		// These are set after the load so that alert values saved by an earlier test are
		// overwritten with zero.
		Maree.seuil = Maree.heurealerte = Maree.hauteuralerte = 0;
		Maree.unitehauteur = "metres";
		Maree.formatheures = "francais";
	}

	/**
	 * Sets the text, then sends a key-up event for a listener on the field that acts on key
	 * release rather than on setText.
	 */
	static void saisie(EditText champ, String texte) {
		champ.setText(texte);
		champ.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_0));
	}

	@Test
	public void heureSaisieEtOkSauveLanceLAlerteEtRevientAuJour() {
		Alerte alerte = Robolectric.buildActivity(Alerte.class).setup().get();
		Maree.formatheures = "anglais";
		alerte.findViewById(R.id.pmalerte).performClick(); // PM sans heure saisie : pas d'alerte à midi
		assertEquals(0, Maree.heurealerte, 0);
		Maree.formatheures = "francais";
		int h = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
		// For example, at 9 h the alert is set for 21, and at 15 h it is set for 4. The alert is
		// then 12 or 13 hours ahead, so the worker thread is still waiting when it is checked.
		int heure = h < 12 ? h + 12 : h - 11; // loin de maintenant : l'alerte attend
		saisie(alerte.findViewById(R.id.heurealerte), String.valueOf(heure));
		alerte.findViewById(R.id.okalerte).performClick();
		assertEquals(heure, RunAlerte.heurealerte, 1e-9);
		assertTrue(alerte.runAlerte.isAlive());
		// The waiting thread is stopped so that it does not outlive the test.
		alerte.runAlerte.interrupt();
		Maree.heurealerte = 0;
		// The field is zeroed and then reloaded from storage, which shows that OK saved the hour
		// and did not only set the static field.
		Routines.ChargeAlerte(ctx);
		assertEquals(heure, Maree.heurealerte, 1e-9);
		assertEquals(CalculJour.class.getName(),
				shadowOf(alerte).getNextStartedActivity().getComponent().getClassName());
		// Annuler arrête aussi l'alerte en cours
		Robolectric.buildActivity(Alerte.class).setup().get().findViewById(R.id.annulalerte).performClick();
		assertEquals(0, RunAlerte.heurealerte, 0);
	}

	@Test
	public void laVerificationSignaleUneHauteurAtteinteAujourdhui() {
		Calendar c = Calendar.getInstance();
		int aa = c.get(Calendar.YEAR), mm = c.get(Calendar.MONTH) + 1, jj = c.get(Calendar.DAY_OF_MONTH);
		// Today's tides at the loaded port. m[0] is the first tide in UT hours, and the seasonal
		// offset below turns it into local time.
		double[] m = Routines.calcul_maree(ctx, aa, mm, jj, 0, 0, 0, Maree.port);
		double decalage = Routines.hiverete(aa, mm, jj).equals("ete") ? Maree.heureete : Maree.heurehiver;
		int[] hm = Routines.converheure(m[0] + decalage);
		ShadowNotificationManager notifs = shadowOf((NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE));
		RunAlerte r = new RunAlerte(ctx);
		RunAlerte.heurealerte = 0;
		RunAlerte.hauteuralerte = m[8] + Maree.niveau_moyen + 1;
		assertFalse(r.verifie(hm[0], hm[1]));
		assertEquals(0, notifs.size());
		// m[4] plus the mean level is the height of the tide at m[0], so a check at that tide's
		// local hour and minute must post a notification.
		RunAlerte.hauteuralerte = m[4] + Maree.niveau_moyen;
		// Formatted before verifie, because posting the notification clears
		// RunAlerte.hauteuralerte, as the last assertion shows.
		String hauteur = Routines.Affichmesure(RunAlerte.hauteuralerte, 0, 2, true);
		assertTrue(r.verifie(hm[0], hm[1]));
		Notification n = notifs.getAllNotifications().get(0);
		assertEquals("Brest", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getString(Notification.EXTRA_TEXT).endsWith(hauteur));
		assertEquals(0, RunAlerte.hauteuralerte, 0); // une seule notification, puis fin
	}

	@Test
	public void plusMoinsEtSaisieDonnentLaHauteur() {
		// Plus and minus start from the threshold and step by 0.1, so 3.0 + 0.1 + 0.1 − 0.1 gives
		// 3.1, in both the static field and the text field.
		Maree.seuil = 3.0;
		Alerte alerte = Robolectric.buildActivity(Alerte.class).setup().get();
		EditText hauteur = alerte.findViewById(R.id.hauteuralerte);
		alerte.findViewById(R.id.plusalerte).performClick();
		alerte.findViewById(R.id.plusalerte).performClick();
		alerte.findViewById(R.id.moinsalerte).performClick();
		assertEquals(3.1, Maree.hauteuralerte, 1e-9);
		assertEquals(3.1, Double.parseDouble(hauteur.getText().toString()), 1e-9);
		// en pieds, la hauteur saisie est gardée en mètres
		Maree.unitehauteur = "feets";
		saisie(hauteur, ".");
		saisie(hauteur, "10");
		assertEquals(3.048, Maree.hauteuralerte, 1e-3);
		assertEquals(0, Maree.heurealerte, 0); // une hauteur seule, sans heure
	}
}
