/*
 * Drives the two home-screen widgets, MareeWidget4x2 and MareeWidgetmini, through Robolectric's
 * ShadowAppWidgetManager. Creating a widget renders its views. The tests tap the next or previous
 * arrow, then idle the main looper before reading any text. Expected strings are built with
 * Routines from today's date, so they hold on any day the tests run. The @Before method saves
 * WorldDemo mode and clears Maree's port and date and the widgets' day, so each widget starts as
 * in a fresh process.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;
import java.util.Calendar;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

@RunWith(RobolectricTestRunner.class)
public class WidgetTest {
	Context ctx;
	ShadowAppWidgetManager widgets;
	int aa, mm, jj;

	@Before
	public void debut() {
		ctx = RuntimeEnvironment.getApplication();
		Routines.SauveAppli(ctx, "WorldDemo");
		Maree.port = Maree.ancienport = "";
		Maree.YYYY = Maree.MM = Maree.JJ = 0;
		// A zero widget day is expected to make each widget fall back to today.
		MareeWidget4x2.JJWidget = MareeWidgetmini.JJWidget = 0;
		Calendar c = Calendar.getInstance();
		aa = c.get(Calendar.YEAR);
		// Calendar months run from 0, hence the + 1.
		mm = c.get(Calendar.MONTH) + 1;
		jj = c.get(Calendar.DAY_OF_MONTH);
		widgets = shadowOf(AppWidgetManager.getInstance(ctx));
	}

	View vue(int widget, int id) {
		return widgets.getViewFor(widget).findViewById(id);
	}

	String texte(int widget, int id) {
		return ((TextView) vue(widget, id)).getText().toString();
	}

	@Test
	public void chaqueWidgetCreeMontreDatePortEtMarees() {
		// Loads the saved settings, after which both widgets are expected to show Brest.
		Routines.ChargeFichiers(ctx);
		// l'application montre un autre jour, d'une autre saison que celle d'aujourd'hui
		Maree.MM = Routines.hiverete(aa, mm, jj).equals("ete") ? 12 : 7;
		double[] m = Routines.calcul_maree(ctx, aa, mm, jj, 0, 0, 0, "Brest");
		int w = widgets.createWidget(MareeWidget4x2.class, R.layout.maree_widget4x2);
		assertTrue(texte(w, R.id.libdatew4x2).endsWith(" " + jj + " " + ctx.getString(Maree.mois[mm - 1]) + " " + aa));
		assertEquals(" Brest", texte(w, R.id.widget_port4x2));
		// The 4x2 widget uses format 6 and the mini widget format 7 wrapped in spaces, so the same
		// tide reads differently on each.
		assertEquals(Routines.formatheure(6, m[0], aa, mm, jj), texte(w, R.id.heurel14x2));
		assertEquals(Routines.formatheure(6, m[1], aa, mm, jj), texte(w, R.id.heurel24x2));
		int mini = widgets.createWidget(MareeWidgetmini.class, R.layout.maree_widgetmini);
		assertEquals(jj + "/" + mm + "/" + aa, texte(mini, R.id.libdatewmini));
		assertEquals("Brest", texte(mini, R.id.widgetmini_port));
		assertEquals(" " + Routines.formatheure(7, m[0], aa, mm, jj) + " ", texte(mini, R.id.m1));
		assertEquals(View.VISIBLE, vue(mini, R.id.lwidgetmini).getVisibility());
	}

	@Test
	public void laFlecheSuivantMontreLeLendemain() {
		Routines.ChargeFichiers(ctx);
		// Adding one to the Julian day and converting back gives tomorrow even across a month or
		// year end.
		int[] d = Routines.jdtodate(Routines.JourJulien(aa, mm, jj, 0, 0, 0) + 1);
		double[] m = Routines.calcul_maree(ctx, d[0], d[1], d[2], 0, 0, 0, "Brest");
		int mini = widgets.createWidget(MareeWidgetmini.class, R.layout.maree_widgetmini);
		vue(mini, R.id.jsuivantwmini).performClick();
		// The tap's update runs on the main looper, so it must be idled before the views are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(d[2] + "/" + d[1] + "/" + d[0], texte(mini, R.id.libdatewmini));
		assertEquals(" " + Routines.formatheure(7, m[0], d[0], d[1], d[2]) + " ", texte(mini, R.id.m1));
		int w = widgets.createWidget(MareeWidget4x2.class, R.layout.maree_widget4x2);
		vue(w, R.id.jsuivantw4x2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texte(w, R.id.libdatew4x2).endsWith(" " + d[2] + " " + ctx.getString(Maree.mois[d[1] - 1]) + " " + d[0]));
		assertEquals(Routines.formatheure(6, m[0], d[0], d[1], d[2]), texte(w, R.id.heurel14x2));
		// from Brest's 2026-12-11, four tides, to the 10th, three: the fourth column is blank
		MareeWidget4x2.YYYYWidget = 2026;
		MareeWidget4x2.MMWidget = 12;
		MareeWidget4x2.JJWidget = 12;
		for (int i = 0; i < 2; i++) vue(w, R.id.jprecedentw4x2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(" ", texte(w, R.id.heurel44x2));
		assertEquals(" ", texte(w, R.id.hauteurl44x2));
	}

	@Test
	public void dansUnProcessusNeufLeWidgetMontreLePortSauve() {
		// Only the saved preference holds New York here; Maree.port stays empty, so the widget
		// must read the saved port itself.
		Routines.SauvePort(ctx, "newyork", "New York");
		int w = widgets.createWidget(MareeWidget4x2.class, R.layout.maree_widget4x2);
		double[] m = Routines.calcul_maree(ctx, aa, mm, jj, 0, 0, 0, "New York");
		assertEquals(" New York", texte(w, R.id.widget_port4x2));
		assertEquals(View.VISIBLE, vue(w, R.id.lwidget4x2).getVisibility());
		assertEquals(Routines.formatheure(6, m[0], aa, mm, jj), texte(w, R.id.heurel14x2));
		// Cleared again so the mini widget also has to find the saved port on its own.
		Maree.port = "";
		int mini = widgets.createWidget(MareeWidgetmini.class, R.layout.maree_widgetmini);
		assertEquals("New York", texte(mini, R.id.widgetmini_port));
		assertEquals(View.VISIBLE, vue(mini, R.id.lwidgetmini).getVisibility());
		// When a port is found, the activation panel is hidden and the tide panel shown.
		assertEquals(View.GONE, vue(mini, R.id.lwidgetminiactiver).getVisibility());
		// the process ends again: a first tap shows today
		Maree.port = "";
		Maree.YYYY = Maree.MM = Maree.JJ = 0;
		// With every date zeroed, the previous arrow must show today rather than the day before.
		MareeWidget4x2.YYYYWidget = MareeWidget4x2.MMWidget = MareeWidget4x2.JJWidget = 0;
		vue(w, R.id.jprecedentw4x2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(texte(w, R.id.libdatew4x2).endsWith(" " + jj + " " + ctx.getString(Maree.mois[mm - 1]) + " " + aa));
		Maree.port = "";
		Maree.YYYY = Maree.MM = Maree.JJ = 0;
		MareeWidgetmini.YYYYWidget = MareeWidgetmini.MMWidget = MareeWidgetmini.JJWidget = 0;
		vue(mini, R.id.jsuivantwmini).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(jj + "/" + mm + "/" + aa, texte(mini, R.id.libdatewmini));
	}
}
