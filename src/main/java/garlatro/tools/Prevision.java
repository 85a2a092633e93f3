/*
 * Shows one day's tide curve for the port held in Maree's static settings and answers two kinds of
 * query: the water height at a typed time, or the times at which a typed height is reached.
 * onCreate, the day arrows, swipes and today buttons set YY/MM/JJ. Calcul_Jour copies that date
 * into Maree and reloads constituents, Calcul stores the day's four extremes, and edition fills
 * the date, sun and moon fields, sets the vertical scale and adds a Graph view whose onDraw paints
 * everything. Typed input goes through onKey to traitsaisie, which stores the
 * Routines.CalculPrevision result in rprevision; the drawing code and every day-change handler
 * read that array.
 */
package garlatro.tools;

import android.Manifest;
import android.app.Activity;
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
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * The activity is itself the click listener for the arrows, radio buttons and today buttons, and
 * the key listener for the three input fields, so each event lands in onClick or onKey.
 */
public class Prevision extends Activity implements View.OnClickListener, View.OnKeyListener {
    /**
     * X position of the last ACTION_DOWN; ACTION_MOVE measures difX against it.
     */
    private float mDeltaX;
    /**
     * Y of the touch start relative to the lecranprevision layout; ACTION_UP compares it with a
     * third of the screen height.
     */
    private float Ydebut;
    /**
     * Bottom and top of the graph's vertical scale in metres, set by edition and used by every
     * height-to-pixel formula in Graph. Starting the search at 0 and 99.99 lets the first real
     * height replace both bounds.
     */
    double ampli_max = 0;
    double ampli_mini = 99.99;
    /**
     * Net horizontal drag since ACTION_DOWN, reset to 0 there and updated on each ACTION_MOVE. On
     * ACTION_UP a negative value moves to the next day, a positive one to the previous day, and 0
     * does nothing.
     */
    private float difX;
    /**
     * Displayed date (MM 1-based) and today's date. MMToday keeps Calendar's 0-based month, so 1
     * is added wherever it meets a 1-based month. JJSemaine holds Calendar.DAY_OF_WEEK, 1 to 7.
     */
    static int JJSemaine, YY, MM, JJ, JJToday, MMToday, YYToday;
    /**
     * Times of the day's four extremes, copied by Calcul from Routines.calcul_maree; rechtypemaree
     * compares them with a clock hour after removing the summer or winter offset.
     */
    static double[] tmaree = new double[4];
    /**
     * Heights of those four extremes before the mean level is added; edition skips entries equal
     * to 0 or 99.99 when it builds the scale.
     */
    static double[] amplimaree = new double[4];
    /**
     * Direction flags for the extremes: rechtypemaree reads 1 at index i as water rising up to
     * tmaree[i] and falling after it.
     */
    static double[] sensmaree = new double[4];
    /**
     * Index 8 of the calcul_maree result; in this file it appears only in debug output.
     */
    static double amplimax ;
    double max = 0;
    double min = 0;
    /**
     * Extra divisor in every height-to-pixel formula; edition always sets it to 1, so the range
     * from ampli_mini to ampli_max fills the plot height.
     */
    int echelle = 1;
    /**
     * Shorter and longer screen side in pixels, whatever the orientation; the graph always spans
     * dimxecran across, with 10 px margins.
     */
    int dimxecran = 0;
    int dimyecran = 0;
    /**
     * Sunrise and sunset as decimal clock hours (7 h 30 gives 7.5); onDraw shades the night on
     * both sides of the graph from them.
     */
    double heureleversoleil = 0;
    double heurecouchersoleil = 0;
    /**
     * Set to the displayed date by edition to read the weekday.
     */
    static Calendar lc;
    /**
     * True when the AM radio button is chosen; it is read only in 12-hour ("anglais") time format.
     */
    private boolean am = true;
    /**
     * Last known text of the hour, minute and height fields. onKey compares new text with them to
     * see which field changed, and traitsaisie parses them; an empty string means the field is
     * unset.
     */
    String Sheureprevision = "";
    String Sminuteprevision = "";
    String Shauteurprevision = "";
    /**
     * Parsed query handed to Routines.CalculPrevision; Dhauteur is in metres, and 0 there asks for
     * the height at Iheure:Iminute rather than for crossing times.
     */
    int Iheure = 0;
    int Iminute = 0;
    double Dhauteur = 0;
    /**
     * Latest prediction: slot 0 holds a height in metres and slots 1 to 4 hold clock times in
     * decimal hours, 0 where unused. onDraw draws nothing while slot 0 is 0, treats a result with
     * only slot 1 set as a time query, and treats any other result as a height query.
     */
    double[] rprevision = {0, 0, 0, 0, 0};
    /**
     * One path reused for each filled strip under the curve; it is reset before each strip is
     * built.
     */
    Path wallpath = new Path();
    DecimalFormat f = new DecimalFormat();

    /**
     * Request code sent with the storage permission request and checked in
     * onRequestPermissionsResult to resume printing.
     */
    private static final int REQUEST_STORAGE = 0;

    /**
     * Wires the input row once and computes the first day. A nonzero date in Maree is required;
     * otherwise the user is sent to the Maree activity.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.prevision);
        Routines.debug("Début Prevision");
        // This local Calendar shadows the static lc and only records today's date, which edition
        // uses to choose which today button to show.
        Calendar lc = Calendar.getInstance();
        YYToday = lc.get(Calendar.YEAR);
        MMToday = lc.get(Calendar.MONTH);
        JJToday = lc.get(Calendar.DATE);
        // A 0 in any of Maree's date fields means no date has been chosen, so nothing is computed
        // here.
        if (Maree.YYYY != 0 && Maree.MM != 0 && Maree.JJ != 0) {
            YY = Maree.YYYY;
            MM = Maree.MM;
            JJ = Maree.JJ;

            TextView tport = findViewById(R.id.port);
            tport.setText(Maree.port);

            EditText eheure = findViewById(R.id.heureprevision);
            eheure.setText("");
            EditText eminute = findViewById(R.id.minuteprevision);
            eminute.setText("");
            EditText ehauteur = findViewById(R.id.hauteurprevision);
            ehauteur.setText("");
            TextView tunite = findViewById(R.id.unitehauteurprevision);
            // Only "feets" changes the unit label; in any other unit the layout's own text stays.
            if (Maree.unitehauteur.equals("feets")) {
                tunite.setText("ft");
            }
            // The AM/PM row is shown only in 12-hour ("anglais") time format.
            LinearLayout lampm = findViewById(R.id.lampmprevision);
            if (Maree.formatheures.equals("anglais")) {
                lampm.setVisibility(View.VISIBLE);
            } else {
                lampm.setVisibility(View.GONE);
            }
            RadioGroup rgap = findViewById(R.id.radioprevision);
            // The radio group is cleared and AM is then checked, so each start shows AM, matching
            // the am field's initial value.
            rgap.clearCheck();
            RadioButton ram = findViewById(R.id.amprevision);
            ram.setOnClickListener(this);
            RadioButton rpm = findViewById(R.id.pmprevision);
            rpm.setOnClickListener(this);
            ram.setChecked(true);
            // Calcul loads the day and ends in edition, which draws the graph and attaches the
            // remaining listeners.
            Calcul();
        } else {
            Intent intent = new Intent(this, Maree.class);
            this.startActivity(intent);
        }
    }
/*
Calcul de la maree du jour
 */
    void Calcul_Jour() {
        // Every Routines call and the Graph read Maree's static date, so the activity's YY/MM/JJ
        // go there before constituents are recomputed. Hour, minute, second and port are passed
        // unchanged.
        Maree.YYYY = YY;
        Maree.MM = MM;
        Maree.JJ = JJ;
        Routines.constituents(getApplicationContext(), Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS, Maree.port);
    }

    /**
     * Handles the day arrows, the AM/PM radios and the today buttons; each date change carries the
     * current prediction over to the new day before redrawing.
     */
    @Override
    public void onClick(View vue) {
        // Once the graph row has been laid out, its height minus 50 px becomes the plot height;
        // before layout getHeight returns 0 and hmax keeps its old value.
        LinearLayout lview = findViewById(R.id.lview);
        if (lview.getHeight() != 0)
            Maree.hmax = lview.getHeight() - 50;
        // Next day: the step is taken in Julian days and converted back with jdtodate, so month
        // and year ends roll over without special cases.
        if (vue.getId() == R.id.jsuivant) {
            double ddate = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS);
            int[] date = Routines.jdtodate(ddate + 1);
            YY = date[0];
            MM = date[1];
            JJ = date[2];
            EditText eheure = findViewById(R.id.heureprevision);
            eheure.setText("");
            EditText eminute = findViewById(R.id.minuteprevision);
            eminute.setText("");
            EditText ehauteur = findViewById(R.id.hauteurprevision);
            ehauteur.setText("");
            TextView tunite = findViewById(R.id.unitehauteurprevision);
            if (Maree.unitehauteur.equals("feets")) {
                tunite.setText("ft");
            }
            Calcul_Jour();
            // A nonzero slot 2 marks the last result as a height query, so the same height is
            // searched on the new day. Otherwise the time in slot 1 is kept and its height is
            // recomputed.
            if (rprevision[2] != 0) {
                Iheure = 0;
                Iminute = 0;
                Dhauteur = rprevision[0];
            } else {
                int[] heure = Routines.converheure(rprevision[1]);
                Iheure = heure[0];
                Iminute = heure[1];
                Dhauteur = 0;
            }
            rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
            ehauteur.setText(Routines.AffichmesureUS(rprevision[0], 0, 2, false));
            if (Shauteurprevision.equals("")) {
                int[] heure = Routines.converheure(rprevision[1]);
                // Maps a 0 to 23 hour to 1 to 12 for display: 0 gives 12, 13 gives 1, 12 stays 12.
                if (Maree.formatheures.equals("anglais")) heure[0] = (heure[0] + 11) % 12 + 1;
                eheure.setText(String.valueOf(heure[0]));
                eminute.setText(String.valueOf(heure[1]));
            }
            Calcul();
            edition();
        } else if (vue.getId() == R.id.jprecedant) {
            double ddate = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS);
            int[] date = Routines.jdtodate(ddate - 1);
            YY = date[0];
            MM = date[1];
            JJ = date[2];
            EditText eheure = findViewById(R.id.heureprevision);
            eheure.setText("");
            EditText eminute = findViewById(R.id.minuteprevision);
            eminute.setText("");
            EditText ehauteur = findViewById(R.id.hauteurprevision);
            ehauteur.setText("");
            TextView tunite = findViewById(R.id.unitehauteurprevision);
            if (Maree.unitehauteur.equals("feets")) {
                tunite.setText("ft");
            }
            Calcul_Jour();
            if (rprevision[2] != 0) {
                Iheure = 0;
                Iminute = 0;
                Dhauteur = rprevision[0];
            } else {
                int[] heure = Routines.converheure(rprevision[1]);
                Iheure = heure[0];
                Iminute = heure[1];
                Dhauteur = 0;
            }
            rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
            ehauteur.setText(Routines.AffichmesureUS(rprevision[0], 0, 2, false));
            if (Shauteurprevision.equals("")) {
                int[] heure = Routines.converheure(rprevision[1]);
                if (Maree.formatheures.equals("anglais")) heure[0] = (heure[0] + 11) % 12 + 1;
                eheure.setText(String.valueOf(heure[0]));
                eminute.setText(String.valueOf(heure[1]));
            }
            Calcul();
            edition();
        } else if (vue.getId() == R.id.amprevision) {
            am = true;
            traitsaisie();
        } else if (vue.getId() == R.id.pmprevision) {
            am = false;
            traitsaisie();
        }
        // Jumps back to today. MM++ turns Calendar's 0-based month into the 1-based month Maree
        // uses, and Maree's date is set directly because Calcul copies YY/MM/JJ in again.
        if (vue.getId() == R.id.todayapres || vue.getId() == R.id.todayavant) {
            Calendar lc = Calendar.getInstance();
            YYToday = lc.get(Calendar.YEAR);
            MMToday = lc.get(Calendar.MONTH);
            JJToday = lc.get(Calendar.DATE);
            JJ = JJToday;
            YY = YYToday;
            MM = MMToday;
            MM++;
            Maree.YYYY = YY;
            Maree.MM = MM;
            Maree.JJ = JJ;
            // A prediction shown is carried over to today, as with the day buttons.
            if (rprevision[0] != 0) {
                int[] heure = Routines.converheure(rprevision[1]);
                // Slot 2 nonzero means a height query, so the same height is searched again;
                // otherwise the height is recomputed at the kept time.
                if (rprevision[2] != 0) rprevision = Routines.CalculPrevision(0, 0, rprevision[0]);
                else rprevision = Routines.CalculPrevision(heure[0], heure[1], 0);
                // Only the height field is refreshed here; the hour and minute fields keep their
                // text.
                EditText ehauteur = findViewById(R.id.hauteurprevision);
                ehauteur.setText(Routines.AffichmesureUS(rprevision[0], 0, 2, false));
            }
            Calcul();
            edition();
        }
    }

    public void Calcul() {
        Calcul_Jour();
        // calcul_maree packs the day into one array: indices 0 to 3 are extreme times, 4 to 7
        // their heights, 8 goes to amplimax, and 9 to 12 are the direction flags. The loop unpacks
        // the three groups of four in step.
        double mareejour[] = Routines.calcul_maree(getApplicationContext(), Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS, Maree.port);
        for (int i = 0; i < tmaree.length; i++) {
            tmaree[i] = mareejour[i];
            amplimaree[i] = mareejour[i + 4];
            sensmaree[i] = mareejour[i + 9];
        }
        amplimax = mareejour[8];
        edition();
    }

    /**
     * Refreshes everything that depends on the displayed date, then adds a Graph view. It uses the
     * extremes that Calcul last stored, so the two run for the same date.
     */
    void edition() {
        int[] levercouchersoleil, heurelevercoucherlune;
        double fractionlune;
        Context context = getApplicationContext();
        double ratio = 1;
        double dimratio, dimdefaut;
        // Text and box scale factor: the shorter stored screen side divided by a reference, 1184
        // when that side is the height and 768 when it is the width. A 1080 x 2340 portrait screen
        // gives 1080 / 768 ≈ 1.41; an unknown size gives 1.
        if (Maree.hauteurecran < Maree.largeurecran) {
            dimratio = Maree.hauteurecran;
            dimdefaut = 1184.0;
        } else {
            dimratio = Maree.largeurecran;
            dimdefaut = 768.0;
        }
        ratio = dimratio / dimdefaut;
        if (Maree.largeurecran == 0 || Maree.hauteurecran == 0) ratio = 1;
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int hauteur = metrics.heightPixels;
        int largeur = metrics.widthPixels;
        // dimxecran always gets the shorter side, so sizes do not change when the device rotates.
        if (hauteur <= largeur) {
            dimxecran = hauteur;
            dimyecran = largeur;
        } else {
            dimxecran = largeur;
            dimyecran = hauteur;
        }

        LinearLayout l = findViewById(R.id.lastro);
        // Minimum widths as fractions of the short side: 25 % for the sun and moon panel, 37.5 %
        // for the input panel, and 25 % (0.75 / 3) for each label and field column. A 1080 px side
        // gives 270, 405 and 270.
        l.setMinimumWidth((int) (0.25 * dimxecran));
        l = findViewById(R.id.lsaisie);
        l.setMinimumWidth((int) (0.375 * dimxecran));
        TextView t = findViewById(R.id.theureprevision);
        t.setWidth((int) (0.75 * dimxecran / 3.0));
        TextView th = findViewById(R.id.thauteurprevision);
        th.setWidth((int) (0.75 * dimxecran / 3.0));
        l = findViewById(R.id.lheureprevision);
        l.setMinimumWidth((int) (0.75 * dimxecran / 3.0));
        l = findViewById(R.id.lhauteurprevision);
        l.setMinimumWidth((int) (0.75 * dimxecran / 3.0));
        EditText eheure = findViewById(R.id.heureprevision);
        // Key listeners are attached again on every refresh; onKey then tracks what is typed.
        eheure.setOnKeyListener(this);
        EditText eminute = findViewById(R.id.minuteprevision);
        eminute.setOnKeyListener(this);
        EditText ehauteur = findViewById(R.id.hauteurprevision);
        ehauteur.setOnKeyListener(this);
        l = findViewById(R.id.lview);
        Routines.debug("Hauteur graphique = " + l.getHeight());
        // The measured graph height is kept in Maree.previsionheight and saved only when it
        // changes, so a later visit can size the plot before layout has run. The last fallback is
        // a third of the long side.
        if (l.getHeight() != 0) {
            if (Maree.previsionheight != l.getHeight()) {
                Maree.previsionheight = l.getHeight();
                Routines.SauveParametres(context);
            }
            Maree.hmax = l.getHeight();
        } else {
            if (Maree.previsionheight != 0)
                Maree.hmax = Maree.previsionheight;
        }
        if (Maree.hmax == 0) Maree.hmax = dimyecran / 3;
        TextView tdate = this.findViewById(R.id.libdate);
        lc = Calendar.getInstance();
        lc.set(Calendar.YEAR, Maree.YYYY);
        // Calendar.MONTH is 0-based, hence Maree.MM - 1.
        lc.set(Calendar.MONTH, Maree.MM - 1);
        lc.set(Calendar.DATE, Maree.JJ);

        JJSemaine = lc.get(Calendar.DAY_OF_WEEK);
        Resources res = getResources();
        // DAY_OF_WEEK (1 to 7) is used directly as an index into Maree.JourSemaine, while month
        // names use MM - 1.
        Maree.JJSemaine = res.getString(Maree.JourSemaine[JJSemaine]);
        Maree.moisS = res.getString(Maree.mois[Maree.MM - 1]);
        Routines.debug("Calcul_Jour JJSemaine = " + JJSemaine + " mois = " + Maree.MM);
        tdate.setTextSize((int) (17 * ratio));
        // formatdates sets the order: "jjiiaa" and "iijjaa" print the month as a number, day first
        // or month first; "jjmmaa" puts the month name after the day; any other value gives
        // weekday, month name, day and year.
        switch (Maree.formatdates) {
            case "jjiiaa":
                tdate.setText(Maree.JJSemaine + " " + Maree.JJ + "-" + Maree.MM + "-" + Maree.YYYY);
                break;
            case "iijjaa":
                tdate.setText(Maree.JJSemaine + ", " + Maree.MM + "-" + Maree.JJ + "-" + Maree.YYYY);
                break;
            case "jjmmaa":
                tdate.setText(Maree.JJSemaine + " " + Maree.JJ + " " + Maree.moisS + " " + Maree.YYYY);
                break;
            default:
                tdate.setText(Maree.JJSemaine + ", " + Maree.moisS + " " + Maree.JJ + ", " + Maree.YYYY);
                break;
        }
        int shiveete;
        // Whole-hour offset for the displayed date, summer or winter; the int cast drops any
        // fraction of an hour.
        String hete = Routines.hiverete(Maree.YYYY, Maree.MM, Maree.JJ);
        if (hete.equals("ete")) {
            shiveete = (int) Maree.heureete;
        } else {
            shiveete = (int) Maree.heurehiver;
        }
        levercouchersoleil = Routines.levercouchersoleil(0, Maree.YYYY, Maree.MM, Maree.JJ, Maree.latitude, Maree.longitude, shiveete);
        t = this.findViewById(R.id.leversoleil);
        String hls = Routines.tradheure(levercouchersoleil[3], levercouchersoleil[4]);
        // Rise and set are also kept as decimal hours for the night shading: 7 h 45 gives 7.75.
        heureleversoleil = levercouchersoleil[3];
        heureleversoleil += levercouchersoleil[4] / 60.0;
        t.setText(hls);
        levercouchersoleil = Routines.levercouchersoleil(1, Maree.YYYY, Maree.MM, Maree.JJ, Maree.latitude, Maree.longitude, shiveete);
        String hcs = Routines.tradheure(levercouchersoleil[3], levercouchersoleil[4]);
        heurecouchersoleil = levercouchersoleil[3];
        heurecouchersoleil += levercouchersoleil[4] / 60.0;
        t = this.findViewById(R.id.couchersoleil);
        t.setText(hcs);

        int heurediff = (int) Maree.heurehiver;
        if (hete.equals("ete"))
            heurediff = (int) Maree.heureete;
        double JJJ = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0);
        // The moon routine gets the negated offset. Its result holds rise at indices 3 to 5 and
        // set at 7 to 9, and an all-zero triple is shown as blank text instead of a time.
        heurelevercoucherlune = levercoucherlune.Init(Maree.latitude, Maree.longitude, -heurediff, Maree.YYYY, Maree.MM, Maree.JJ);
        t = this.findViewById(R.id.leverlune);
        String leverlune;
        if (heurelevercoucherlune[3] == 0 && heurelevercoucherlune[4] == 0 && heurelevercoucherlune[5] == 0) {
            leverlune = "       ";
        } else {
            leverlune = Routines.tradheure(heurelevercoucherlune[3], heurelevercoucherlune[4]);
        }
        t.setText(leverlune);
        t = this.findViewById(R.id.coucherlune);
        String coucherlune;
        if (heurelevercoucherlune[7] == 0 && heurelevercoucherlune[8] == 0 && heurelevercoucherlune[9] == 0) {
            coucherlune = "       ";
        } else {
            coucherlune = Routines.tradheure(heurelevercoucherlune[7], heurelevercoucherlune[8]);
        }
        t.setText(coucherlune);

        String phaseJour;
        int MM = Maree.MM;
        int YY = Maree.YYYY;
        int jj = Maree.JJ;
        int j;
        double fulljls;
        j = 1;
        double prochaineNL;

        // Phase 1 is computed from the displayed date, and the offset is added in days: 2 h gives
        // 2 / 24 ≈ 0.083 d.
        double nNL = Routines.callune(j, jj, MM, YY)[0] + shiveete / 24.0;
        Routines.debug("Nouvelle lune0 JJ = " + nNL + " JJJ = " + JJJ);
        prochaineNL = nNL;
        fulljls = JJJ;
        // Recule de 15 jours jusqu'à trouver une nouvelle lune antérieure au jour affiché
        while (nNL > JJJ) {
            Routines.debug("Nouvelle lune JJ = " + nNL + " JJJ = " + JJJ);
            fulljls = fulljls - 15.0;
            int[] dNL = Routines.jdtodate(fulljls);
            YY = dNL[0];
            MM = dNL[1];
            jj = dNL[2];
            // When the loop ends, nNL is the first result at or before the displayed midnight and
            // prochaineNL is the result from the step before it; if the loop never runs, both hold
            // the same value.
            prochaineNL = nNL;
            nNL = Routines.callune(j, jj, MM, YY)[0] + shiveete / 24.0;
        }
        Routines.debug("Affich " + nNL);
        // Phases 2, 3 and 4 are computed from the same date that produced nNL and shifted by the
        // same offset.
        double nPQ = Routines.callune(2, jj, MM, YY)[0] + shiveete / 24.0;
        double nPL = Routines.callune(3, jj, MM, YY)[0] + shiveete / 24.0;
        double nDQ = Routines.callune(4, jj, MM, YY)[0] + shiveete / 24.0;

        // phaseJour names the interval that holds the displayed midnight: from nNL up to nPQ gives
        // "NL", from nPQ up to nPL gives "PQ", from nPL up to nDQ gives "PL", and any other day
        // falls through to "DQ".
        if (nNL <= JJJ && nPQ > JJJ)
            phaseJour = "NL";
        else if (nPQ <= JJJ && nPL > JJJ)
            phaseJour = "PQ";
        else if (nPL <= JJJ && nDQ > JJJ)
            phaseJour = "PL";
        else
            phaseJour = "DQ";
        fractionlune = Routines.fractionlune(Maree.YYYY, Maree.MM, Maree.JJ);
        ImageView image = this.findViewById(R.id.imagelune);
        // dateNL is the displayed date itself. Phase is set only when a phase falls on that
        // calendar day; phase 1 matches either nNL or prochaineNL, and a later check wins if two
        // match.
        int[] dateNL = Routines.jdtodate(JJJ);
        int[] dateNLS = Routines.jdtodate(nNL);
        int[] dateNPQ = Routines.jdtodate(nPQ);
        int[] dateNPL = Routines.jdtodate(nPL);
        int[] dateNDQ = Routines.jdtodate(nDQ);
        int[] dateNLNL = Routines.jdtodate(prochaineNL);
        String Phase = "";
        if ((dateNL[0] == dateNLS[0] && dateNL[1] == dateNLS[1] && dateNL[2] == dateNLS[2]) ||
                (dateNL[0] == dateNLNL[0] && dateNL[1] == dateNLNL[1] && dateNL[2] == dateNLNL[2])) {
            Phase = "NL";
        }
        if (dateNL[0] == dateNPQ[0] && dateNL[1] == dateNPQ[1] && dateNL[2] == dateNPQ[2]) {
            Phase = "PQ";
        }
        if (dateNL[0] == dateNPL[0] && dateNL[1] == dateNPL[1] && dateNL[2] == dateNPL[2]) {
            Phase = "PL";
        }
        if (dateNL[0] == dateNDQ[0] && dateNL[1] == dateNDQ[1] && dateNL[2] == dateNDQ[2]) {
            Phase = "DQ";
        }
        Routines.debug("Lune JJJ = " + JJJ + " phaseLune = " + phaseJour + " JJNL = " + nNL +
                " JJPQ = " + nPQ + " JJPL = " + nPL + " JJDQ = " + nDQ + " prochaineNL = " + prochaineNL +
                " Phase = " + Phase);
        Routines.dessinfractlune(context, image, fractionlune, phaseJour, Phase);
        ImageButton ijprecedant = findViewById(R.id.jprecedant);
        ijprecedant.setMinimumWidth(200);
        ijprecedant.setOnClickListener(this);
        ImageButton ijsuivant = findViewById(R.id.jsuivant);
        ijsuivant.setMinimumWidth(200);
        ijsuivant.setOnClickListener(this);
        Button today = findViewById(R.id.todayavant);
        Button todayap = findViewById(R.id.todayapres);
        // MMToday + 1 makes both months 1-based, and both Julian days are taken at midnight, so
        // only the day is compared.
        double jdtoday = Routines.JourJulien(YYToday, MMToday + 1, JJToday, 0, 0, 0);
        double jdaffich = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0);
        today.setTextSize((int) (10 * ratio));
        today.setWidth((int) (110 * ratio));
        todayap.setTextSize((int) (10 * ratio));
        todayap.setWidth((int) (110 * ratio));
        today.setVisibility(View.VISIBLE);
        todayap.setVisibility(View.VISIBLE);
        // At most one today button is shown: todayavant when the displayed day is in the future,
        // todayapres when it is in the past, and neither on today itself.
        if (jdtoday < jdaffich) {
            today.setText(res.getString(R.string.aujourdhui));
            today.setBackgroundColor(Color.rgb(0, 128, 255));
            today.setOnClickListener(this);
            todayap.setVisibility(View.GONE);
            todayap.setBackgroundColor(Color.BLUE);
        }
        if (jdtoday == jdaffich) {
            today.setVisibility(View.GONE);
            today.setBackgroundColor(Color.BLUE);
            todayap.setVisibility(View.GONE);
            todayap.setBackgroundColor(Color.BLUE);
        }
        if (jdtoday > jdaffich) {
            today.setVisibility(View.GONE);
            today.setBackgroundColor(Color.BLUE);
            todayap.setText(res.getString(R.string.aujourdhui));
            todayap.setBackgroundColor(Color.rgb(0, 128, 255));
            todayap.setOnClickListener(this);
        }
        double wampli_max, wampli_mini;
        // For "TideUS" and "World" the scale comes from the day's extremes plus the mean level,
        // and the bounds are pushed out to whole units. Extremes of 0.3 and 4.2 m give round(4.7)
        // = 5 and round(-0.2) = 0, a 0 to 5 m scale.
        if (Maree.Appli.equals("TideUS") || Maree.Appli.equals("World")) {
            ampli_max = 0;
            ampli_mini = 99.99;

            for (int i = 0; i < 4; i++) {
                if (amplimaree[i] != 0 && amplimaree[i] != 99.99) {
                    double ampli = amplimaree[i] + Maree.niveau_moyen;
                    if (ampli > ampli_max) ampli_max = ampli;
                    if (ampli < ampli_mini) ampli_mini = ampli;
                }
            }
            wampli_max = ampli_max;
            wampli_mini = ampli_mini;
            ampli_max = Math.round(ampli_max + 0.5);
            ampli_mini = Math.round(ampli_mini - 0.5);
            echelle = 1;
            max = (int) Math.round(wampli_max);
            min = (int) Math.round(wampli_mini);

        } else {
            // Any other app uses a fixed scale from 0 to twice the mean level, rounded up: a mean
            // level of 4.6 m gives 0 to 10 m.
            ampli_mini = 0;
            wampli_max = Math.ceil(Maree.niveau_moyen * 2);
            wampli_mini = ampli_mini;
            ampli_max = wampli_max;
            echelle = 1;
            max = (int) Math.round(wampli_max);
            min = (int) Math.round(wampli_mini);
        }
        Routines.debug("edition amplimax = " + amplimax + " ampli_max = " + ampli_max + " ampli_mini = " + ampli_mini + " max = " + max + " min = " + min + " wampli_max = " + wampli_max + " wampli_mini = " + wampli_mini + " echelle = " + echelle);
        FrameLayout fm = findViewById(R.id.main_view);
        // The new Graph reads the fields set above each time it draws.
        fm.addView(new Graph(this));
    }

    /**
     * View that paints the graph for Maree's displayed date. Every size and position comes from
     * the activity's fields (dimxecran, ampli_max, ampli_mini, echelle, sun times, rprevision) and
     * Maree's statics, all set by edition beforehand.
     */
    public class Graph extends View {
        /**
         * A single Paint serves every step, and colour, style, width, text size and path effect
         * carry over between steps; that is why each step sets them before drawing.
         */
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public Graph(Context context) {
            super(context);
            mPaint.setColor(Color.BLACK);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            Routines.debug("Début onDraw");
            super.onDraw(canvas);
            Resources res = getResources();
            double ratio = 1;
            double dimratio, dimdefaut;
            if (Maree.hauteurecran < Maree.largeurecran) {
                dimratio = Maree.hauteurecran;
                dimdefaut = 1184.0;
            } else {
                dimratio = Maree.largeurecran;
                dimdefaut = 768.0;
            }
            ratio = dimratio / dimdefaut;
            if (Maree.largeurecran == 0 || Maree.hauteurecran == 0) ratio = 1;
            // Text size of the prediction labels (25 px at ratio 1), also used as the height of
            // their white boxes.
            int hmini10 = (int) (25*ratio);
            double tps;
            double ordonnee;
            int ycoord, xcoord;
            int xcoordprec = 0, ycoordprec = 0;
            canvas.drawPath(wallpath, mPaint);
            mPaint.setColor(Color.WHITE);
            mPaint.setStyle(Paint.Style.FILL);
            // White background covering the stored screen width and the plot height.
            canvas.drawRect(0, 0, Maree.largeurecran, Maree.hmax, mPaint);

            String hete = Routines.hiverete(Maree.YYYY, Maree.MM, Maree.JJ);
            // décalage horaire exprimé en demi-heures
            int shiveete;
            if (hete.equals("ete")) {
                shiveete = (int) (Maree.heureete * 2);
            } else {
                shiveete = (int) (Maree.heurehiver * 2);
            }
            Routines.debug("CalculJour max = " + max + " ampli_max = " + ampli_max + " min = " + min + " ampli_mini = " + ampli_mini + " echelle = " + echelle);
            mPaint.setColor(0x550000ff);
            // Night shading: translucent blue from the left margin to sunrise and from sunset to
            // the right margin. Hours map to x as 10 + (dimxecran - 20) * h / 24, so on a 1080 px
            // side 6 h gives 275 and 18 h gives 805.
            canvas.drawRect(10, 10, (int) ((dimxecran - 20) * heureleversoleil / 24.0 + 10), Maree.hmax - 10, mPaint);
            canvas.drawRect((int) ((dimxecran - 20) * heurecouchersoleil / 24.0 + 10), 10,
                    dimxecran - 10, Maree.hmax - 10, mPaint);

            // 49 samples at half-hour steps. tps removes the offset (in half-hours) before calling
            // amplitude, and x adds it back, so x always covers clock hours 0 to 24. With a 2 h
            // offset (shiveete 4), i = 0 gives tps = -2 and x = 10.
            for (int i = 0; i <= 48; i++) {
                tps = (i - shiveete) / 2.0;
                double lastro = Routines.amplitude(tps, Maree.port) + Maree.niveau_moyen;
                xcoord = (int) ((dimxecran - 20) * (tps + shiveete / 2.0) / 24.0 + 10);
                // Height-to-pixel rule used throughout: ampli_mini sits at hmax - 10 and ampli_max
                // at 10. With hmax 600 and a 0 to 5 m scale, 2.5 m lands at 600 - 10 - 580 * 0.5 =
                // 300.
                ycoord = (int) (Maree.hmax - 10 - (Maree.hmax - 20) * (lastro -
                        ampli_mini) / (ampli_max - ampli_mini) / echelle);
                // From the second sample on, each step draws a green segment and fills the strip
                // under it down to the baseline; the +2 keeps the fill just below the line.
                if (i != 0) {
                    mPaint.setColor(Color.GREEN);
                    mPaint.setStrokeWidth(5);
                    canvas.drawLine(xcoordprec, ycoordprec, xcoord, ycoord, mPaint);
                    mPaint.setColor(0xbb0000ff);
                    mPaint.setStyle(Paint.Style.FILL);
                    wallpath.reset();
                    wallpath.moveTo(xcoordprec, Maree.hmax - 10);
                    wallpath.lineTo(xcoordprec, ycoordprec + 2);
                    wallpath.lineTo(xcoord, ycoord + 2);
                    wallpath.lineTo(xcoord, Maree.hmax - 10);
                    wallpath.lineTo(xcoordprec, Maree.hmax - 10);
                    canvas.drawPath(wallpath, mPaint);
                }
                xcoordprec = xcoord;
                ycoordprec = ycoord;
            }
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1);
            double mmpd, amini;
            // Outside metres mode the loop runs over converted bounds, and each step i passes
            // through the same conversion that traitsaisie applies to feet input before its y is
            // computed, so grid and curve share the metre scale.
            if (Maree.unitehauteur.equals("metres")) {
                mmpd = ampli_max;
                amini = ampli_mini;
            } else {
                mmpd = Routines.convertmetrefeet(ampli_max, 0);
                amini = Routines.convertmetrefeet(ampli_mini, 0);
            }
            int mm = (int) mmpd;
            int mini = (int) amini;
            for (int i = mini; i < mm + 1; i++) {
                if (Maree.unitehauteur.equals("metres")) {
                    ordonnee = i;
                } else {
                    ordonnee = Routines.convertmetrefeet(99.9, i);
                }
                ycoord = (int) (Maree.hmax - 10 - (Maree.hmax - 20) * (ordonnee - ampli_mini) / (ampli_max - ampli_mini) / echelle);
                if (ordonnee == 0)
                    mPaint.setStrokeWidth(3);
                else
                    mPaint.setStrokeWidth(1);
                mPaint.setColor(Color.BLACK);
                canvas.drawLine(10, ycoord, dimxecran - 10, ycoord, mPaint);
                mPaint.setTextSize((int) (28 * ratio));
                mPaint.setColor(Color.WHITE);
                // Labels go on step 1 and on every even step except 0; the 0 line is left
                // unlabelled and drawn 3 px wide instead of 1.
                if ((i % 2 == 0 || i == 1) && i != 0) {
                    canvas.drawText(Routines.Affichmesure(0, i, 2, true), 15, ycoord, mPaint);
                }
            }

            mPaint.setStrokeWidth(1);
            xcoord = 10;
            // 25 vertical lines, one per hour. The step is the integer (dimxecran - 20) / 24, for
            // example 44 px on a 1080 px side.
            for (int i = 0; i < 25; i++) {
                mPaint.setColor(Color.BLACK);
                canvas.drawLine(xcoord, 10, xcoord, Maree.hmax - 10, mPaint);
                // Even hours get a label, and decalage moves it left to centre it over its line:
                // hour 0 is pushed right and hour 24 further left, so neither runs off the plot.
                if (i % 2 == 0) {
                    String heure;
                    int heurebis;
                    int decalage = (int) (8 * ratio);
                    if (i == 0) {
                        decalage = (int) (-6 * ratio);
                    } else if (i == 24) {
                        decalage = (int) (22 * ratio);
                    } else if (i >= 10) {
                        decalage = (int) (12 * ratio);
                    }
                    // 12-hour labels: 0 shows 12 AM, 2 to 10 keep their number with AM, 12 shows
                    // 12 PM, and 14 to 24 lose 12 with PM, so 24 is drawn as 12 PM.
                    if (Maree.formatheures.equals("anglais")) {
                        if (i > 11) {
                            heure = " PM";
                            if (i != 12) {
                                heurebis = i - 12;
                            } else {
                                heurebis = i;
                            }
                        } else {
                            heure = "AM";
                            if (i == 0)
                                heurebis = 12;
                            else
                                heurebis = i;
                        }
                    } else {
                        heure = "";
                        heurebis = i;
                    }
                    mPaint.setColor(Color.WHITE);
                    mPaint.setTextSize((int) (28 * ratio));
                    canvas.drawText(String.valueOf(heurebis), xcoord - decalage, Maree.hmax - (int) (15 * ratio), mPaint);
                    mPaint.setTextSize((int) (15 * ratio));
                    // After a two-digit number the AM/PM suffix is placed further right.
                    if (heurebis < 10)
                        canvas.drawText(heure, xcoord - decalage + (int) (15 * ratio), Maree.hmax - (int) (15 * ratio), mPaint);
                    else
                        canvas.drawText(heure, xcoord - decalage + (int) (30 * ratio), Maree.hmax - (int) (15 * ratio), mPaint);
                }
                xcoord += (dimxecran - 20) / 24;
            }
            mPaint.setTextSize((int) (24 * ratio));
            // Affichage heure
            Calendar lc = Calendar.getInstance();
            int YY = lc.get(Calendar.YEAR);
            int MM = lc.get(Calendar.MONTH);
            int JJ = lc.get(Calendar.DATE);
            // The now marker appears only when the displayed date is today; MM + 1 again adjusts
            // Calendar's 0-based month.
            if (YY == Maree.YYYY && MM + 1 == Maree.MM && JJ == Maree.JJ) {
                int HH = lc.get(Calendar.HOUR_OF_DAY);
                int MN = lc.get(Calendar.MINUTE);
                double tps2 = HH;
                tps2 += MN / 60.0;
                mPaint.setColor(Color.RED);
                mPaint.setStrokeWidth(3);
                xcoord = (int) ((dimxecran - 20) * tps2 / 24.0 + 10);
                canvas.drawLine(xcoord, 90, xcoord, Maree.hmax - 10, mPaint);
                if (Maree.hauteur) {
                    // amplitude gets the clock time minus the current offset, as in the sampling
                    // loop above.
                    double lastro = Routines.amplitude(tps2 - (hete.equals("ete") ? Maree.heureete : Maree.heurehiver), Maree.port) + Maree.niveau_moyen;
                    int xboite = xcoord - 40;
                    // The box is kept on the plot: its x is clamped between 7 and dimxecran - 90.
                    if (xboite < 7) xboite = 7;
                    if (xboite > dimxecran - 90) xboite = dimxecran - 90;
                    ycoord = (int) (85*ratio);
                    f.setMaximumFractionDigits(2);
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    // The 12-hour format needs a wider box for the AM/PM text. The white fill is
                    // drawn first and the red outline afterwards, one pixel outside it.
                    if (Maree.formatheures.equals("anglais")) {
                        canvas.drawRect(xboite - (int)(11*ratio), ycoord - (int)(41*ratio), xboite + (int)(115*ratio),
                                ycoord + (int)(11*ratio), mPaint);
                    } else {
                        canvas.drawRect(xboite - (int)(6*ratio), ycoord - (int)(41*ratio), xboite + (int)(97*ratio),
                                ycoord + (int)(7*ratio), mPaint);
                    }
                    mPaint.setColor(Color.BLACK);
                    int x = xboite;
                    int y = ycoord;
                    canvas.drawText(" " + Routines.Affichmesure(lastro, 0, 2, true), x, y, mPaint);
                    String hls = Routines.tradheure(HH, MN);
                    if (Maree.formatheures.equals("anglais")) {
                        canvas.drawText(hls, x - (int)(11*ratio), y - (int)(20*ratio), mPaint);
                    } else {
                        canvas.drawText(hls, x + (int)(4*ratio), y - (int)(20*ratio), mPaint);
                    }
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setColor(Color.RED);
                    if (Maree.formatheures.equals("anglais")) {
                        canvas.drawRect(x - (int)(12*ratio), y - (int)(42*ratio), x + (int)(116*ratio), y + (int)(12*ratio), mPaint);
                    } else {
                        canvas.drawRect(x - (int)(7*ratio), y - (int)(42*ratio), x + (int)(98*ratio), y + (int)(8*ratio), mPaint);
                    }
                }
            }
            // Optional dashed red line at the mean level; the path effect is cleared just below so
            // later strokes are solid.
            if (Maree.indicationmimaree) {
                mPaint.setStyle(Paint.Style.STROKE);
                DashPathEffect dashPath = new DashPathEffect(new float[]{10, 20}, 0);
                mPaint.setPathEffect(dashPath);
                mPaint.setColor(Color.RED);
                mPaint.setStrokeWidth(4);
                ycoord = (int) (Maree.hmax - 10 - (Maree.hmax - 20) * (Maree.niveau_moyen - ampli_mini) / (ampli_max - ampli_mini) / echelle);
                canvas.drawLine(10, ycoord, dimxecran - 10, ycoord, mPaint);
            }
            mPaint.setStyle(Paint.Style.FILL);
            mPaint.setPathEffect(null);
            mPaint.setColor(Color.BLACK);
            mPaint.setStrokeWidth(1);
            // The threshold is shown when a nonzero seuil is set to be displayed, or while
            // ajustseuil is on, even with seuil 0.
            if ((Maree.seuil != 0 && Maree.affichseuil) || Maree.ajustseuil){
                mPaint.setColor(Color.RED);
                mPaint.setTextSize((int) (28 * ratio));
                int x = Maree.largeurecran / 2 - (10 * hmini10);
                int y = (int) (35 * ratio);
                String Mess = res.getString(R.string.attention1);
                canvas.drawText(Mess, x, y, mPaint);
                mPaint.setColor(Color.GREEN);
                mPaint.setStrokeWidth(3);
                ycoord = (int) (Maree.hmax - 10 - (Maree.hmax - 20) * (Maree.seuil -
                        ampli_mini) / (ampli_max - ampli_mini) / echelle);
                mPaint.setStrokeWidth(4);
                canvas.drawLine(10, ycoord, dimxecran - 10, ycoord, mPaint);
                mPaint.setStrokeWidth(1);
                // Hour 0, minute 0 and the threshold as height ask CalculPrevision for the
                // crossing times, returned in slots 1 to 4 as for a typed height query.
                double[] rsprov = Routines.CalculPrevision(0, 0, Maree.seuil);
                double dec_x = 0;
                for (int j = 1; j < 5; j++) {
                    if (rsprov[j] != 0) {
                        xcoord = (int) ((dimxecran - 20) * rsprov[j] / 24.0 + 10) - 15;
                        if (xcoord < 15) xcoord = 15;
                        if (xcoord > dimxecran - 100) xcoord = dimxecran - 100;
                        f.setMaximumFractionDigits(2);
                        mPaint.setTextSize((int) (24 * ratio));
                        int[] heure = Routines.converheure(rsprov[j]);
                        String hls = Routines.tradheure(heure[0], heure[1]);
                        // Rising crossings are labelled 15*ratio above the line and falling ones y
                        // (35*ratio) below it; the text is blue when rising and red when falling.
                        boolean typemontante = rechtypemaree(rsprov[j]);
                        if (typemontante) dec_x = -(int)(15*ratio);
                        else dec_x = y;
                        mPaint.setColor(Color.WHITE);
                        mPaint.setStyle(Paint.Style.FILL);
                        canvas.drawRect(xcoord - (int)(15*ratio), (int) (ycoord + dec_x - (int)(27*ratio)), xcoord + (int)(110*ratio),
                                (int) (ycoord + dec_x + (int)(7*ratio)), mPaint);
                        mPaint.setStyle(Paint.Style.STROKE);
                        mPaint.setColor(Color.GREEN);
                        canvas.drawRect(xcoord - (int)(16*ratio), (int) (ycoord + dec_x - (int)(28*ratio)), xcoord + (int)(111*ratio),
                                (int) (ycoord + dec_x + (int)(8*ratio)), mPaint);
                        if (typemontante)
                            mPaint.setColor(Color.BLUE);
                        else
                            mPaint.setColor(Color.RED);
                        mPaint.setStyle(Paint.Style.FILL);
                        if (Maree.formatheures.equals("anglais")) {
                            canvas.drawText(hls, xcoord - (int)(15*ratio), (int) (ycoord + dec_x), mPaint);
                        } else {
                            canvas.drawText(hls, xcoord, (int) (ycoord + dec_x), mPaint);
                        }
                    }
                }
                // With heights enabled, a boxed caption and the threshold value are centred near
                // the bottom of the plot.
                if (Maree.hauteur){
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.WHITE);
                    canvas.drawRect(Maree.largeurecran/2 - (int)(110*ratio), Maree.hmax - (int)(93*ratio), Maree.largeurecran/2 + (int)(110*ratio),
                            Maree.hmax - (int)(57*ratio), mPaint);
                    mPaint.setStyle(Paint.Style.STROKE);
                    mPaint.setStrokeWidth(3);
                    mPaint.setColor(Color.GREEN);
                    canvas.drawRect(Maree.largeurecran/2 - (int)(110*ratio), Maree.hmax - (int)(93*ratio), Maree.largeurecran/2 + (int)(110*ratio),
                            Maree.hmax - (int)(57*ratio), mPaint);
                    mPaint.setStyle(Paint.Style.FILL);
                    mPaint.setColor(Color.BLUE);
                    mPaint.setTextSize((int) (24 * ratio));
                    String Mess2 = res.getString(R.string.seuil);
                    canvas.drawText(Mess2,  Maree.largeurecran / 2 - (int)(100*ratio), Maree.hmax - (int)(65*ratio), mPaint);
                    mPaint.setTextSize((int) (24 * ratio));
                    canvas.drawText(Routines.Affichmesure(Maree.seuil,0,2, true), Maree.largeurecran / 2, Maree.hmax - (int)(65*ratio), mPaint);
                    mPaint.setColor(Color.BLACK);
                    mPaint.setStrokeWidth(1);
                }
            }
            mPaint.setTextSize(hmini10);
            mPaint.setStyle(Paint.Style.FILL);
            if (rprevision[0] != 0) {
                Routines.debug("Dessin prévision " + rprevision[0] + " " + rprevision[1] + " " + rprevision[2] + " " + rprevision[3] + " " + rprevision[4]);
                // A result with only slot 1 set is a time query: a vertical red line at that time,
                // with the height written in a box at y = 125.
                if (rprevision[2] == 0 && rprevision[3] == 0 && rprevision[4] == 0 && rprevision[1] != 0) {
                    mPaint.setColor(Color.RED);
                    mPaint.setStrokeWidth(3);
                    xcoord = (int) ((dimxecran - 20) * rprevision[1] / 24.0 + 10);
                    canvas.drawLine(xcoord, 135, xcoord, Maree.hmax - 20, mPaint);
                    // The label starts 35 px left of the line and is clamped between 15 and
                    // dimxecran - 100, so it stays inside the plot near the edges.
                    xcoord -= 35;
                    if (xcoord < 15) xcoord = 15;
                    if (xcoord > dimxecran - 100) xcoord = dimxecran - 100;
                    mPaint.setColor(Color.WHITE);
                    mPaint.setStyle(Paint.Style.FILL);
                    canvas.drawRect(xcoord - (int)(7*ratio), 125 - hmini10, xcoord + (int)(85*ratio), 125 + (int)(5*ratio), mPaint);
                    f.setMaximumFractionDigits(2);
                    mPaint.setColor(Color.BLACK);
                    canvas.drawText(Routines.Affichmesure(rprevision[0],0,2, true), xcoord, 125, mPaint);
                } else {
                    // Otherwise it is a height query: a horizontal red line at that height and,
                    // for each crossing time, a label plus a red connector from the line up to it.
                    mPaint.setColor(Color.RED);
                    mPaint.setStrokeWidth(3);
                    ycoord = (int) (Maree.hmax - 10 - (Maree.hmax - 20) * (rprevision[0] -
                            ampli_mini) / (ampli_max - ampli_mini) / echelle);
                    canvas.drawLine(10, ycoord, dimxecran - 10, ycoord, mPaint);
                    for (int j = 1; j < 5; j++) {
                        if (rprevision[j] != 0) {
                            xcoord = (int) ((dimxecran - 20) * rprevision[j] / 24.0 + 10) - 35;
                            // position du trait avant recadrage de l'étiquette
                            int xtrait = xcoord + 35;
                            if (xcoord < 15) xcoord = 15;
                            if (xcoord > dimxecran - 100) xcoord = dimxecran - 100;
                            // A falling crossing's label sits 30*ratio lower than a rising one's,
                            // and its time is drawn in red instead of blue.
                            boolean typemontante = rechtypemaree(rprevision[j]);
                            int decaly;
                            if (typemontante) {
                                decaly = 0;
                            } else {
                                decaly = (int) (30*ratio);
                            }
                            mPaint.setColor(Color.WHITE);
                            mPaint.setStyle(Paint.Style.FILL);
                            if (Maree.formatheures.equals("anglais")) {
                                canvas.drawRect(xcoord - (int)(15*ratio), 150 - hmini10 + decaly, xcoord + (int)(90*ratio),
                                        150 + (int)(5*ratio) + decaly, mPaint);
                            } else {
                                canvas.drawRect(xcoord - (int)(7*ratio), 150 - hmini10 + decaly, xcoord + (int)(75*ratio),
                                        150 + (int)(5*ratio) + decaly, mPaint);
                            }
                            if (typemontante)
                                mPaint.setColor(Color.BLUE);
                            else
                                mPaint.setColor(Color.RED);
                            int[] heure = Routines.converheure(rprevision[j]);
                            String hls = Routines.tradheure(heure[0], heure[1]);
                            if (Maree.formatheures.equals("anglais")) {
                                canvas.drawText(hls, xcoord - (int)(15*ratio), 150 + decaly, mPaint);
                            } else {
                                canvas.drawText(hls, xcoord, 150 + decaly, mPaint);
                            }
                            mPaint.setColor(Color.RED);
                            // The connector uses xtrait, so it stays on the true time even when
                            // the label box was clamped.
                            canvas.drawLine(xtrait, ycoord, xtrait, 160 + decaly, mPaint);
                        }
                    }
                }
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Visibility rules, applied again in onPrepareOptionsMenu: this screen's own item, "essai"
        // and "parametres" are hidden; coefficient items show only for the "Maree" app; constants,
        // constituents and astronomy are hidden when diffusion is on.
        MenuInflater inflater = new MenuInflater(getApplication());
        inflater.inflate(R.menu.menujour, menu);
        MenuItem cst = menu.findItem(R.id.menuconstantes);
        MenuItem cons = menu.findItem(R.id.menuconstituents);
        MenuItem astro = menu.findItem(R.id.menuastronomie);
        MenuItem mcalcul = menu.findItem(R.id.prevision);
        mcalcul.setVisible(false);
        MenuItem mm = menu.findItem(R.id.menumarnage);
        MenuItem mhau = menu.findItem(R.id.hauteurs);
        MenuItem nhauteur = menu.findItem(R.id.pashauteurs);
        MenuItem messai = menu.findItem(R.id.essai);
        messai.setVisible(false);
        MenuItem mparam = menu.findItem(R.id.parametres);
        mparam.setVisible(false);
        MenuItem coeffs = menu.findItem(R.id.menucoefficients);
        MenuItem coeffan = menu.findItem(R.id.menucoefficientsannee);
        if (Maree.Appli.equals("Maree")) {
            coeffs.setVisible(true);
            coeffan.setVisible(true);
        } else {
            coeffs.setVisible(false);
            coeffan.setVisible(false);
        }

        if (Maree.diffusion) {
            cst.setVisible(false);
            cons.setVisible(false);
            astro.setVisible(false);
        } else {
            cst.setVisible(true);
            cons.setVisible(true);
            astro.setVisible(true);
        }
        // With heights off, "pashauteurs" and "menumarnage" are hidden and "hauteurs" shows only
        // with diffusionhauteur. With heights on, "hauteurs" is hidden, and "pashauteurs" and
        // "menumarnage" are shown when diffusionhauteur is set.
        if (!Maree.hauteur) {
            nhauteur.setVisible(false);
            mm.setVisible(false);
            if (Maree.diffusionhauteur){
                mhau.setVisible(true);
            } else {
                mhau.setVisible(false);
            }
        } else {
            if (Maree.diffusionhauteur){
                nhauteur.setVisible(true);
                mm.setVisible(true);
            } else {
                nhauteur.setVisible(false);
            }
            mhau.setVisible(false);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        MenuItem cst = menu.findItem(R.id.menuconstantes);
        MenuItem cons = menu.findItem(R.id.menuconstituents);
        MenuItem astro = menu.findItem(R.id.menuastronomie);
        MenuItem mcalcul = menu.findItem(R.id.prevision);
        mcalcul.setVisible(false);
        MenuItem mm = menu.findItem(R.id.menumarnage);
        MenuItem mhau = menu.findItem(R.id.hauteurs);
        MenuItem nhauteur = menu.findItem(R.id.pashauteurs);
        MenuItem messai = menu.findItem(R.id.essai);
        messai.setVisible(false);
        MenuItem mparam = menu.findItem(R.id.parametres);
        mparam.setVisible(false);
        MenuItem coeffs = menu.findItem(R.id.menucoefficients);
        MenuItem coeffan = menu.findItem(R.id.menucoefficientsannee);
        if (Maree.Appli.equals("Maree")) {
            coeffs.setVisible(true);
            coeffan.setVisible(true);
        } else {
            coeffs.setVisible(false);
            coeffan.setVisible(false);
        }

        if (Maree.diffusion) {
            cst.setVisible(false);
            cons.setVisible(false);
            astro.setVisible(false);
        } else {
            cst.setVisible(true);
            cons.setVisible(true);
            astro.setVisible(true);
        }
        if (!Maree.hauteur) {
            nhauteur.setVisible(false);
            mm.setVisible(false);
            if (Maree.diffusionhauteur){
                mhau.setVisible(true);
            } else {
                mhau.setVisible(false);
            }
        } else {
            if (Maree.diffusionhauteur){
                nhauteur.setVisible(true);
                mm.setVisible(true);
            } else {
                nhauteur.setVisible(false);
            }
            mhau.setVisible(false);
        }
        return true;
    }

    // --- appelé quand un item est cliqué
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every selection resets the date-entry and threshold flags and clears the prediction
        // before the item is identified, so the next draw shows no query.
        Maree.saisieDate = true;
        Maree.ajustseuil = false;
        for (int i = 0; i < rprevision.length; i++) rprevision[i] = 0;
        if (item.getItemId() == R.id.menuchoixport) {
            Intent intent;
            // choixport chooses the port-selection screen: favourites, map or list.
            switch (Maree.choixport) {
                case "favoris":
                    intent = new Intent(this, ChoixFavoris.class);
                    break;
                case "carte":
                    intent = new Intent(this, ChoixPortsCarte.class);
                    break;
                case "liste":
                    intent = new Intent(this, ChoixPorts.class);
                    break;
                default:
                    intent = null;
                    break;
            }
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuconstantes) {
            Intent intent = new Intent(this, Constantes.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuastronomie) {
            Intent intent = new Intent(this, Astronomie.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuconstituents) {
            Intent intent = new Intent(this, Constituents.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menucoefficients) {
            Intent intent = new Intent(this, ChoixMois.class);
            intent.putExtra("appeler", "Coefficients");
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menujour) {
            Intent intent = new Intent(this, CalculJour.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menumarnage) {
            Intent intent = new Intent(this, Marnage.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menumois) {
            Intent intent = new Intent(this, ChoixMois.class);
            intent.putExtra("appeler", "CalculMois");
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menumarche) {
            // This entry opens the day screen with ajustseuil on and date entry off.
            Maree.ajustseuil = true;
            Maree.saisieDate = false;
            Intent intent = new Intent(this, CalculJour.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.hauteurs) {
            Intent intent = new Intent(this, Attention.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.pashauteurs) {
            // Heights are switched off before the day screen opens.
            Maree.hauteur = false;
            Intent intent = new Intent(this, CalculJour.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.essai) {
            Intent intent = new Intent(this, Essai.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.parametres) {
            Intent intent = new Intent(this, Parametres.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.aideutil) {
            Intent intent = new Intent(this, AideUtil.class);
            intent.putExtra("aide", "Prevision");
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.apropos) {
            Intent intent = new Intent(this, Apropos.class);
            intent.putExtra("apropos", "Prevision");
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.menuedition) {
            Context context = getApplicationContext();
            // From API 23 the storage permission is checked at run time. When it is missing, it is
            // requested, and printing resumes in onRequestPermissionsResult only if it is granted.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                int storagePermission = ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                    Routines.debug("Appel permission");
                    ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_STORAGE);
                    return true;
                } else {
                    editionprint();
                }
            } else {
                editionprint();
            }
            return true;
        } else if (item.getItemId() == R.id.menucoefficientsannee) {
            Intent intent = new Intent(this, Choixanneecoeff.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.alerte) {
            Intent intent = new Intent(this, Alerte.class);
            this.startActivity(intent);
            return true;
        } else if (item.getItemId() == R.id.quitter) {
            // Brings up the home screen; this activity is not finished.
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            this.startActivity(i);
            return true;
        }
        return false;
    }

    private void editionprint() {
        Context context = getApplicationContext();
        // Prints the whole prediction layout at the screen size minus 60 px each way, converted to
        // dp. Print.print returns "OK" on success; any other text is appended to the failure
        // toast.
        View views = getWindow().findViewById(R.id.lecranprevision);
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;
        String result = Print.print(views, Routines.convertPixelToDp(width - 60, context), Routines.convertPixelToDp(height - 60, context));
        if (result.equals("OK")) {
            Toast.makeText(this, getString(R.string.editionfaite), Toast.LENGTH_LONG).show();
        } else {
            Toast.makeText(this, getString(R.string.editionko) + " " + result, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Tracks typing in the three fields and runs the query on Enter.
     */
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        EditText eheure = findViewById(R.id.heureprevision);
        EditText eminute = findViewById(R.id.minuteprevision);
        EditText ehauteur = findViewById(R.id.hauteurprevision);
        // Works on key release, after the field text has changed. Time and height are exclusive
        // inputs: a changed hour or minute clears the height, and a changed height clears hour and
        // minute.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            String wheure = String.valueOf(eheure.getText());
            String wminute = String.valueOf(eminute.getText());
            String whauteur = String.valueOf(ehauteur.getText());
            if (!wheure.equals(Sheureprevision)) {
                Sheureprevision = wheure;
                ehauteur.setText("");
                // Emptying both Shauteurprevision and whauteur keeps the height check below from
                // seeing a change and erasing the time just typed.
                Shauteurprevision = "";
                whauteur = "";
            }
            if (!wminute.equals(Sminuteprevision)) {
                Sminuteprevision = wminute;
                ehauteur.setText("");
                Shauteurprevision = "";
                whauteur = "";
            }
            if (!whauteur.equals(Shauteurprevision)) {
                Shauteurprevision = whauteur;
                eheure.setText("");
                Sheureprevision = "";
                eminute.setText("");
                Sminuteprevision = "";
                wheure = "";
                wminute = "";
            }
            // Enter runs the query; any other key only updates the stored text.
            if (event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                traitsaisie();
            }
            Routines.debug("onKey heure = " + wheure + " minute = " + wminute + " hauteur = " + whauteur);
        }
        // Returning false lets the EditText handle the key as well.
        return false;
    }

    /**
     * Turns the stored field text into a query, checks it, calls CalculPrevision and redraws;
     * Enter in a field and a click on AM or PM both run it.
     */
    private void traitsaisie() {
        Routines.debug("Traitement saisie");
        EditText eheure = findViewById(R.id.heureprevision);
        EditText eminute = findViewById(R.id.minuteprevision);
        EditText ehauteur = findViewById(R.id.hauteurprevision);
        // Empty fields default to 12:00 and height 0, and height 0 makes this a time query.
        if (Sheureprevision.equals("")) {
            Iheure = 12;
        } else {
            Iheure = Integer.parseInt(Sheureprevision);
        }
        if (Sminuteprevision.equals("")) {
            Iminute = 0;
        } else {
            Iminute = Integer.parseInt(Sminuteprevision);
        }
        if (Shauteurprevision.equals("")) {
            Dhauteur = 0;
        } else {
            // Input in feet is converted to metres, because all calculations and scales work in
            // metres. Text that is not a number leaves the display unchanged.
            try {
                // Text that is not a number makes the method return here, before any prediction or
                // redraw.
                if (Maree.unitehauteur.equals("metres")) {
                    Dhauteur = Double.parseDouble(Shauteurprevision);
                } else {
                    Dhauteur = Routines.convertmetrefeet(99.9, Double.parseDouble(Shauteurprevision));
                }
            } catch (NumberFormatException e) {
                return;
            }
        }
        boolean valid;
        // Valid means minute below 60 and, in 12-hour format, an hour from 1 to 12, otherwise an
        // hour below 24; invalid input leaves the screen unchanged.
        if (Iminute < 60) {
            if (Maree.formatheures.equals("anglais")) {
                valid = (Iheure <= 12 && Iheure != 0);
            } else {
                valid = Iheure < 24;
            }
        } else {
            valid = false;
        }
        // 12-hour to 24-hour: 7 PM gives 19, 12 PM stays 12, 12 AM gives 0.
        if (Maree.formatheures.equals("anglais")) {
            if (am == false && Iheure != 12) Iheure += 12;
            if (am == true && Iheure == 12) Iheure = 0;
        }
        if (valid) {
            rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
            ehauteur.setText(Routines.AffichmesureUS(rprevision[0],0,2, false));
            // For a time query the hour and minute fields are rewritten from slot 1, turned back
            // into 12-hour form with the same AM/PM choice: 19 gives 7 and 0 gives 12.
            if (Shauteurprevision.equals("")) {
                int[] heure = Routines.converheure(rprevision[1]);
                if (Maree.formatheures.equals("anglais")) {
                    if (am == false && heure[0] != 12) heure[0] -= 12;
                    if (am == true && heure[0] == 0) heure[0] = 12;
                }
                eheure.setText(String.valueOf(heure[0]));
                eminute.setText(String.valueOf(heure[1]));
            }
            edition();
        }
    }

    /**
     * Day navigation by horizontal swipe, using the touch events that reach the activity itself.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        LinearLayout l = findViewById(R.id.lsaisie);
        float ydebutlsaisie = l.getY();
        float yfinlsaisie = ydebutlsaisie + l.getHeight();
        LinearLayout lecran = findViewById(R.id.lecranprevision);
        float ydebutlecran = lecran.getY();
        int eventaction = event.getAction();// évènement déclenché
        float x = event.getX(); // coordonnées du point où il a été déclenché
        float y = event.getY();
        Routines.debug("Ydebutlecran = " + ydebutlecran + " Ydebutlsaisie = " + (ydebutlsaisie + ydebutlecran) + " Yfinlsaisie = " + (yfinlsaisie + ydebutlecran) + " x = " + x + " y = " + y);
        switch (eventaction) {
            case MotionEvent.ACTION_DOWN:
                mDeltaX = x;
                difX = 0;
                // The start Y is taken relative to the lecranprevision layout, as the end Y is in
                // ACTION_UP.
                Ydebut = y - ydebutlecran;
                break;
            case MotionEvent.ACTION_UP:
                Routines.debug("onTouchEvent x = " + x + " y = " + y);
                // Gestures that start or end in the top third of the stored screen height do
                // nothing; with hauteurecran 2340 that is anything above 780 px.
                if (Ydebut < Maree.hauteurecran / 3 || y - ydebutlecran < Maree.hauteurecran / 3) {
                    // geste dans le tiers supérieur de l'écran : ignoré
                } else if (difX < 0) {
                    // A leftward drag (difX < 0) moves to the next day with the same steps as the
                    // jsuivant button, except the unit label.
                    double ddate = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS);
                    int[] date = Routines.jdtodate(ddate + 1);
                    YY = date[0];
                    MM = date[1];
                    JJ = date[2];
                    EditText eheure = findViewById(R.id.heureprevision);
                    eheure.setText("");
                    EditText eminute = findViewById(R.id.minuteprevision);
                    eminute.setText("");
                    EditText ehauteur = findViewById(R.id.hauteurprevision);
                    ehauteur.setText("");
                    Calcul_Jour();
                    if (rprevision[2] != 0) {
                        Iheure = 0;
                        Iminute = 0;
                        Dhauteur = rprevision[0];
                    } else {
                        int[] heure = Routines.converheure(rprevision[1]);
                        Iheure = heure[0];
                        Iminute = heure[1];
                        Dhauteur = 0;
                    }
                    rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
                    ehauteur.setText(Routines.AffichmesureUS(rprevision[0],0,2, false));
                    if (Shauteurprevision.equals("")) {
                        int[] heure = Routines.converheure(rprevision[1]);
                        if (Maree.formatheures.equals("anglais")) heure[0] = (heure[0] + 11) % 12 + 1;
                        eheure.setText(String.valueOf(heure[0]));
                        eminute.setText(String.valueOf(heure[1]));
                    }
                    Calcul();
                    edition();
                } else if (difX > 0) {
                    // A rightward drag moves back one day. A tap with no ACTION_MOVE leaves difX
                    // at 0, so neither branch runs.
                    double ddate = Routines.JourJulien(Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS);
                    int[] date = Routines.jdtodate(ddate - 1);
                    YY = date[0];
                    MM = date[1];
                    JJ = date[2];
                    EditText eheure = findViewById(R.id.heureprevision);
                    eheure.setText("");
                    EditText eminute = findViewById(R.id.minuteprevision);
                    eminute.setText("");
                    EditText ehauteur = findViewById(R.id.hauteurprevision);
                    ehauteur.setText("");
                    Calcul_Jour();
                    if (rprevision[2] != 0) {
                        Iheure = 0;
                        Iminute = 0;
                        Dhauteur = rprevision[0];
                    } else {
                        int[] heure = Routines.converheure(rprevision[1]);
                        Iheure = heure[0];
                        Iminute = heure[1];
                        Dhauteur = 0;
                    }
                    rprevision = Routines.CalculPrevision(Iheure, Iminute, Dhauteur);
                    ehauteur.setText(Routines.AffichmesureUS(rprevision[0],0,2, false));
                    if (Shauteurprevision.equals("")) {
                        int[] heure = Routines.converheure(rprevision[1]);
                        if (Maree.formatheures.equals("anglais")) heure[0] = (heure[0] + 11) % 12 + 1;
                        eheure.setText(String.valueOf(heure[0]));
                        eminute.setText(String.valueOf(heure[1]));
                    }
                    Calcul();
                    edition();
                }
                break;
            // Only the last move counts, since difX is the net horizontal travel from the
            // touch-down point.
            case MotionEvent.ACTION_MOVE:
                difX = x - mDeltaX;
                break;
            default:
                // Any other action goes to the default handler; the handled ones return true so
                // the rest of the gesture keeps arriving.
                return super.onTouchEvent(event);
        }
        return true;
    }

    // Indique si la marée est montante à l'heure t
    private boolean rechtypemaree(double t) {
        // The clock hour t loses the summer or winter offset to match tmaree. Within tmaree, the
        // extreme just before t decides: a flag other than 1 means rising. Before the first
        // extreme, a first flag of 1 means rising. Example: tmaree {3.2, 9.5, 15.6, 21.9},
        // sensmaree {1, 0, 1, 0}, t = 11 lies in [9.5, 15.6) and sensmaree[1] is 0, so the result
        // is rising.
        t -= Routines.hiverete(Maree.YYYY, Maree.MM, Maree.JJ).equals("ete") ? Maree.heureete : Maree.heurehiver;
        boolean typemontante;
        if (t < tmaree[0]) {
            typemontante = (sensmaree[0] == 1);
        } else if (t >= tmaree[3]) {
            typemontante = (sensmaree[3] != 1);
        } else {
            // When tmaree is in increasing order one interval always matches, so this default is
            // used only otherwise.
            typemontante = true;
            for (int i = 0; i < tmaree.length - 1; i++) {
                if (t >= tmaree[i] && t < tmaree[i + 1]) {
                    typemontante = (sensmaree[i] != 1);
                    break;
                }
            }
        }
        Routines.debug("rechtypemaree t = " + t + " tmaree = " + tmaree[0] + " " + tmaree[1] + " " + tmaree[2] + " " + tmaree[3] + " amplimaree = " + amplimaree[0] + " " + amplimaree[1] + " " + amplimaree[2] + " " + amplimaree[3] + " typemontante = " + typemontante + " sensmaree = " + sensmaree[0] + " " + sensmaree[1] + " " + sensmaree[2] + " " + sensmaree[3]);
        return typemontante;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        Routines.debug("Début onRequestPermissionsResult");
        if (requestCode == REQUEST_STORAGE) {
            Routines.debug("requestCode == REQUEST_STORAGE");
            // Printing runs only when exactly one result came back and it is a grant; a refusal is
            // only logged.
            if (grantResults.length == 1 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                editionprint();
            } else {
                Routines.debug("Permission refusée");
            }
        }
    }
}
