/*
 * Shows one day of tide predictions for the current port: a table of up to four tide times and
 * heights, sun and moon rise and set times, a moon image and a drawn 24-hour curve. A date-picker
 * mode and a threshold-entry mode are chosen by the shared saisieDate and ajustseuil flags. The
 * working date lives in YY, MM and JJ, and Calcul_Jour copies it into Maree's shared YYYY, MM and
 * JJ. Calcul fetches the day's tide extremes into the static arrays, and edition fills the views
 * and adds a Graph whose onDraw plots from those arrays and scale fields. Buttons, swipes, the
 * picker and menu items change the date or flags, then call Calcul again or restart the activity.
 */
package garlatro.tools;

import static garlatro.tools.Maree.*;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Activity that listens to its own buttons, date picker and threshold field. Several fields are
 * static and so outlive one instance, which matters because this activity restarts itself with new
 * Intents.
 */
public class CalculJour extends Activity implements View.OnClickListener, DatePicker.OnDateChangedListener,
		DatePickerDialog.OnDateSetListener, View.OnKeyListener {
	
	/**
	 * Request code sent with the storage permission request and checked in
	 * onRequestPermissionsResult before printing.
	 */
	private static final int REQUEST_STORAGE = 0;
	/**
	 * Shorter and longer screen sides in pixels, set by edition. The graph uses dimxecran as its
	 * drawing width and half of dimyecran as its fallback height.
	 */
	int dimxecran = 0;
	int dimyecran = 0;
	/**
	 * X position of the last ACTION_DOWN. difX is the horizontal distance moved since then, and
	 * its sign picks the next or previous day in onTouchEvent.
	 */
	private float mDeltaX;
	private float difX;
	/**
	 * Colour table shared by all instances; a zero first entry means nothing has been loaded yet.
	 * Only the first eight slots are read here, by importcouleurs and the defaults in
	 * initcouleurs.
	 */
	static int couleurs[] = { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };
	/**
	 * Palette slots named after their default colours. importcouleurs may replace every one of
	 * them, so a name does not tell the colour that is actually drawn.
	 */
	static int Color_0_128_255 = Color.argb(255, 0, 128, 255);
	static int Color_0x550000FF = 0x550000FF;
	static int Color_0xBB0000FF = 0xBB0000FF;
	static int Color_0xFF000000 = 0xFF000000;
	static int Color_0xFFFF0000 = 0xFFFF0000;
	static int Color_0xFF00FF00 = 0xFF00FF00;
	static int Color_0xFF0000FF = 0xFF0000FF;
	static int Color_0xFFFFFFFF = 0xFFFFFFFF;
	/**
	 * Working date with a 1-based month. It is set by the picker, swipes and buttons, and copied
	 * into Maree by Calcul_Jour.
	 */
	static int JJ;
	/**
	 * Today's date as read from Calendar, so MMToday is 0-based, unlike MM.
	 */
	static int MMToday;
	static int JJToday;
	static int MM;
	/**
	 * Day-of-week number from Calendar.DAY_OF_WEEK, used as an index into Maree.JourSemaine; it is
	 * distinct from the String Maree.JJSemaine.
	 */
	static int JJSemaine;
	static int YY;

	static int YYToday;

	/**
	 * Bounds of the graph's height scale in metres, set in edition; ampli_mini starts at the 99.99
	 * marker. max and min are rounded copies read only in log lines.
	 */
	double ampli_max = 0.0;
	double ampli_mini = 99.99;
	double max = 0.0;
	double min = 0.0;
	/**
	 * Divisor applied after heights are scaled to pixels; edition always sets it to 1.
	 */
	int echelle = 1;
	/**
	 * Sunrise and sunset as decimal hours, e.g. 6 h 45 gives 6.75. onDraw shades the graph before
	 * the first and after the second.
	 */
	double heureleversoleil = 0.0;
	double heurecouchersoleil = 0.0;
	/**
	 * Reused for each curve segment's fill; onDraw resets it before every segment.
	 */
	Path wallpath = new Path();
	/**
	 * Times of up to four tide extremes for the day, filled by Calcul. amplimaree holds their
	 * heights above niveau_moyen, where 99.99 marks an absent tide, and sensmaree holds each one's
	 * direction flag.
	 */
	static double tmaree[] = new double[4];

	static double amplimaree[] = new double[4];

	static double sensmaree[] = new double[4];
	/**
	 * Slot 8 of the calcul_maree result; read here only for logging.
	 */
	static double amplimax = 0.0;
	/**
	 * Calendar set to the displayed date in edition to get its weekday.
	 */
	static Calendar lc;

	DecimalFormat formatter = new DecimalFormat();

	/**
	 * Sets up the screen. It loads the colours and takes the date handed over in Maree, or today's
	 * date if that one is out of range. It then scales the port title and shows either the date
	 * picker or the computed day.
	 */
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.calculjour);
		initcouleurs();
		// Today's date from Calendar, with a 0-based month.
		Calendar now = Calendar.getInstance();
		YYToday = now.get(Calendar.YEAR);
		MMToday = now.get(Calendar.MONTH);
		JJToday = now.get(Calendar.DATE);
		Routines.debug("Début CalculJour date entrée = " + YYYY + "/" + Maree.MM
				+ "/" + Maree.JJ);
		YY = YYYY;
		MM = Maree.MM;
		JJ = Maree.JJ;
		// Maree's date uses a 1-based month. A day outside 1..31 or a month outside 1..12 means no
		// usable date was passed, so today is used and written back into Maree.
		if ((JJ <= 0) || (JJ > 31) || (MM <= 0) || (MM > 12)) {
			Resources res = getResources();
			YY = YYToday;
			MM = MMToday;
			JJ = JJToday;
			int DJ = now.get(Calendar.DAY_OF_WEEK);
			Routines.debug("CalculJour YYYY = " + YY + " MM = " + (MM + 1)
					+ "JJ = " + JJ + " Jour = " + DJ);
			Maree.JJSemaine = res.getString(Maree.JourSemaine[DJ]);
			// MM is still the 0-based Calendar month here, which is how Maree.mois is indexed;
			// only afterwards is it made 1-based.
			moisS = res.getString(Maree.mois[MM]);
			MM = MM + 1;
			YYYY = YY;
			Maree.MM = MM;
			Maree.JJ = JJ;
		}
		// Screen size in pixels, stored in Maree's shared fields for later layout and drawing.
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		largeurecran = metrics.widthPixels;
		hauteurecran = metrics.heightPixels;

		// Text scale: the shorter side is divided by 1184 in landscape, or the width by 768
		// otherwise. A 1536-pixel-wide portrait screen gives 2.0, so the title gets size 60. A
		// zero dimension falls back to 1.0.
		double affichfact = 1.0;
		if (hauteurecran < largeurecran)
			affichfact = (double) hauteurecran / 1184.0;
		else
			affichfact = (double) largeurecran / 768.0;
		if ((largeurecran == 0) || (hauteurecran == 0))
			affichfact = 1.0;
		// Both picker buttons report to onClick.
		Button btn = findViewById(R.id.okdatepicker);
		btn.setOnClickListener(this);
		btn = findViewById(R.id.kodatepicker);
		btn.setOnClickListener(this);

		// The port name appears both above the picker and above the day view.
		TextView textporttitre = findViewById(R.id.portpicker);
		textporttitre.setText(port);
		TextView textporttitre2 = findViewById(R.id.port);
		textporttitre2.setTextSize((int) (30 * affichfact));
		textporttitre2.setText(port);
		LinearLayout llDate = findViewById(R.id.ldate);
		LinearLayout llDessin = findViewById(R.id.ldessin);
		// Date mode shows only the picker pane, preset to Maree's date with the month made 0-based
		// for DatePicker; Calcul waits until OK is pressed.
		if (saisieDate) {
			llDate.setVisibility(View.VISIBLE);
			llDessin.setVisibility(View.GONE);
			DatePicker dp = findViewById(R.id.DatePicker01);
			dp.init(YYYY, Maree.MM - 1, Maree.JJ, this);
		} else {
			// Result mode: the threshold pane replaces the measurement pane when ajustseuil is
			// set, and the day is computed at once.
			llDate.setVisibility(View.GONE);
			llDessin.setVisibility(View.VISIBLE);
			LinearLayout llmesure = findViewById(R.id.lmesure);
			LinearLayout lajustseuil = findViewById(R.id.lajustseuil);
			Routines.debug("Calculjour ajustseuil = " + Maree.ajustseuil);
			if (ajustseuil) {
				lajustseuil.setVisibility(View.VISIBLE);
				llmesure.setVisibility(View.GONE);
				Ajustseuil();
			} else {
				lajustseuil.setVisibility(View.GONE);
				llmesure.setVisibility(View.VISIBLE);
			}
			Calcul();
		}
	}
	
	/**
	 * Loads the palette the first time and applies it to the layout's views. Because couleurs is
	 * static, later instances skip the load while couleurs[0] stays nonzero and reuse the named
	 * colour fields.
	 */
	private void initcouleurs(){
		Context context = getApplicationContext();

		// If the table's first slot is nonzero after Routines.ChargeCouleurs, those values are
		// copied into the named fields. Otherwise the default palette, matching the named fields'
		// initial values, is stored in the table.
		if (couleurs[0] == 0) {
			Routines.ChargeCouleurs(context,"CalculJour");
			if (couleurs[0] != 0)
				importcouleurs();
			else {
				couleurs[0] = Color_0_128_255;
				couleurs[1] = Color_0x550000FF;
				couleurs[2] = Color_0xBB0000FF;
				couleurs[3] = Color_0xFF000000;
				couleurs[4] = Color_0xFFFF0000;
				couleurs[5] = Color_0xFF00FF00;
				couleurs[6] = Color_0xFF0000FF;
				couleurs[7] = Color_0xFFFFFFFF;
			}
		}
		// Each view below gets one of the named colours. Every id must exist in the calculjour
		// layout, since a null from findViewById would fail at the setter call.
		LinearLayout ll = findViewById(R.id.ldate);
		ll.setBackgroundColor(Color_0xFF0000FF);
		TextView textporttitre = findViewById(R.id.portpicker);
		textporttitre.setTextColor(Color_0xFF00FF00);
		textporttitre = findViewById(R.id.choixjour);
		textporttitre.setTextColor(Color_0xFF00FF00);
		textporttitre
				.setBackgroundColor(Color_0xFF0000FF);
		DatePicker  dp = findViewById(R.id.DatePicker01);
		dp.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l1calculjour);
		ll.setBackgroundColor(Color_0xFF00FF00);
		Button bt = findViewById(R.id.okdatepicker);
		bt.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l2calculjour);
		ll.setBackgroundColor(Color_0xFF00FF00);
		bt = findViewById(R.id.kodatepicker);
		bt.setBackgroundColor(Color_0xFFFFFFFF);
		bt.setTextColor(Color_0xFF0000FF);

		ll = findViewById(R.id.ldessin);
		ll.setBackgroundColor(Color_0xFF0000FF);
		textporttitre = findViewById(R.id.port);
		textporttitre.setTextColor(Color_0xFF00FF00);
		ll = findViewById(R.id.l3calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);

		ImageButton imgbt = findViewById(R.id.jprecedant);
		imgbt.setBackgroundColor(Color_0xFF0000FF);
		imgbt = findViewById(R.id.jsuivant);
		imgbt.setBackgroundColor(Color_0xFF0000FF);
		textporttitre = findViewById(R.id.libdate);
		textporttitre.setTextColor(Color_0xFF00FF00);
		ll = findViewById(R.id.lajustseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l4calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		textporttitre = findViewById(R.id.t1calculjour);
		textporttitre.setTextColor(Color_0xFF0000FF);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.t2calculjour);
		textporttitre.setTextColor(Color_0xFF0000FF);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.t3calculjour);
		textporttitre.setTextColor(Color_0xFF0000FF);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.t4calculjour);
		textporttitre.setTextColor(Color_0xFF0000FF);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l5calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l6calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l7calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = findViewById(R.id.l8calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l9calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l10calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l11calculjour);
		ll.setBackgroundColor(Color_0xFFFF0000);
		ll = findViewById(R.id.l12calculjour);
		ll.setBackgroundColor(Color_0xFFFF0000);
		ll = findViewById(R.id.l13calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l14calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = findViewById(R.id.l16calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l17calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l18calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l19calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l20calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l21calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l22calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l23calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l24calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l25calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l26calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l27calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = findViewById(R.id.l28calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l29calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = findViewById(R.id.l30calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l31calculjour);
		ll.setBackgroundColor(Color_0xFF0000FF);
	
		ll = findViewById(R.id.l32calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.l33calculjour);
		ll.setBackgroundColor(Color_0xFFFFFFFF);
	
		ImageView img = findViewById(R.id.i1calculjour);
		img.setBackgroundColor(Color_0xFFFFFFFF);
		img = findViewById(R.id.i2calculjour);
		img.setBackgroundColor(Color_0xFFFFFFFF);
		img = findViewById(R.id.i3calculjour);
		img.setBackgroundColor(Color_0xFFFFFFFF);
		img = findViewById(R.id.i4calculjour);
		img.setBackgroundColor(Color_0xFFFFFFFF);
		img = findViewById(R.id.i5calculjour);
		img.setBackgroundColor(Color_0xFFFFFFFF);
			
		EditText edtmseuil = findViewById(R.id.mseuil);
		edtmseuil.setTextColor(Color_0xFF0000FF);
		textporttitre = findViewById(R.id.uniteseuil);
		textporttitre.setTextColor(Color_0xFF0000FF);
	
		
		ll = findViewById(R.id.lsupseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);

		bt = findViewById(R.id.suppseuil);
		bt.setBackgroundColor(Color_0xFFFFFFFF);
		bt.setTextColor(Color_0xFF0000FF);
	
		ll = findViewById(R.id.lokseuil);
		ll.setBackgroundColor(Color_0xFFFFFFFF);

		bt = findViewById(R.id.ok);
		bt.setBackgroundColor(Color_0xFFFFFFFF);
		bt.setTextColor(Color_0xFF0000FF);

		ll = findViewById(R.id.lmesure);
		ll.setBackgroundColor(Color_0xFF0000FF);
		ll = findViewById(R.id.lastro);
		ll.setBackgroundColor(Color_0xFF0000FF);
		textporttitre = findViewById(R.id.leversoleil);
		textporttitre.setTextColor(Color_0xFF000000);
		textporttitre.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.couchersoleil);
		textporttitre.setTextColor(Color_0xFF000000);
		textporttitre.setBackgroundColor(Color_0xFFFFFFFF);
		img = findViewById(R.id.imagelune);
		img.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.leverlune);
		textporttitre.setTextColor(Color_0xFF000000);
		textporttitre.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.coucherlune);
		textporttitre.setTextColor(Color_0xFF000000);
		textporttitre.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.lmaree);
		ll.setBackgroundColor(Color_0xFF0000FF);
		TextView textportl0 = findViewById(R.id.t1l0);
		textportl0.setTextColor(Color_0xFF0000FF);
		textportl0.setBackgroundColor(Color_0xFFFFFFFF);
		textportl0 = findViewById(R.id.t2l0);
		textportl0.setTextColor(Color_0xFF0000FF);
		textportl0.setBackgroundColor(Color_0xFFFFFFFF);
	
		textporttitre = findViewById(R.id.coeffl1);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.coeffl2);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.coeffl3);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.coeffl4);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textportl0 = findViewById(R.id.t3l0);
		textportl0.setTextColor(Color_0xFF0000FF);
		textportl0.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.heurel1);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.heurel2);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.heurel3);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.heurel4);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.colhauteur);
		ll.setBackgroundColor(Color_0xFF0000FF);
		textportl0 = findViewById(R.id.t4l0);
		textportl0.setTextColor(Color_0xFF0000FF);
		textportl0.setBackgroundColor(Color_0xFFFFFFFF);
	
		textporttitre = findViewById(R.id.hauteurl1);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.hauteurl2);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.hauteurl3);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		textporttitre = findViewById(R.id.hauteurl4);
		textporttitre
				.setBackgroundColor(Color_0xFFFFFFFF);
		ll = findViewById(R.id.lview);
		ll.setBackgroundColor(Color_0xFF0000FF);
		FrameLayout fl = findViewById(R.id.main_view);
		fl.setBackgroundColor(Color_0xFF0000FF);
	}

	/**
	 * Copies table slots 0 to 7, in order, into the eight named colour fields; slots 8 to 12 are
	 * not used here.
	 */
	public static void importcouleurs() {
		Color_0_128_255 = couleurs[0];
		Color_0x550000FF = couleurs[1];
		Color_0xBB0000FF = couleurs[2];
		Color_0xFF000000 = couleurs[3];
		Color_0xFFFF0000 = couleurs[4];
		Color_0xFF00FF00 = couleurs[5];
		Color_0xFF0000FF = couleurs[6];
		Color_0xFFFFFFFF = couleurs[7];
	}

	/**
	 * Prepares the threshold pane. The delete and OK halves each get half the screen width and the
	 * buttons 45 pixels less, e.g. 540 and 495 on a 1080-pixel screen. The entry field gets this
	 * activity as key listener and is emptied, and the unit reads ft only when unitehauteur is
	 * "feets".
	 */
	private void Ajustseuil() {
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(1);
		LinearLayout sup = findViewById(R.id.lsupseuil);
		sup.setMinimumWidth(largeurecran / 2);
		LinearLayout ok = findViewById(R.id.lokseuil);
		ok.setMinimumWidth(largeurecran / 2);
		Button okbt = findViewById(R.id.ok);

		okbt.setMinimumWidth(largeurecran / 2 - 45);
		okbt.setOnClickListener(this);
		Button supbt = findViewById(R.id.suppseuil);
		supbt.setMinimumWidth(largeurecran / 2 - 45);
		supbt.setOnClickListener(this);

		EditText mseuil = findViewById(R.id.mseuil);
		mseuil.setOnKeyListener(this);
		mseuil.setText("");
		TextView uniteseuil = findViewById(R.id.uniteseuil);
		if (unitehauteur.equals("feets"))
			uniteseuil.setText("ft");
	}

	/**
	 * Refreshes the today fields, copies the working date into Maree's shared date and calls
	 * Routines.constituents with it, Maree's HH, MN and SS, and the port. Calcul relies on this
	 * copy, since it passes Maree's date on to calcul_maree.
	 */
	void Calcul_Jour() {
		Calendar now = Calendar.getInstance();
		YYToday = now.get(Calendar.YEAR);
		MMToday = now.get(Calendar.MONTH);
		JJToday = now.get(Calendar.DATE);
		YYYY = YY;
		Maree.MM = MM;
		Maree.JJ = JJ;
		Routines.constituents(getApplicationContext(), YYYY, Maree.MM, Maree.JJ, HH, MN, SS, port);

	}

	/**
	 * Handles every button of the screen. It first refreshes hmax, then runs the branch whose id
	 * matches; the ids are distinct, so at most one branch acts.
	 */
	@Override
	public void onClick(View v) {
		Context context = getApplicationContext();
		LinearLayout llView = findViewById(R.id.lview);
		// Once lview is laid out, its height becomes hmax. It is saved as seuilheight or
		// calculjourheight, depending on the mode, only when it differs from the stored value.
		// Before layout, the stored height is used, or half of dimyecran if none was saved.
		if (llView.getHeight() != 0) {
			if (ajustseuil) {
				if (seuilheight != llView.getHeight()) {
					seuilheight = llView.getHeight();
					Routines.SauveParametres(context);
				}
			} else {
				if (calculjourheight != llView.getHeight()) {
					calculjourheight = llView.getHeight();
					Routines.SauveParametres(context);
				}
			}
			hmax = llView.getHeight();
		} else {
			if (ajustseuil) {
				if (seuilheight != 0)
					hmax = seuilheight;
				else
					hmax = dimyecran / 2;
			} else {
				if (calculjourheight != 0)
					hmax = calculjourheight;
				else
					hmax = dimyecran / 2;
			}
		}
		// OK on the picker leaves date mode and computes the day from YY, MM and JJ as set by
		// onDateChanged.
		if (v.getId() == R.id.okdatepicker) {
			saisieDate = false;
			Calcul();
		}

		// Cancel on the picker returns to the Maree screen.
		if (v.getId() == R.id.kodatepicker) {
			saisieDate = false;
			Intent intent = new Intent(this, Maree.class);
			startActivity(intent);
		}

		// Next and previous day go through Julian days so that month and year ends roll over:
		// adding 1.0 and converting back turns the last day of a month into the first of the next.
		if (v.getId() == R.id.jsuivant) {
			double dj = 0.0;
			int[] d;
			dj = Routines.JourJulien(YYYY, Maree.MM, Maree.JJ, HH, MN, SS) + 1.0;
			d = Routines.jdtodate(dj);
			YY = d[0];
			MM = d[1];
			JJ = d[2];
			Calcul();
		}
		if (v.getId() == R.id.jprecedant) {
			double dj = 0.0;
			int[] d;
			dj = Routines.JourJulien(YYYY, Maree.MM, Maree.JJ, HH, MN, SS) - 1.0;
			d = Routines.jdtodate(dj);
			YY = d[0];
			MM = d[1];
			JJ = d[2];
			Calcul();
		}

		// Threshold OK: a zero seuil deletes its file and hides the line, and any other value is
		// written to the file and shown. The flags are then saved and the activity is started
		// again in normal mode.
		if (v.getId() == R.id.ok) {

			if (seuil == 0.0) {
				SupSeuil(port);
				affichseuil = false;
			} else {
				SauveSeuil(port);
				affichseuil = true;
			}
			ajustseuil = false;
			saisieDate = false;
			Routines.SauveParametres(context);
			Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
		}
		// Delete writes 0 to the file, then deletes it, and restarts in normal mode with seuil
		// left at 0.
		if (v.getId() == R.id.suppseuil) {
			seuil = 0.0;
			SauveSeuil(port);
			SupSeuil(port);
			ajustseuil = false;
			saisieDate = false;
			Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
		}
		// Both today buttons jump to today's date. Calendar's month is 0-based, hence the +1
		// before it goes into Maree.
		if ((v.getId() == R.id.todayapres) || (v.getId() == R.id.todayavant)) {
			Calendar now = Calendar.getInstance();
			YYToday = now.get(Calendar.YEAR);
			MMToday = now.get(Calendar.MONTH);
			int DJ = JJToday = now.get(Calendar.DATE);
			YY = YYToday;
			MM = MMToday;
			MM = MM + 1;
			JJ = DJ;
			YYYY = YY;
			Maree.MM = MM;
			Maree.JJ = JJ;
			Calcul();
		}
	}

	/**
	 * Clears affichseuil and deletes the app-private file named after the port, with spaces turned
	 * into underscores. Problems are only printed as stack traces; nothing is thrown to the caller.
	 */
	private void SupSeuil(String port) {
		Routines.debug("SupSeuil " + port);
		File file;
		affichseuil = false;
		// Spaces in the port name become underscores, matching the name SauveSeuil writes; "Port
		// A" gives SeuilPort_A.txt.
		port = port.replace(" ", "_");
		file = getFileStreamPath("Seuil" + port + ".txt");
		// The missing-file and write checks only print a stack trace. The delete below runs either
		// way, and its result is not looked at.
		if (file.exists() == false) {
			try {
				throw new Exception("le fichier est introuvable !");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// tester si le fichier est accessible en écriture
		if (file.canWrite() == false) {
			try {
				throw new Exception("Droit insuffisant pour accéder au fichier");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		file.delete();
	}

	/**
	 * Writes seuil as one text line to the app-private file Seuil<port>.txt, with spaces in the
	 * port turned into underscores; MODE_PRIVATE replaces earlier content. Any failure is caught
	 * and only logged, so the caller cannot tell whether the write worked.
	 */
	private void SauveSeuil(String port) {
		port = port.replace(" ", "_");
		FileOutputStream fOut;
		OutputStreamWriter osw;
		try {
			Routines.debug("CalculJour SauveSeuil " + port + "\n");
			fOut = openFileOutput("Seuil" + port + ".txt",
					MODE_PRIVATE);
			osw = new OutputStreamWriter(fOut);
			// Written in Double's default string form, e.g. 2.5 gives "2.5", followed by a
			// newline.
			osw.write(seuil + "\n");

			osw.close();
		} catch (Throwable t) {
			Routines.debug("Pb creation fichier Seuil" + port);
		}

	}
	
	/**
	 * Computes and shows the day. Calcul_Jour sets Maree's date, and Routines.calcul_maree returns
	 * the day's extremes. These are copied into the static arrays, and edition fills the views and
	 * adds the graph.
	 */
	public void Calcul() {
		Calcul_Jour();
		Context context = getApplicationContext();
		double res[] = Routines.calcul_maree(context, YYYY, Maree.MM, Maree.JJ,
				HH, MN, SS, port);
		// A first height of 99.99 is treated as no result and opens the Maree screen.
		if (res[4] == 99.99) {
			Intent intent = new Intent(this, Maree.class);
			startActivity(intent);
		}
		// Result layout: slots 0 to 3 are tide times, 4 to 7 their heights, 8 the value kept in
		// amplimax and 9 to 12 the direction flags, so the array must hold at least 13 entries.
		for (int i = 0; i < tmaree.length; i++) {
			tmaree[i] = res[i];
			amplimaree[i] = res[i + 4];
			sensmaree[i] = res[i + 9];
		}
		amplimax = res[8];
		edition();
		
		// Current water height: the clock hour and minute, converted by Routines.converdoubleheure
		// and reduced by the summer or winter offset, go to Routines.amplitude and are raised by
		// niveau_moyen. The result is only logged here.
		Calendar today = Calendar.getInstance();
		int aj = today.get(Calendar.YEAR);
		int mj = today.get(Calendar.MONTH);
		int jj = today.get(Calendar.DATE);
		int heurecourante = today.get(Calendar.HOUR_OF_DAY);
		int minutecourante = today.get(Calendar.MINUTE);
		double heurejour = Routines.converdoubleheure(heurecourante,
				minutecourante, "");
		String saison = Routines.hiverete(aj, mj + 1, jj);
		double heureinterpette = 0;
		if (saison.equals("ete"))
			heureinterpette = heureete;
		else
			heureinterpette = heurehiver;
		double amplirefjour = Routines.amplitude(heurejour - heureinterpette, port);
		double hauteurj = amplirefjour + niveau_moyen;
		Routines.debug("Marée = " + hauteurj + " pour " + heurecourante + "h" + minutecourante);
		double prochainemaree = 0.0;
		if (((Math.abs(heurejour - heurealerte) < 0.1) || (Math
				.abs(hauteurj - hauteuralerte) < 0.2)) && heurealerte == 0.0)
			prochainemaree = hauteuralerte;
		else
			prochainemaree = 0.0;
	}

	/**
	 * Fills the day view from the static tide arrays and Maree's date: the date label, sun and
	 * moon times, moon image, today buttons, the four-row tide table and the graph scale. It then
	 * adds a Graph to main_view. It must run after Calcul has filled tmaree, amplimaree and
	 * sensmaree.
	 */
	void edition() {
		Context context = getApplicationContext();
		// Coefficients for the day; coeff[0] is shown on the first two rows and coeff[1] on the
		// last two.
		int[] coeff = Routines.coefficient(context, YYYY, Maree.MM, Maree.JJ);
		LinearLayout l = findViewById(R.id.ldessin);
		l.setVisibility(View.VISIBLE);
		l = findViewById(R.id.ldate);
		l.setVisibility(View.GONE);

		DisplayMetrics metrics = new DisplayMetrics();

		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int hauteurEcranactuel = metrics.heightPixels;
		int largeurEcranactuel = metrics.widthPixels;
		largeurecran = largeurEcranactuel;
		hauteurecran = hauteurEcranactuel;
		// dimxecran takes the shorter side and dimyecran the longer, whatever the orientation, so
		// 1080 by 2340 gives 1080 and 2340 both ways.
		if (hauteurEcranactuel <= largeurEcranactuel) {
			dimxecran = hauteurEcranactuel;
			dimyecran = largeurEcranactuel;
		} else {
			dimxecran = largeurEcranactuel;
			dimyecran = hauteurEcranactuel;
		}
		// Same height rule as in onClick; a final zero hmax still falls back to half the longer
		// side.
		LinearLayout llView = findViewById(R.id.lview);
		if (llView.getHeight() != 0) {
			if (ajustseuil) {
				if (seuilheight != llView.getHeight()) {
					seuilheight = llView.getHeight();
					Routines.SauveParametres(context);
				}
			} else {
				if (calculjourheight != llView.getHeight()) {
					calculjourheight = llView.getHeight();
					Routines.SauveParametres(context);
				}
			}
			hmax = llView.getHeight();
		} else {
			if (ajustseuil) {
				if (seuilheight != 0)
					hmax = seuilheight;
				else
					hmax = dimyecran / 2;
			} else {
				if (calculjourheight != 0)
					hmax = calculjourheight;
				else
					hmax = dimyecran / 2;
			}
		}
		if (hmax == 0)
			hmax = dimyecran / 2;
		Routines.debug("Dimensions hauteur = " + dimyecran + " hmax = " + hmax);
		TextView libdate = findViewById(R.id.libdate);

		// Calendar's month is 0-based while Maree.MM is 1-based, hence the -1; DAY_OF_WEEK then
		// indexes Maree.JourSemaine.
		lc = Calendar.getInstance();
		lc.set(Calendar.YEAR, YYYY);
		lc.set(Calendar.MONTH, Maree.MM - 1);
		lc.set(Calendar.DATE, Maree.JJ);
		JJSemaine = lc.get(Calendar.DAY_OF_WEEK);
		Resources res = getResources();
		Maree.JJSemaine = res.getString(Maree.JourSemaine[JJSemaine]);
		moisS = res.getString(Maree.mois[Maree.MM - 1]);
		Routines.debug("Calcul_Jour JJSemaine = " + JJSemaine + " mois = " + Maree.MM);

		libdate.setTextSize(17);
		// formatdates picks the label order. jjmmaa puts the day before the month name, iijjaa
		// gives month-day-year numbers and jjiiaa day-month-year numbers. Any other value puts the
		// month name before the day.
		switch (formatdates) {
		case "jjmmaa":
			libdate.setText(Maree.JJSemaine + " " + Maree.JJ + " " + moisS + " " + YYYY);
			break;
		case "iijjaa":
			libdate.setText(Maree.JJSemaine + ", " + Maree.MM + "-" + Maree.JJ + "-" + YYYY);
			break;
		case "jjiiaa":
			libdate.setText(Maree.JJSemaine + " " + Maree.JJ + "-" + Maree.MM + "-" + YYYY);

			break;

		default:
			libdate.setText(Maree.JJSemaine + ", " + moisS + " " + Maree.JJ + ", " + YYYY);
		}
		TextView textport = findViewById(R.id.t4calculjour);
		textport.setTextSize(12);
		// Season offset in whole hours for the sun calculation; the int cast drops any fraction,
		// so 5.5 becomes 5.
		String saison = Routines.hiverete(YYYY, Maree.MM, Maree.JJ);
		int heureinterpette = 0;
		if (saison.equals("ete"))
			heureinterpette = (int) heureete;
		else
			heureinterpette = (int) heurehiver;

		int[] l0 = null;
		int[] l1 = null;
		// levercouchersoleil with 0 gives the time stored as sunrise and with 1 the one stored as
		// sunset. Slots 3 and 4 are read as hour and minute, so 6 and 45 give 6.75 for the
		// shading.
		l0 = Routines.levercouchersoleil(0, YYYY, Maree.MM, Maree.JJ, latitude,
				longitude, heureinterpette);
		textport = findViewById(R.id.leversoleil);
		String heure = Routines.tradheure(l0[3], l0[4]);
		heureleversoleil = l0[3] + (double) l0[4] / 60.0;
		
		textport.setText(heure);
		l1 = Routines.levercouchersoleil(1, YYYY, Maree.MM, Maree.JJ, latitude,
				longitude, heureinterpette);
		heure = Routines.tradheure(l1[3], l1[4]);
		heurecouchersoleil = l1[3] + (double) l1[4] / 60.0;
		textport = findViewById(R.id.couchersoleil);
		textport.setText(heure);
		double decalagehoraire = 0.0;
		if (saison.equals("ete"))
			decalagehoraire = (int) heureete;
		else
			decalagehoraire = (int) heurehiver;
				
		// The moon call gets the offset negated. Slots 3 to 5, or 7 to 9, all being zero means
		// that event does not occur that day, and a blank is shown.
		int[] h = levercoucherlune.Init(latitude, longitude, -(int)decalagehoraire,YYYY,Maree.MM,Maree.JJ);
		textport = findViewById(R.id.leverlune);
		if ((h[3] == 0) && (h[4] == 0) && (h[5] == 0))
			heure = "       ";
		else
			heure = Routines.tradheure(h[3], h[4]);
		textport.setText(heure);
		textport = findViewById(R.id.coucherlune);
		if ((h[7] == 0) && (h[8] == 0) && (h[9] == 0))
			heure = "       ";
		else
			heure = Routines.tradheure(h[7], h[8]);
		textport.setText(heure);
		// Finds the kind-1 lunar event at or before the shown day. While callune's result lies
		// after JJJ, the search date steps back 15 days and the event is computed again, shifted
		// by the season offset over 24; 2 hours adds about 0.083 day. The previous result is kept
		// as JJprochainNL.
		double JJJ = Routines.JourJulien(YYYY, Maree.MM, Maree.JJ, 0, 0, 0);
		int sa = YYYY;
		int sm = Maree.MM;
		int sj = Maree.JJ;
		double JJNL = Routines.callune(1, sj, sm, sa)[0];
		Routines.debug("Nouvelle lune0 JJ = " + JJNL + " JJJ = " + JJJ);
		double wJJJ = JJJ;
		double JJprochainNL = JJNL;
		int[] w;
		// recule de 15 jours tant que la nouvelle lune trouvée est après le jour affiché
		while (JJNL > JJJ) {
			Routines.debug("Nouvelle lune JJ = " + JJNL + " JJJ = " + JJJ);
			wJJJ = wJJJ - 15.0;
			w = Routines.jdtodate(wJJJ);
			sa = w[0];
			sm = w[1];
			sj = w[2];
			double resNL = Routines.callune(1, sj, sm, sa)[0];
			w = Routines.jdtodate(resNL);
			saison = Routines.hiverete(w[0], w[1], w[2]);
			decalagehoraire = 0.0;
			if (saison.equals("ete"))
				decalagehoraire = heureete;
			else
				decalagehoraire = heurehiver;
			JJprochainNL = JJNL;
			JJNL = resNL + decalagehoraire / 24.0;
		}
		Routines.debug("Affich " + JJNL);
		// Kinds 2, 3 and 4 are computed from the same search date and shifted the same way, giving
		// PQ, PL and DQ as Julian days.
		double resPQ = Routines.callune(2, sj, sm, sa)[0];
		w = Routines.jdtodate(resPQ);
		saison = Routines.hiverete(w[0], w[1], w[2]);
		decalagehoraire = 0.0;
		if (saison.equals("ete"))
			decalagehoraire = heureete;
		else
			decalagehoraire = heurehiver;
		double PQ = resPQ + decalagehoraire / 24.0;
		double resPL = Routines.callune(3, sj, sm, sa)[0];
		w = Routines.jdtodate(resPL);
		saison = Routines.hiverete(w[0], w[1], w[2]);
		decalagehoraire = 0.0;
		if (saison.equals("ete"))
			decalagehoraire = heureete;
		else
			decalagehoraire = heurehiver;
		double PL = resPL + decalagehoraire / 24.0;
		double resDQ = Routines.callune(4, sj, sm, sa)[0];
		w = Routines.jdtodate(resDQ);
		saison = Routines.hiverete(w[0], w[1], w[2]);
		decalagehoraire = 0.0;
		if (saison.equals("ete"))
			decalagehoraire = heureete;
		else
			decalagehoraire = heurehiver;
		double DQ = resDQ + decalagehoraire / 24.0;
		// phase names the interval that holds the shown day: NL from JJNL up to PQ, PQ up to PL
		// and PL up to DQ; anything else gives DQ.
		String phase;
		if ((JJNL <= JJJ) && (PQ > JJJ))
			phase = "NL";
		else if ((PQ <= JJJ) && (PL > JJJ))
			phase = "PQ";
		else if ((PL <= JJJ) && (DQ > JJJ))
			phase = "PL";
		else
			phase = "DQ";
		double fract = Routines.fractionlune(YYYY, Maree.MM, Maree.JJ);
		ImageView imglune = findViewById(R.id.imagelune);
		int[] d = Routines.jdtodate(JJJ);
		int[] dnl = Routines.jdtodate(JJNL);
		int[] dpq = Routines.jdtodate(PQ);
		int[] dpl = Routines.jdtodate(PL);
		int[] ddq = Routines.jdtodate(DQ);
		int[] dnlpro = Routines.jdtodate(JJprochainNL);
		// phaseaffiche is set only when an event falls on the shown calendar day, comparing year,
		// month and day; a later test wins if two match.
		String phaseaffiche = "";
		if (((d[0] == dnl[0]) && (d[1] == dnl[1]) && (d[2] == dnl[2]))
				|| ((d[0] == dnlpro[0]) && (d[1] == dnlpro[1]) && (d[2] == dnlpro[2])))
			phaseaffiche = "NL";
		if ((d[0] == dpq[0]) && (d[1] == dpq[1]) && (d[2] == dpq[2]))
			phaseaffiche = "PQ";
		if ((d[0] == dpl[0]) && (d[1] == dpl[1]) && (d[2] == dpl[2]))
			phaseaffiche = "PL";
		if ((d[0] == ddq[0]) && (d[1] == ddq[1]) && (d[2] == ddq[2]))
			phaseaffiche = "DQ";
		Routines.debug("Lune JJJ = " + JJJ + " phaseLune = " + phase + " JJNL = " + JJNL
				+ " JJPQ = " + PQ + " JJPL = " + PL + " JJDQ = " + DQ
				+ " prochaineNL = " + JJprochainNL + " Phase = " + phaseaffiche);
		// Draws the moon image from fract, the interval and the event of the day.
		Routines.dessinfractlune(context, imglune, fract, phase, phaseaffiche);
		ImageButton jprecedant = findViewById(R.id.jprecedant);
		jprecedant.setMinimumWidth(200);
		jprecedant.setOnClickListener(this);
		ImageButton jsuivant = findViewById(R.id.jsuivant);
		jsuivant.setMinimumWidth(200);
		jsuivant.setOnClickListener(this);
		// Today and the shown day are compared as Julian days at midnight; MMToday is 0-based,
		// hence the +1.
		Calendar today = Calendar.getInstance();
		YYToday = today.get(Calendar.YEAR);
		MMToday = today.get(Calendar.MONTH);
		JJToday = today.get(Calendar.DATE);
		double jdtoday = Routines.JourJulien(YYToday, MMToday + 1, JJToday, 0, 0, 0);
		double jdaffich = Routines.JourJulien(YYYY, Maree.MM, Maree.JJ, 0, 0, 0);
		Button aujourdhuiavant = findViewById(R.id.todayavant);
		aujourdhuiavant.setTextSize(10);
		aujourdhuiavant.setWidth(110);
		Button aujourdhuiapres = findViewById(R.id.todayapres);
		aujourdhuiapres.setTextSize(10);
		aujourdhuiapres.setWidth(110);
		aujourdhuiavant.setVisibility(View.VISIBLE);
		aujourdhuiapres.setVisibility(View.VISIBLE);
		// If the shown day is after today, todayavant gets the label and listener and todayapres
		// hides. On the same day both hide. If the shown day is earlier, todayapres gets the label
		// and listener.
		if (jdtoday < jdaffich) {
			aujourdhuiavant.setText(res.getString(R.string.aujourdhui));
			aujourdhuiavant.setBackgroundColor(Color_0_128_255);
			aujourdhuiavant.setOnClickListener(this);
			aujourdhuiapres.setVisibility(View.GONE);
			aujourdhuiapres.setBackgroundColor(Color_0xFF0000FF);
		}
		if (jdtoday == jdaffich) {
			aujourdhuiavant.setVisibility(View.GONE);
			aujourdhuiavant.setBackgroundColor(Color_0xFF0000FF);
			aujourdhuiapres.setVisibility(View.GONE);
			aujourdhuiapres.setBackgroundColor(Color_0xFF0000FF);
		}
		if (jdtoday > jdaffich) {
			aujourdhuiavant.setText("");
			aujourdhuiavant.setVisibility(View.GONE);
			aujourdhuiavant.setBackgroundColor(Color_0xFF0000FF);
			aujourdhuiapres.setText(res.getString(R.string.aujourdhui));
			aujourdhuiapres.setBackgroundColor(Color_0_128_255);
			aujourdhuiapres.setOnClickListener(this);
		}

		LinearLayout astro = findViewById(R.id.lastro);
		astro.setMinimumWidth(largeurecran / 3);
		Routines.VerifAppli(context);
		// Column weights are 9 for the image, cl for the coefficient (6 only for Appli "Maree"), 7
		// for the time and 9 for the height, which is dropped when heights are off. Each column
		// gets two thirds of the width times its weight over indicetop, in integer steps: on a
		// 1080-pixel screen, 720 * 7 / 31 gives 162 pixels.
		int cl = 0;
		if (Appli.equals("Maree"))
			cl = 6;
		int indicetop = 9 + cl + 7 + 9;
		if (!hauteur)
			indicetop -= 9;
		textport = findViewById(R.id.t1l0);
		textport.setTextSize(12);
		textport = findViewById(R.id.t2l0);
		textport.setTextSize(12);
		textport = findViewById(R.id.t3l0);
		textport.setTextSize(12);
		textport = findViewById(R.id.t4l0);
		textport.setTextSize(12);
		textport = findViewById(R.id.t1l0);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		textport = findViewById(R.id.t2l0);
		textport.setWidth(largeurecran * 2 / 3 * cl / indicetop);
		textport = findViewById(R.id.t3l0);
		textport.setWidth(largeurecran * 2 / 3 * 7 / indicetop);
		textport = findViewById(R.id.t4l0);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		LinearLayout colhauteur = findViewById(R.id.colhauteur);
		ImageView im = findViewById(R.id.iml1);
		// The first image uses a floating-point factor and the other three integer arithmetic, so
		// their widths can differ by a pixel of rounding.
		im.setMaxWidth((int) (largeurecran * 0.6666666666666666 * 9.0 / indicetop));
		textport = findViewById(R.id.coeffl1);
		if (Appli.equals("Maree"))
			textport.setVisibility(View.VISIBLE);
		else
			textport.setVisibility(View.GONE);

		textport.setWidth(largeurecran * 2 / 3 * cl / indicetop);
		textport = findViewById(R.id.heurel1);
		textport.setWidth(largeurecran * 2 / 3 * 7 / indicetop);
		textport = findViewById(R.id.hauteurl1);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		im = findViewById(R.id.iml2);
		im.setMaxWidth(largeurecran * 2 / 3 * 9 / indicetop);
		textport = findViewById(R.id.coeffl2);
		if (Appli.equals("Maree"))
			textport.setVisibility(View.VISIBLE);
		else
			textport.setVisibility(View.GONE);
		textport.setWidth(largeurecran * 2 / 3 * cl / indicetop);
		textport = findViewById(R.id.heurel2);
		textport.setWidth(largeurecran * 2 / 3 * 7 / indicetop);
		textport = findViewById(R.id.hauteurl2);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		im = findViewById(R.id.iml3);
		im.setMaxWidth(largeurecran * 2 / 3 * 9 / indicetop);
		textport = findViewById(R.id.coeffl3);
		if (Appli.equals("Maree"))
			textport.setVisibility(View.VISIBLE);
		else
			textport.setVisibility(View.GONE);
		textport.setWidth(largeurecran * 2 / 3 * cl / indicetop);
		textport = findViewById(R.id.heurel3);
		textport.setWidth(largeurecran * 2 / 3 * 7 / indicetop);
		textport = findViewById(R.id.hauteurl3);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		im = findViewById(R.id.iml4);
		im.setMaxWidth(largeurecran * 2 / 3 * 9 / indicetop);
		textport = findViewById(R.id.coeffl4);
		if (Appli.equals("Maree"))
			textport.setVisibility(View.VISIBLE);
		else
			textport.setVisibility(View.GONE);
		textport.setWidth(largeurecran * 2 / 3 * cl / indicetop);
		textport = findViewById(R.id.heurel4);
		textport.setWidth(largeurecran * 2 / 3 * 7 / indicetop);
		textport = findViewById(R.id.hauteurl4);
		textport.setWidth(largeurecran * 2 / 3 * 9 / indicetop);
		// The whole height column is hidden when hauteur is off.
		if (!hauteur) {

			colhauteur.setVisibility(View.GONE);

		} else
			colhauteur.setVisibility(View.VISIBLE);

		ImageView iml1 = findViewById(R.id.iml1);
		TextView coeffl1 = findViewById(R.id.coeffl1);
		TextView heurel1 = findViewById(R.id.heurel1);
		TextView hauteurl1 = findViewById(R.id.hauteurl1);
		ImageView iml2 = findViewById(R.id.iml2);
		TextView coeffl2 = findViewById(R.id.coeffl2);
		TextView heurel2 = findViewById(R.id.heurel2);
		TextView hauteurl2 = findViewById(R.id.hauteurl2);
		ImageView iml3 = findViewById(R.id.iml3);
		TextView coeffl3 = findViewById(R.id.coeffl3);
		TextView heurel3 = findViewById(R.id.heurel3);
		TextView hauteurl3 = findViewById(R.id.hauteurl3);
		ImageView iml4 = findViewById(R.id.iml4);
		TextView coeffl4 = findViewById(R.id.coeffl4);
		TextView heurel4 = findViewById(R.id.heurel4);
		TextView hauteurl4 = findViewById(R.id.hauteurl4);
		DecimalFormat formatter = new DecimalFormat();
		formatter.setMaximumFractionDigits(2);
		int lpmm = R.drawable.pmm;
		int lbmd = R.drawable.bmd;
		// An English locale uses the _en versions of the two direction images.
		String langue = Locale.getDefault().getLanguage();
		if (langue.equals("en")) {
			lpmm = R.drawable.pmm_en;
			lbmd = R.drawable.bmd_en;
		}
		// Each row shows the time from Routines.formatheure and amplimaree plus niveau_moyen as
		// the height. A sensmaree of 1.0 gets the lpmm image, the coefficient when nonzero and
		// Color_0xFF0000FF text. Any other value gets the lbmd image, a blank coefficient and
		// Color_0xFFFF0000 text.
		heurel1.setText(Routines.formatheure(6, tmaree[0], YYYY, Maree.MM, Maree.JJ));

		hauteurl1.setText(Routines.Affichmesure(amplimaree[0] + niveau_moyen, 0, 2, true));
		if (sensmaree[0] == 1.0) {
			iml1.setImageResource(lpmm);
			if (coeff[0] != 0)
				coeffl1.setText(String.valueOf(coeff[0]));
			else
				coeffl1.setText(" ");
			coeffl1.setTextColor(Color_0xFF0000FF);
			heurel1.setTextColor(Color_0xFF0000FF);
			hauteurl1.setTextColor(Color_0xFF0000FF);
		} else {
			iml1.setImageResource(lbmd);
			coeffl1.setText(" ");
			heurel1.setTextColor(Color_0xFFFF0000);
			hauteurl1.setTextColor(Color_0xFFFF0000);
		}
		heurel2.setText(Routines.formatheure(6, tmaree[1], YYYY, Maree.MM, Maree.JJ));

		hauteurl2.setText(Routines.Affichmesure(amplimaree[1] + niveau_moyen, 0, 2, true));
		if (sensmaree[1] == 1.0) {
			iml2.setImageResource(lpmm);
			if (coeff[0] != 0)
				coeffl2.setText(String.valueOf(coeff[0]));
			else
				coeffl2.setText(" ");
			coeffl2.setTextColor(Color_0xFF0000FF);
			heurel2.setTextColor(Color_0xFF0000FF);
			hauteurl2.setTextColor(Color_0xFF0000FF);
		} else {
			iml2.setImageResource(lbmd);
			coeffl2.setText(" ");
			heurel2.setTextColor(Color_0xFFFF0000);
			hauteurl2.setTextColor(Color_0xFFFF0000);
		}

		// The third row is hidden entirely when its height holds the 99.99 marker.
		if (amplimaree[2] == 99.99) {
			iml3.setVisibility(View.GONE);
			coeffl3.setVisibility(View.GONE);
			heurel3.setVisibility(View.GONE);
			hauteurl3.setVisibility(View.GONE);
		} else {
			iml3.setVisibility(View.VISIBLE);
			coeffl3.setVisibility(View.VISIBLE);
			heurel3.setVisibility(View.VISIBLE);
			hauteurl3.setVisibility(View.VISIBLE);
			heurel3.setText(Routines.formatheure(6, tmaree[2], YYYY, Maree.MM, Maree.JJ));

			hauteurl3.setText(Routines.Affichmesure(amplimaree[2] + niveau_moyen, 0, 2, true));
			if (sensmaree[2] == 1.0) {
				iml3.setImageResource(lpmm);
				if (coeff[1] != 0)
					coeffl3.setText(String.valueOf(coeff[1]));
				else
					coeffl3.setText(" ");
				coeffl3.setTextColor(Color_0xFF0000FF);
				heurel3.setTextColor(Color_0xFF0000FF);
				hauteurl3.setTextColor(Color_0xFF0000FF);
			} else {
				iml3.setImageResource(lbmd);
				coeffl3.setText(" ");
				heurel3.setTextColor(Color_0xFFFF0000);
				hauteurl3.setTextColor(Color_0xFFFF0000);
			}
		}

		// The fourth row stays visible but blank, with the blanc image, when its height holds the
		// marker, so the table keeps its four rows.
		if (amplimaree[3] == 99.99) {
			iml4.setVisibility(View.VISIBLE);
			coeffl4.setVisibility(View.VISIBLE);
			heurel4.setVisibility(View.VISIBLE);
			hauteurl4.setVisibility(View.VISIBLE);
			iml4.setImageResource(R.drawable.blanc);
			coeffl4.setText(" ");
			heurel4.setText(" ");
			hauteurl4.setText(" ");
		} else {
			iml4.setVisibility(View.VISIBLE);
			coeffl4.setVisibility(View.VISIBLE);
			heurel4.setVisibility(View.VISIBLE);
			hauteurl4.setVisibility(View.VISIBLE);
			heurel4.setText(Routines.formatheure(6, tmaree[3], YYYY, Maree.MM, Maree.JJ));
			hauteurl4.setText(Routines.Affichmesure(amplimaree[3] + niveau_moyen, 0, 2, true));
			if (sensmaree[3] == 1.0) {
				iml4.setImageResource(lpmm);
				if (coeff[1] != 0)
					coeffl4.setText(String.valueOf(coeff[1]));
				else
					coeffl4.setText(" ");
				coeffl4.setTextColor(Color_0xFF0000FF);
				heurel4.setTextColor(Color_0xFF0000FF);
				hauteurl4.setTextColor(Color_0xFF0000FF);
			} else {
				iml4.setImageResource(lbmd);
				coeffl4.setText(" ");
				heurel4.setTextColor(Color_0xFFFF0000);
				hauteurl4.setTextColor(Color_0xFFFF0000);
			}
		}
		// bornes avant arrondi, utilisées pour max et min
		double wampli_max;
		double wampli_mini;
		// For TideUS and World, the highest and lowest real heights, skipping 0 and 99.99, are
		// padded by half a unit and rounded; 3.2 and 0.4 give round(3.7) = 4 and round(-0.1) = 0.
		// Other apps use 0 up to ceil(2 * niveau_moyen), so 3.6 gives 8.
		if (Appli.equals("TideUS") || Appli.equals("World")) {
			double tampli_max = 0.0;
			double tampli_mini = 99.99;
			for (int i = 0; i < 4; i++) {
				if ((amplimaree[i] != 0) && (amplimaree[i] != 99.99)) {
					double hauteur = amplimaree[i] + niveau_moyen;
					if (hauteur > tampli_max)
						tampli_max = hauteur;
					if (hauteur < tampli_mini)
						tampli_mini = hauteur;
				}
			}
			wampli_max = tampli_max;
			wampli_mini = tampli_mini;
			ampli_max = Math.round((tampli_max + .5));
			ampli_mini = Math.round((tampli_mini - .5));
			echelle = 1;

		} else {

			ampli_mini = 0.0;
			ampli_max = Math.ceil(2 * niveau_moyen);
			wampli_max = ampli_max;
			wampli_mini = ampli_mini;
			echelle = 1;

		}
		// max and min are the unpadded bounds rounded, used only in log lines.
		max = (int) Math.round((wampli_max));
		min = (int) Math.round((wampli_mini));
		Routines.debug("edition amplimax = " + amplimax + " ampli_max = " + ampli_max + " ampli_mini = " + ampli_mini
				+ " max = " + max + " min = " + min + " wampli_max = " + wampli_max + " wampli_mini = " + wampli_mini
				+ " echelle = " + echelle);

		// Adding the Graph leads Android to call its onDraw, which reads the scale fields and
		// arrays set above.
		llView.setVisibility(View.VISIBLE);
		FrameLayout main = findViewById(R.id.main_view);
		main.addView(new Graph(this));
	}

	/**
	 * View that paints the day's curve and overlays from the activity's fields. It keeps only its
	 * own Paint, whose colour, width, style and dash effect each section sets before drawing.
	 */
	public class Graph extends View {
		/**
		 * Anti-aliased paint shared by all layers, starting in Color_0xFF000000.
		 */
		private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

		public Graph(Context context) {
			super(context);
			mPaint.setColor(Color_0xFF000000);
		}

		/**
		 * Paints in layers: background, night shading, the curve with its fill, the height grid,
		 * the hour grid, the current-time marker, the mean-level line and the threshold overlay.
		 * Later layers cover earlier ones.
		 */
		@Override
		protected void onDraw(Canvas canvas) {
			Routines.debug("Début onDraw");
			super.onDraw(canvas);
			Resources res = getResources();
			double affichfact = 1.0;

			// Same text scale as in onCreate, recomputed from the stored screen size.
			if (hauteurecran < largeurecran)
				affichfact = (double) hauteurecran / 1184.0;
			else
				affichfact = (double) largeurecran / 768.0;
			if ((largeurecran == 0) || (hauteurecran == 0))
				affichfact = 1.0;

			int policetaillegrand = (int) (25 * affichfact);
			// Paints whatever segment wallpath still holds from an earlier pass; the white
			// rectangle drawn next covers the graph area.
			canvas.drawPath(wallpath, mPaint);
			mPaint.setColor(Color_0xFFFFFFFF);
			mPaint.setStyle(Paint.Style.FILL);

			canvas.drawRect(0, 0, largeurecran, hmax, mPaint);

			// hDG is the season offset in half hours, so 2 hours gives 4.
			int hDG = 0;
			String saison = Routines.hiverete(Maree.YYYY, Maree.MM, Maree.JJ);
			double heureinterpette = 0;
			if (saison.equals("ete"))
				heureinterpette = heureete;
			else
				heureinterpette = heurehiver;
			hDG = (int) (heureinterpette * 2);
			Routines.debug("CalculJour max = " + max + " ampli_max = " + ampli_max + " min = " + min
					+ " ampli_mini = " + ampli_mini + " echelle = " + echelle);
			// Night shading: an hour h maps to x = (dimxecran - 20) * h / 24 + 10. On a 1080-pixel
			// side, sunrise at 6.75 ends the left band at x = 308.
			mPaint.setColor(Color_0x550000FF);
			canvas.drawRect(10, 10, (int) ((dimxecran - 20) * heureleversoleil / 24.0 + 10), hmax - 10, mPaint);
			canvas.drawRect((int) ((dimxecran - 20) * heurecouchersoleil / 24.0 + 10), 10, dimxecran - 10, hmax - 10,
					mPaint);
			double x2 = 0;
			double y2 = 0;
			// There are 49 samples, one per half hour. Sample i is placed at clock hour i / 2,
			// since the two hDG terms cancel in x, while the height is read at i / 2 minus the
			// offset. With hDG 4, sample 4 sits at 2:00 and reads amplitude at 0.
			for (int i = 0; i <= 2 * 24; i++) {
				double alt = Routines.amplitude((double) (i - hDG) / 2.0, port) + Maree.niveau_moyen;
				double x = dimxecran - 20;
				double a = x
						* ((double) (i - hDG) / 2.0 + (double) hDG / 2.0)
						/ 24.0
						+ 10;
				int x1 = (int) a;
				// Heights map linearly between the bounds: ampli_mini lands at hmax - 10 and
				// ampli_max at 10. With hmax 600, bounds 0 and 8, and a height of 4, y = 590 - 580
				// * 0.5 = 300.
				double b = hmax - 10.0
						- (hmax - 20.0)
						* ((alt) - ampli_mini)
						/ (ampli_max - ampli_mini)
						/ echelle;
				int y1 = (int) b;
				// From the second sample on, each step draws a 5-pixel segment in
				// Color_0xFF00FF00, then fills the quadrilateral under it down to the base line;
				// the +2 keeps the fill just below the segment.
				if (i != 0) {
					mPaint.setColor(Color_0xFF00FF00);
					mPaint.setStrokeWidth(5);
					canvas.drawLine((int) x2, (int) y2, x1, y1,
							mPaint);

					mPaint.setColor(Color_0xBB0000FF);
					mPaint.setStyle(Paint.Style.FILL);
					wallpath.reset();
					wallpath.moveTo((int) x2, hmax - 10);
					wallpath.lineTo((int) x2, (int) y2 + 2);
					wallpath.lineTo(x1, y1 + 2);
					wallpath.lineTo(x1, hmax - 10);
					wallpath.lineTo((int) x2, hmax - 10);
					canvas.drawPath(wallpath, mPaint);

				}
				// This point becomes the start of the next segment.
				x2 = x1;
				y2 = y1;
			}
			mPaint.setColor(Color_0xFF000000);
			mPaint.setStrokeWidth(1);
			// Grid bounds are in the display unit: metres as they stand, or both bounds passed
			// through convertmetrefeet when heights are in feet. Each grid unit is then converted
			// back to metres for placement.
			int affichmax = 0;
			int affichmin = 0;

			if (unitehauteur.equals("metres")) {
				affichmax = (int) ampli_max;
				affichmin = (int) ampli_mini;
			} else {
				affichmax = (int) Routines.convertmetrefeet(ampli_max, 0.0);
				affichmin = (int) Routines.convertmetrefeet(ampli_mini, 0.0);
			}
			for (int unit = affichmin; unit < affichmax + 1; unit++) {
				double hauteur;
				if (unitehauteur.equals("metres"))
					hauteur = unit;
				else
					hauteur = Routines.convertmetrefeet(99.9, unit);
				int h3 = (int) (hmax - 10.0 - (hmax - 20.0) * (hauteur - ampli_mini)
						/ (ampli_max - ampli_mini) / echelle);
				// The line at height 0 is drawn 3 pixels wide and the others 1.
				if (hauteur == 0.0) {
					mPaint.setStrokeWidth(3);
				} else {
					mPaint.setStrokeWidth(1);
				}
				mPaint.setColor(Color_0xFF000000);
				canvas.drawLine(10, h3, dimxecran - 10, h3, mPaint);
				mPaint.setTextSize((int) (28 * affichfact));
				mPaint.setColor(Color_0xFFFFFFFF);

				// Labels go on even units and on 1, never on 0: from -1 to 5, the labelled units
				// are 1, 2 and 4.
				if ((((unit % 2) == 0) || (unit == 1)) && unit != 0) {
					canvas.drawText(
							Routines.Affichmesure(0.0, unit, 2, true), 15,
							h3, mPaint);
				}
			}
			mPaint.setStrokeWidth(1);
			int policetaillepetit = (int) (28 * affichfact);
			mPaint.setTextSize(policetaillepetit);
			// There are 25 vertical hour lines starting at x 10, stepped by (dimxecran - 20) / 24
			// in whole pixels. Thus 1060 gives a 44-pixel step, and the last line sits at 1066
			// rather than 1070.
			int line = 10;

			for (int i = 0; i < 25; i++) {
				mPaint.setColor(Color_0xFF000000);
				canvas.drawLine(line, 10, line, hmax - 10, mPaint);
				if ((i % 2) == 0) {

					// decalage moves the label left of its line. Hour 0 gets a negative shift so
					// its text starts right of the line, hour 24 the largest shift, and two-digit
					// hours more than one-digit ones.
					int decalage = (int) (8 * affichfact);
					if (i == 0)
						decalage = -(int) (6 * affichfact);
					else if (i == 24)
						decalage = (int) (22 * affichfact);
					else if (i >= 10)
						decalage = (int) (12 * affichfact);
					String ampm = "AM";
					int heure = 0;
					// anglais gives 12-hour labels: 0 becomes 12 AM, 12 stays 12 PM, 14 becomes 2
					// PM and 24 becomes 12 PM. Other formats show the raw hour with no suffix.
					if (formatheures.equals("anglais")) {
						if (i > 11) {
							if (i != 12)
								heure = i - 12;
							else
								heure = i;
							ampm = " PM";
						} else if (i == 0)
							heure = 12;
						else
							heure = i;
					} else {
						heure = i;
						ampm = "";
					}
					mPaint.setColor(Color_0xFFFFFFFF);
					mPaint.setTextSize(policetaillegrand);
					canvas.drawText(String.valueOf(heure), line
							- decalage, hmax - (int) (15 * affichfact), mPaint);
					mPaint.setTextSize((int) (15 * affichfact));
					// The suffix sits further right after a two-digit number.
					if (heure < 10)
						canvas.drawText(ampm, (int) (line - decalage + 15
								* affichfact), hmax - (int) (15 * affichfact),
								mPaint);
					else
						canvas.drawText(ampm, (int) (line - decalage + 30
								* affichfact), hmax - (int) (15 * affichfact),
								mPaint);
				}
				line = line + (dimxecran - 20) / 24;
			}

			int policetaillemoyen = (int) (24 * affichfact);
			mPaint.setTextSize(policetaillemoyen);
			Calendar now = Calendar.getInstance();
			int an = now.get(Calendar.YEAR);
			int mois = now.get(Calendar.MONTH);
			int jour = now.get(Calendar.DATE);
			// The current-time marker appears only when the shown date is today; Calendar's month
			// is 0-based, hence mois + 1.
			if ((an == YYYY) && (mois + 1 == Maree.MM)
					&& (jour == Maree.JJ)) {
				int heure = now.get(Calendar.HOUR_OF_DAY);
				int minute = now.get(Calendar.MINUTE);
				double heurejour = (double) heure + (double) minute / 60.0;
				mPaint.setColor(Color_0xFFFF0000);
				mPaint.setStrokeWidth(3);

				// Uses the same hour-to-x mapping as the shading; the line runs from y 90 down to
				// hmax - 10.
				double a = (dimxecran - 20) * heurejour / 24.0 + 10;
				int xx = (int) a;
				canvas.drawLine(xx, 90, xx, hmax - 10, mPaint);
				// With heights on, a box shows the current height and time. Its left edge x is
				// clamped to 7..dimxecran - 90, and the anglais format gets a wider box.
				if (hauteur) {
					double ajustementheure = 0;
					if (saison.equals("ete"))
						ajustementheure = heureete;
					else
						ajustementheure = heurehiver;
					// The current height uses the same offset shift as the curve, so the boxed
					// value matches the curve at the marker.
					double marh = Routines
							.amplitude(heurejour - ajustementheure, port)
							+ niveau_moyen;
					int x = xx - 40;
					if (x < 7)
						x = 7;
					if (x > (dimxecran - 90))
						x = dimxecran - 90;
					// y is the baseline of the height text, scaled with affichfact; the time is
					// drawn 20 scaled units above it.
					int y = (int) (85 * affichfact);
					formatter.setMaximumFractionDigits(2);
					mPaint.setColor(Color_0xFFFFFFFF);
					mPaint.setStyle(Paint.Style.FILL);
					if (formatheures.equals("anglais"))
						canvas.drawRect(x - (int) (11 * affichfact), y - (int) (41
								* affichfact),
								x + (int) (115 * affichfact), y + (int) (11
										* affichfact), mPaint);
					else
						canvas.drawRect(x - (int) (6 * affichfact), y - (int) (41
								* affichfact),
								x + (int) (97 * affichfact), y + (int) (7
										* affichfact), mPaint);
					mPaint.setColor(Color_0xFF000000);

					canvas.drawText(
							" " + Routines.Affichmesure(marh, 0.0, 2, true), x, y + 5,
							mPaint);
					String ch = Routines.tradheure(heure, minute);
					if (formatheures.equals("anglais"))
						canvas.drawText(ch, x - (int) (11 * affichfact),
								y - (int) (20 * affichfact), mPaint);
					else
						canvas.drawText(ch, x + (int) (4 * affichfact),
								y - (int) (20 * affichfact), mPaint);

					// The outline is drawn one pixel outside the filled box.
					mPaint.setStyle(Paint.Style.STROKE);

					mPaint.setColor(Color_0xFFFF0000);
					if (formatheures.equals("anglais"))
						canvas.drawRect(x - (int) (12 * affichfact),
								y - (int) (42 * affichfact),
								x + (int) (116 * affichfact), y + (int) (12
										* affichfact), mPaint);
					else
						canvas.drawRect(x - (int) (7 * affichfact),
								y - (int) (42 * affichfact),
								x + (int) (98 * affichfact), y + (int) (8
										* affichfact), mPaint);
				}
			}
			// Draws the mean level as a dashed line, 10 pixels drawn and 20 skipped, placed with
			// the same height mapping as the curve. Its fixed red value is not taken from the
			// palette.
			if (indicationmimaree) {
				mPaint.setStyle(Paint.Style.STROKE);
				mPaint.setPathEffect(new DashPathEffect(new float[] { 10, 20 },
						0));
				mPaint.setColor(0xFFFF0000);
				mPaint.setStrokeWidth(4);
				double na = hmax - 10.0
						- (hmax - 20.0)
						* (niveau_moyen - ampli_mini)
						/ (ampli_max - ampli_mini)
						/ echelle;
				int nm = (int) na;
				canvas.drawLine(10, nm, dimxecran - 10, nm, mPaint);
				Routines.debug("CalculJour niveau moyen y = " + nm + "niveau_moyen = "
						+ niveau_moyen + " min = " + min + " ampli_max = "
						+ ampli_max + " echelle = " + echelle);
			}

			// Resets style, dash effect, colour and width so the threshold layer starts from a
			// plain fill.
			mPaint.setStyle(Paint.Style.FILL);
			mPaint.setPathEffect(null);
			mPaint.setColor(Color_0xFF000000);
			mPaint.setStrokeWidth(1);
			// The threshold layer is shown when a saved threshold is displayed or while adjusting
			// it. It draws a warning text, a line at seuil's height and a label for each crossing
			// time.
			if (((seuil != 0.0) && (affichseuil)) || (ajustseuil)) {
				mPaint.setColor(Color_0xFFFF0000);
				mPaint.setTextSize(policetaillepetit);
				int xx = (largeurecran / 2) - policetaillegrand * 10;
				canvas.drawText(res.getString(R.string.attention1), xx,
						(int) (35 * affichfact), mPaint);
				mPaint.setColor(Color_0xFF00FF00);
				mPaint.setStrokeWidth(3);
				double ttt = hmax - 10.0
						- (hmax - 20.0)
						* (seuil - ampli_mini)
						/ (ampli_max - ampli_mini)
						/ echelle;

				int ns = (int) ttt;
				mPaint.setStrokeWidth(4);
				canvas.drawLine(10, ns, dimxecran - 10, ns, mPaint);
				mPaint.setStrokeWidth(1);
				// Routines.CalculPrevision gives crossing hours in slots 1 to 4, with 0.0 meaning
				// no crossing. Each label's x follows the hour mapping minus 15, clamped to
				// 15..dimxecran - 100.
				double t[] = Routines.CalculPrevision(0, 0, seuil);
				for (int i = 1; i < 5; i++) {
					if (t[i] != 0.0) {
						int ap = (int) ((dimxecran - 20) * t[i] / 24.0 + 10) - 15;
						if (ap < 15)
							ap = 15;
						if (ap > (dimxecran - 100))
							ap = dimxecran - 100;
						formatter.setMaximumFractionDigits(2);
						mPaint.setTextSize(policetaillemoyen);
						// The decimal hour is split by converheure into the two parts tradheure
						// formats.
						int[] h = Routines.converheure(t[i]);
						String ch = Routines.tradheure(h[0], h[1]);
						// Rising crossings get their label above the line in Color_0xFF0000FF, and
						// the others below it in Color_0xFFFF0000.
						boolean mon = rechtypemaree(t[i]);
						int decalageap = mon ? -(int) (15 * affichfact) : (int) (35 * affichfact);
						mPaint.setColor(Color_0xFFFFFFFF);
						mPaint.setStyle(Paint.Style.FILL);
						canvas.drawRect(ap - (int) (15 * affichfact), ns
								+ decalageap - (int) (27 * affichfact),
								ap + (int) (110 * affichfact), ns + decalageap
										+ (int) (7 * affichfact), mPaint);
						mPaint.setStyle(Paint.Style.STROKE);
						mPaint.setColor(Color_0xFF00FF00);
						canvas.drawRect(ap - (int) (16 * affichfact), ns
								+ decalageap - policetaillepetit, ap
								+ (int) (111 * affichfact), ns + decalageap
								+ (int) (8 * affichfact), mPaint);
						if (mon) {
							mPaint.setColor(Color_0xFF0000FF);
						} else
							mPaint.setColor(Color_0xFFFF0000);
						mPaint.setStyle(Paint.Style.FILL);
						if (formatheures.equals("anglais"))
							canvas.drawText(ch, ap - (int) (15 * affichfact), ns
									+ decalageap, mPaint);
						else
							canvas.drawText(ch, ap, ns + decalageap, mPaint);
					}
				}
				// With heights on, a framed box at the bottom centre shows the seuil text and its
				// value; dec sets the half-width, 110 pixels at scale 1.
				if (hauteur) {
					mPaint.setStyle(Paint.Style.FILL);
					mPaint.setColor(Color_0xFFFFFFFF);
					int dec = (int) (110 * affichfact);

					canvas.drawRect((largeurecran / 2) - dec,
							hmax - (int) (93 * affichfact), (largeurecran / 2) + dec,
							hmax - (int) (57 * affichfact), mPaint);
					mPaint.setStyle(Paint.Style.STROKE);
					mPaint.setStrokeWidth(3);
					mPaint.setColor(Color_0xFF00FF00);
					canvas.drawRect((largeurecran / 2) - dec,
							hmax - (int) (93 * affichfact), (largeurecran / 2) + dec,
							hmax - (int) (57 * affichfact), mPaint);
					mPaint.setStyle(Paint.Style.FILL);

					mPaint.setColor(Color_0xFF0000FF);

					mPaint.setTextSize(policetaillemoyen);
					String s = res.getString(R.string.seuil);
					canvas.drawText(s, (largeurecran / 2) - (int) (100 * affichfact), hmax
							- (int) (65 * affichfact), mPaint);
					mPaint.setTextSize(policetaillemoyen);
					canvas.drawText(Routines.Affichmesure(seuil, 0.0, 2, true),
							(largeurecran / 2), hmax - (int) (65 * affichfact), mPaint);
					mPaint.setColor(Color_0xFF000000);
					mPaint.setStrokeWidth(1);
				}
			}
		}

		/**
		 * Tells whether the tide is rising at clock hour t, taking off the season offset to
		 * compare with tmaree. Before the first extreme, it is rising if that extreme has
		 * sensmaree 1. At or after tmaree[3], it is rising unless that one has 1. In between, it
		 * is falling right after a tide with flag 1; tides at 3.0 (flag 1) and 9.2 (flag 0) make t
		 * 5.0 falling.
		 */
		private boolean rechtypemaree(double t) {
			boolean typemontante = false;
			String saison = Routines.hiverete(Maree.YYYY, Maree.MM, Maree.JJ);
			double heureinterpette = 0;
			if (saison.equals("ete"))
				heureinterpette = heureete;
			else
				heureinterpette = heurehiver;
			t = t - heureinterpette;
			// avant la première marée on monte vers une pleine mer ; après une pleine mer on descend
			if (t < tmaree[0]) {
				if (sensmaree[0] == 1)
					typemontante = true;
				else
					typemontante = false;
			} else if (t >= tmaree[3]) {
				if (sensmaree[3] == 1)
					typemontante = false;
				else
					typemontante = true;
			} else
				for (int i = 0; i < tmaree.length - 1; i++) {
					if ((t >= tmaree[i]) && (t < tmaree[i + 1])) {
						if (sensmaree[i] == 1)
							typemontante = false;
						else
							typemontante = true;
						break;
					} else
						typemontante = true;
				}
			Routines.debug("rechtypemaree t = " + t + " tmaree = " + tmaree[0] + " " + tmaree[1] + " "
					+ tmaree[2] + " " + tmaree[3] + " amplimaree = " + amplimaree[0] + " " + amplimaree[1] + " "
					+ amplimaree[2] + " " + amplimaree[3] + " sensmaree = " + sensmaree[0] + " " + sensmaree[1] + " "
					+ sensmaree[2] + " " + sensmaree[3] + " typemontante = " + typemontante);
			return typemontante;
		}
	}

	/**
	 * Inflates the day menu and sets item visibility. onPrepareOptionsMenu repeats the same rules
	 * each time the menu opens, so changes in Appli, diffusion, hauteur or diffusionhauteur show
	 * without recreating it.
	 */
	public boolean onCreateOptionsMenu(Menu menu) {
		new MenuInflater(getApplication()).inflate(R.menu.menujour, menu);
		MenuItem menuconstantes = menu.findItem(R.id.menuconstantes);
		MenuItem menuconstituents = menu.findItem(R.id.menuconstituents);
		MenuItem menuastronomie = menu.findItem(R.id.menuastronomie);
		MenuItem menucoefficients = menu
				.findItem(R.id.menucoefficients);
		MenuItem prevision = menu.findItem(R.id.prevision);
		MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		MenuItem essai = menu.findItem(R.id.essai);
		MenuItem menucoefficientsannee = menu
				.findItem(R.id.menucoefficientsannee);
		// Coefficient items appear only for Appli "Maree"; diffusion hides the constants,
		// constituents, astronomy and essai items.
		if (Appli.equals("Maree")) {
			menucoefficients.setVisible(true);
			menucoefficientsannee.setVisible(true);
		} else {
			menucoefficients.setVisible(false);
			menucoefficientsannee.setVisible(false);
		}
		if (diffusion) {
			menuconstantes.setVisible(false);
			menuconstituents.setVisible(false);
			menuastronomie.setVisible(false);
			essai.setVisible(false);
		} else {
			menuconstantes.setVisible(true);
			menuconstituents.setVisible(true);
			menuastronomie.setVisible(true);
			essai.setVisible(true);
		}
		// Without heights, prevision and pashauteurs hide and hauteurs follows diffusionhauteur.
		// With heights, hauteurs and pashauteurs hide, and prevision shows when diffusionhauteur
		// is set, otherwise keeping its current visibility.
		if (!hauteur) {
			prevision.setVisible(false);
			pashauteurs.setVisible(false);
			if (diffusionhauteur)
				hauteurs.setVisible(true);
			else
				hauteurs.setVisible(false);
		} else {
			if (diffusionhauteur) {
				prevision.setVisible(true);
				pashauteurs.setVisible(false);
			} else
				pashauteurs.setVisible(false);
			hauteurs.setVisible(false);
		}
		return super.onCreateOptionsMenu(menu);
	}

	/**
	 * Applies the same rules as onCreateOptionsMenu to the existing items; returning true lets the
	 * menu be shown.
	 */
	public boolean onPrepareOptionsMenu(Menu menu) {
		MenuItem menuconstantes = menu.findItem(R.id.menuconstantes);
		MenuItem menuconstituents = menu.findItem(R.id.menuconstituents);
		MenuItem menuastronomie = menu.findItem(R.id.menuastronomie);
		MenuItem menucoefficients = menu
				.findItem(R.id.menucoefficients);
		MenuItem prevision = menu.findItem(R.id.prevision);
		MenuItem hauteurs = menu.findItem(R.id.hauteurs);
		MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
		MenuItem essai = menu.findItem(R.id.essai);
		MenuItem menucoefficientsannee = menu
				.findItem(R.id.menucoefficientsannee);
		if (Appli.equals("Maree")) {
			menucoefficients.setVisible(true);
			menucoefficientsannee.setVisible(true);
		} else {
			menucoefficients.setVisible(false);
			menucoefficientsannee.setVisible(false);
		}
		if (diffusion) {
			menuconstantes.setVisible(false);
			menuconstituents.setVisible(false);
			menuastronomie.setVisible(false);
			essai.setVisible(false);
		} else {
			menuconstantes.setVisible(true);
			menuconstituents.setVisible(true);
			menuastronomie.setVisible(true);
			essai.setVisible(true);
		}
		if (!hauteur) {
			prevision.setVisible(false);
			pashauteurs.setVisible(false);
			if (diffusionhauteur)
				hauteurs.setVisible(true);
			else
				hauteurs.setVisible(false);
		} else {
			if (diffusionhauteur) {
				prevision.setVisible(true);
				pashauteurs.setVisible(false);
			} else
				pashauteurs.setVisible(false);
			hauteurs.setVisible(false);
		}
		return true;
	}

	/**
	 * Opens the screen for the chosen item. Before dispatch, saisieDate is set and ajustseuil
	 * cleared, so a CalculJour started from here opens in date mode unless the branch changes the
	 * flags.
	 */
	public boolean onOptionsItemSelected(MenuItem item) {

		saisieDate = true;
		ajustseuil = false;
		// choixport picks the port chooser: liste, carte or favoris.
		if (item.getItemId() == R.id.menuchoixport) {
			Intent intent = null;
			switch (choixport) {
			case "liste":
				intent = new Intent(this, ChoixPorts.class);
				break;
			case "carte":
				intent = new Intent(this, ChoixPortsCarte.class);
				break;
			case "favoris":
				intent = new Intent(this, ChoixFavoris.class);
				break;
			default:
				break;
			}
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuconstantes) {
			Intent intent = new Intent(this, Constantes.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuastronomie) {
			Intent intent = new Intent(this, Astronomie.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuconstituents) {
			Intent intent = new Intent(this, Constituents.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumarnage) {
			Intent intent = new Intent(this, Marnage.class);
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menucoefficients) {
			Intent intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "Coefficients");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menujour) {
			Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumois) {
			Intent intent = new Intent(this, ChoixMois.class);
			intent.putExtra("appeler", "CalculMois");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menumarche) {
			// Restarts this screen in threshold mode.
			ajustseuil = true;
			saisieDate = false;
			Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.prevision) {
			Intent intent = new Intent(this, Prevision.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.hauteurs) {
			Intent intent = new Intent(this, Attention.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.pashauteurs) {
			// Turns heights off and restarts this screen, which opens in date mode since
			// saisieDate stays set.
			hauteur = false;
			Intent intent = new Intent(this, CalculJour.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.essai) {
			Intent intent = new Intent(this, Essai.class);
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.parametres) {
			Intent intent = new Intent(this, Parametres.class);
			startActivity(intent);
			return true;

		} else if (item.getItemId() == R.id.goutsetcouleurs) {
			// The colour editor is started for a result with request code 0 and told which
			// activity called it; changecouleurs marks that colours may change.
			changecouleurs = true;
			Intent intent = new Intent(this, GoutsetCouleurs.class);
			intent.putExtra("activite", "CalculJour");
			startActivityForResult(intent, 0);
			return true;

		} else if (item.getItemId() == R.id.aideutil) {
			Intent intent = new Intent(this, AideUtil.class);
			intent.putExtra("aide", "CalculJour");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.apropos) {
			Intent intent = new Intent(this, Apropos.class);
			intent.putExtra("apropos", "CalculJour");
			startActivity(intent);
			return true;
		} else if (item.getItemId() == R.id.menuedition) {
			Context context = getApplicationContext();
			// From API 23 on, printing needs WRITE_EXTERNAL_STORAGE. Without it, the permission is
			// requested and printing waits for onRequestPermissionsResult. Older APIs print at
			// once.
			int currentapiVersion = Build.VERSION.SDK_INT;
			if (currentapiVersion >= 23) {
				int permissionsGranted = ActivityCompat.checkSelfPermission(
						context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
				if (permissionsGranted != PackageManager.PERMISSION_GRANTED) {
					Routines.debug("Appel permission");
					String[] permissions = new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE };
					ActivityCompat.requestPermissions(this, permissions, REQUEST_STORAGE);
					return true;
				}
				editionprint();
				return true;
			} else {
				editionprint();
				return true;
			}
		} else if (item.getItemId() == R.id.menucoefficientsannee) {
			Intent intent = new Intent(this, Choixanneecoeff.class);
			startActivity(intent);
			return true;
		}

		else if (item.getItemId() == R.id.quitter) {
			// Quit sends the user to the home screen with a MAIN and HOME intent; this activity
			// does not call finish.
			Intent startMain = new Intent();
			startMain.setAction(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			return true;

		}
		else if (item.getItemId() == R.id.alerte) {
			Intent intent = new Intent(this, Alerte.class);
			startActivity(intent);
			return true;
		}
		if (item.getItemId() == R.id.quitter) {
			Intent startMain = new Intent();
			startMain.setAction(Intent.ACTION_MAIN);
			startMain.addCategory(Intent.CATEGORY_HOME);
			startActivity(startMain);
			return true;

		} else
			return false;
	}

	/**
	 * Prints the ledition view through Print.print, passing the screen size minus 5 pixels
	 * converted to dp. A toast reports the outcome: "OK" means success, and any other string is
	 * appended to the failure message.
	 */
	private void editionprint() {
		Routines.debug("Début editionprint");
		View view = getWindow().findViewById(R.id.ledition);
		Context context = getApplicationContext();
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		int screenWidth = metrics.widthPixels;
		int screenHeight = metrics.heightPixels;
		screenWidth = Routines.convertPixelToDp(screenWidth - 5, context);
		screenHeight = Routines.convertPixelToDp(screenHeight - 5, context);
		String s = Print.print(view, screenWidth, screenHeight);
		if (s.equals("OK")) {
			Toast.makeText(CalculJour.this, getString(R.string.editionfaite), Toast.LENGTH_LONG).show();
		} else
			Toast.makeText(CalculJour.this, getString(R.string.editionko) + " " + s, Toast.LENGTH_LONG).show();
	}

	/**
	 * Keeps the picker's date in YY, MM and JJ, turning its 0-based month into a 1-based one;
	 * nothing is computed until OK.
	 */
	public void onDateChanged(DatePicker view, int year, int month, int day) {
		Routines.debug("onDateChanged " + year + month + day);
		YY = year;
		MM = month + 1;
		JJ = day;
	}

	/**
	 * Same conversion as onDateChanged, for a DatePickerDialog.
	 */
	public void onDateSet(DatePicker view, int year, int month, int day) {
		Routines.debug("onDateSet " + year + month + day);
		YY = year;
		MM = month + 1;
		JJ = day;
	}

	/**
	 * A horizontal swipe changes the day: left gives the next day, right the previous one. difX is
	 * cleared on each touch, so a tap does not change the day.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		float x = event.getX();
		float y = event.getY();
		switch (action) {
		// Returning true on ACTION_DOWN keeps the following move and up events coming to this
		// method.
		case MotionEvent.ACTION_DOWN:
			mDeltaX = x;
			difX = 0;
			return true;

		case MotionEvent.ACTION_MOVE:
			difX = x - mDeltaX;
			return true;
		case MotionEvent.ACTION_UP:
			Routines.debug("onTouchEvent x = " + x + " y = " + y);
			Calendar today = Calendar.getInstance();
			YYToday = today.get(Calendar.YEAR);
			MMToday = today.get(Calendar.MONTH);
			JJToday = today.get(Calendar.DATE);
			// The step starts from Maree's date, which Calcul_Jour keeps equal to the shown day,
			// and goes one Julian day forward or back.
			if (difX < 0) {
				double dj = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN,
						Maree.SS) + 1.0;
				int[] d = Routines.jdtodate(dj);
				YY = d[0];
				MM = d[1];
				JJ = d[2];
				Calcul();
			} else if (difX > 0) {
				double dj = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN,
						Maree.SS) - 1.0;
				int[] d = Routines.jdtodate(dj);
				YY = d[0];
				MM = d[1];
				JJ = d[2];
				Calcul();
			}

			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * Key listener of the threshold field. It always returns false, so the field still handles
	 * every key itself.
	 */
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		EditText mseuil = findViewById(R.id.mseuil);
		// Enter, once released, saves the typed threshold: empty or a blank gives 0, which removes
		// it. Feet are converted to metres. Text that is not a number changes nothing.
		if (event.getAction() == KeyEvent.ACTION_UP && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			Routines.debug("Traitement saisie seuil");
			// Only an empty string or a single space count as no threshold; two spaces fail
			// parsing and change nothing.
			String str = String.valueOf(mseuil.getText());
			double s;
			if (str.equals("") || str.equals(" "))
				s = 0.0;
			else
				try {
					s = Double.parseDouble(str);
				} catch (NumberFormatException e) {
					return false;
				}
			if (unitehauteur.equals("metres"))
				seuil = s;
			else
				seuil = Routines.convertmetrefeet(99.9, s);
			if (seuil == 0.0)
				SupSeuil(port);
			else
				SauveSeuil(port);
			Routines.debug("saisie seuil seuil = " + seuil);
			// edition redraws the day with the new threshold in place.
			edition();
		}

		return false;
	}

	/**
	 * Answers the request made from the print menu item: it prints only when the single requested
	 * permission was granted, and otherwise just logs.
	 */
	@Override
	public void onRequestPermissionsResult (int requestCode, String[] permissions, int[] grantResults) {
		Routines.debug("Début onRequestPermissionsResult");
		if (requestCode == REQUEST_STORAGE) {
			Routines.debug("requestCode == REQUEST_STORAGE");
			if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				editionprint();
			}
			else {
				Routines.debug("Permission refusée");
			}
		}
	}
}
