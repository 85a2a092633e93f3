/*
 * Builds each row of the monthly coefficient list, one per day: weekday and day number, a moon
 * image and up to two coefficients. Row data comes from the static arrays Coefficients.coef,
 * JJSemaine and intJJSemaine at the row's position; the moon uses the month and year in
 * Maree.YYYYM and Maree.MMM. DessinLune steps back to the last new moon before the day and takes
 * the other phase times from the same search date. It shifts each phase by the summer or winter
 * offset, then hands the current phase, any phase falling on that date and the lit fraction to
 * Routines.dessinfractlune.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 *  Personnalisation des vues de la listview des éléments de la classe Coefficients
 */
public class MyArrayAdapterCoefficients extends ArrayAdapter<String>
{

    /**
     * Kept to reach the layout inflater and to pass on to Routines.dessinfractlune.
     */
    private final Context context;

    public MyArrayAdapterCoefficients(Context context, String[] Laff)
    {
        super(context, R.layout.rowcoefficients, Laff);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A fresh row is inflated per call, so the weekend colors set below never carry over to
        // other rows.
        View rowView = inflater.inflate(R.layout.rowcoefficients, parent, false);

        // Jour de la semaine
        TextView TVjourmois = rowView.findViewById(R.id.jourmois);
        // The day column takes a third of the screen width; each coefficient column takes a third
        // less 10 pixels.
        TVjourmois.setWidth(Maree.largeurecran/3);
        TVjourmois.setTextColor(Color.WHITE);

        // Phase de la lune
        ImageView IVlune = rowView.findViewById(R.id.imagecoefflune);

        // Coef1
        TextView textViewcoef1 = rowView.findViewById(R.id.coef1);
        textViewcoef1.setWidth(Maree.largeurecran/3-10);
        textViewcoef1.setTextColor(Color.WHITE);

        // Coef2
        TextView textViewcoef2 = rowView.findViewById(R.id.coef2);
        textViewcoef2.setWidth(Maree.largeurecran/3-10);
        textViewcoef2.setTextColor(Color.WHITE);

        // Positionner linearLayout pour changer la couleur de fd samedi et dimanche
        LinearLayout lignejour = rowView.findViewById(R.id.lrowcoefficients);

        // Remplissage des valeurs

        // Date du jour
        if (Coefficients.coef[position][0] != 0)
        {
            // The row position is the day of the month minus one, so position 0 is day 1. A first
            // coefficient of 0 marks a row with no day and leaves it blank.
            TVjourmois.setText(Coefficients.JJSemaine[position] + " " + (position+1));

            // Dessin fraction lune
            IVlune = DessinLune(IVlune, position+1);

            // Jour week-end
            if (Coefficients.intJJSemaine[position] == 1 || Coefficients.intJJSemaine[position] == 7)
            {
                // Day codes 1 and 7 get the green band with black text.
                lignejour.setBackgroundColor(Color.GREEN);
                TVjourmois.setTextColor(Color.BLACK);
                textViewcoef1.setTextColor(Color.BLACK);
                textViewcoef2.setTextColor(Color.BLACK);
            }

            // Coef1
            textViewcoef1.setText(String.valueOf(Coefficients.coef[position][0]));
            // Coefficients of 90 and above are bold red. Below that, the text is set to black
            // normal on every filled row, weekend or not.
            if (Coefficients.coef[position][0] >= 90)
                { textViewcoef1.setTextColor(Color.RED); textViewcoef1.setTypeface(null, Typeface.BOLD); }
            else
                { textViewcoef1.setTextColor(Color.BLACK); textViewcoef1.setTypeface(null, Typeface.NORMAL);}
            // Coef2
            if (Coefficients.coef[position][1]!=0)
            {
                textViewcoef2.setText(String.valueOf(Coefficients.coef[position][1]));
                if (Coefficients.coef[position][1] >= 90)
                    { textViewcoef2.setTextColor(Color.RED); textViewcoef2.setTypeface(null, Typeface.BOLD); }
                else
                    { textViewcoef2.setTextColor(Color.BLACK); textViewcoef2.setTypeface(null, Typeface.NORMAL);}
            }
            else
                textViewcoef2.setText(" ");
        }
        else
            { TVjourmois.setText(" "); textViewcoef1.setText(" "); textViewcoef2.setText(" "); }

        return rowView;
    }


    /**
     * Dessin de la phase de la lune pour le jour jj du mois affiché
     */
    private ImageView DessinLune(ImageView dessinlune, int jj)
    {
            // Julian day of day jj at 0h in the month shown; every phase time below is compared
            // with it.
            double JJJ = Routines.JourJulien(Maree.YYYYM, Maree.MMM, jj, 0, 0, 0);
            // Pour nouvelle lune
            double[] Nouvellelune = Routines.callune(1, jj, Maree.MMM, Maree.YYYYM);
            // Index 0 of the callune result is read as a Julian day, and mode 1 feeds the new moon
            // search.
            double JJNL = Nouvellelune[0]; //JJNL initial
            Routines.debug("Nouvelle lune0 JJ = "+JJNL+" JJJ = "+JJJ);
            int[] datenl0;
            datenl0 = Routines.jdtodate(JJNL);
            // hiverete on the phase's own date picks the hour offset. Dividing by 24 turns it into
            // a day fraction; for example, 2 hours adds about 0.083 day.
            String hete = Routines.hiverete(datenl0[0], datenl0[1], datenl0[2]);
            double heuregmtzone;
            if (hete.equals("ete"))
                { heuregmtzone = Maree.heureete; } else { heuregmtzone = Maree.heurehiver; }
            JJNL = JJNL + heuregmtzone / 24;
            // If the first new moon already falls on or before the day, the loop is skipped and
            // the next new moon equals it.
            double prochaineNL = JJNL;
            // Recherche de la nouvelle lune précédant le jour, en reculant de 15 jours à chaque pas
            double JJrecherche = JJJ;
            int jjrecherchenl = jj;
            int MMrecherchenl = Maree.MMM;
            int YYYYrecherchenl = Maree.YYYYM;
            int[] daterecherche;
            // Each pass moves the search date 15 days further back from JJJ and recomputes, and
            // the new moon found on the previous pass becomes the next one. The loop stops once a
            // new moon falls on or before 0h of the day.
            while (JJNL > JJJ)
            {
                Routines.debug("Nouvelle lune JJ = "+JJNL+" JJJ = "+JJJ);
                JJrecherche = JJrecherche - 15;
                daterecherche = Routines.jdtodate(JJrecherche);
                YYYYrecherchenl = daterecherche[0];
                MMrecherchenl = daterecherche[1];
                jjrecherchenl = daterecherche[2];
                Nouvellelune = Routines.callune(1, jjrecherchenl, MMrecherchenl, YYYYrecherchenl);
                int[] datenl = Routines.jdtodate(Nouvellelune[0]);
                hete = Routines.hiverete(datenl[0], datenl[1], datenl[2]);
                if (hete.equals("ete"))
                    { heuregmtzone = Maree.heureete; } else { heuregmtzone = Maree.heurehiver; }
                // La nouvelle lune trouvée au pas précédent devient la prochaine
                prochaineNL = JJNL;
                // Ajout fractions de jours au jour julien
                JJNL = Nouvellelune[0] + heuregmtzone / 24;
            }
            Routines.debug("Affich "+JJNL);
            // Pour premier quartier
            double[] Quartierlune = Routines.callune(2, jjrecherchenl, MMrecherchenl, YYYYrecherchenl);
            double JJQ = Quartierlune[0];
            int[] datepq = Routines.jdtodate(JJQ);
            hete = Routines.hiverete(datepq[0], datepq[1], datepq[2]);
            if (hete.equals("ete")) {
                heuregmtzone = Maree.heureete;
            } else {
                heuregmtzone = Maree.heurehiver;
            }
            // Ajout fractions de jours au jour julien
            double JJQ0 = JJQ + heuregmtzone / 24;
            // Pour la pleine lune
            double[] Pleinelune = Routines.callune(3, jjrecherchenl, MMrecherchenl, YYYYrecherchenl);
            double JJPL = Pleinelune[0];
            int[] datepl = Routines.jdtodate(JJPL);
            hete = Routines.hiverete(datepl[0], datepl[1], datepl[2]);
            if (hete.equals("ete")) {
                heuregmtzone = Maree.heureete;
            } else {
                heuregmtzone = Maree.heurehiver;
            }
            // Ajout fractions de jours au jour julien
            JJPL = JJPL + heuregmtzone / 24;
            // Pour dernier quartier
            double[] Dquartierlune = Routines.callune(4, jjrecherchenl, MMrecherchenl, YYYYrecherchenl);
            double JJDQ = Dquartierlune[0];
            int[] datedq = Routines.jdtodate(JJDQ);
            hete = Routines.hiverete(datedq[0], datedq[1], datedq[2]);
            if (hete.equals("ete")) {
                heuregmtzone = Maree.heureete;
            } else {
                heuregmtzone = Maree.heurehiver;
            }
            // Ajout fractions de jours au jour julien
            double JJDQ0 = JJDQ + heuregmtzone / 24;
            // Phase lunaire en cours au jour affiché
            String Vuelune;
            // Ranges are tested against 0h of the day. A full moon at 10:00 on the shown day is
            // still later than JJJ, so that day counts as PQ here, while the exact-date test below
            // marks it PL.
            if (JJNL <= JJJ && JJQ0 > JJJ)
                Vuelune = "NL";
            else if (JJQ0 <= JJJ && JJPL > JJJ)
                Vuelune = "PQ";
            else if (JJPL <= JJJ && JJDQ0 > JJJ)
                Vuelune = "PL";
            else
                Vuelune = "DQ";
            // Lit fraction for the day, from the month and year shown.
            double frac = Routines.fractionlune(Maree.YYYYM, Maree.MMM, jj);
            int[] JJcoordmois = Routines.jdtodate(JJJ);
            // Vue nouvelle lune
            int[] JJcoordnl = Routines.jdtodate(JJNL);
            // Vue premier quartier
            int[] JJcoordpq = Routines.jdtodate(JJQ0);
            // Vue pleine lune
            int[] JJcoordpl = Routines.jdtodate(JJPL);
            // Vue dernier quartier
            int[] JJcoorddq = Routines.jdtodate(JJDQ0);
            // Vue prochaine nouvelle lune
            int[] JJcoordnlp = Routines.jdtodate(prochaineNL);
            // Phase exacte tombant le jour affiché, sinon vide
            String Montrelune = "";
            // Compares calendar dates, not times. The tests run in order, so a later match
            // replaces an earlier one, and no match leaves the string empty.
            if (JJcoordnl[0] == JJcoordmois[0] && JJcoordnl[1] == JJcoordmois[1] && JJcoordnl[2] == JJcoordmois[2]                    ||
                JJcoordnlp[0] == JJcoordmois[0] && JJcoordnlp[1] == JJcoordmois[1] && JJcoordnlp[2] == JJcoordmois[2]) {
                Montrelune = "NL"; }
            if (JJcoordpq[0] == JJcoordmois[0] && JJcoordpq[1] == JJcoordmois[1] && JJcoordpq[2] == JJcoordmois[2]) {
                Montrelune = "PQ"; }
            if (JJcoordpl[0] == JJcoordmois[0] && JJcoordpl[1] == JJcoordmois[1] && JJcoordpl[2] == JJcoordmois[2]) {
                Montrelune = "PL"; }
            if (JJcoorddq[0] == JJcoordmois[0] && JJcoorddq[1] == JJcoordmois[1] && JJcoorddq[2] == JJcoordmois[2]) {
                Montrelune = "DQ"; }
            Routines.debug("Lune JJJ = "+JJJ+" phaseLune = "+Vuelune+" JJNL = "+JJNL+" JJPQ = "+JJQ0+" JJPL = "+JJPL+" JJDQ = "+JJDQ0+" prochaineNL = "+prochaineNL+" Phase = "+Montrelune);
            // Affiche dessin lune
            Routines.dessinfractlune(context, dessinlune, frac, Vuelune, Montrelune);
            return dessinlune;
    }

}
