/*
 * Builds each row of the yearly table: a date, two coefficients, and tide times split into morning
 * and evening low and high columns. Values come from the static arrays Coeffannee.coef and
 * Coeffannee.maree at the row's position. Those arrays must be filled, and be at least as long as
 * the list, before the list draws. Each row is inflated anew, and every column gets a seventh of
 * Maree.largeurecran.
 */
package garlatro.tools;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

/**
 *  Personnalisation des vues de la listview de la classe Coeffannee
 */
public class MyArrayAdapterCoeffannee extends ArrayAdapter<String>
{

    /**
     * Kept so getView can reach the layout inflater.
     */
    private final Context context;

    public MyArrayAdapterCoeffannee(Context context, String[] Laff)
    {
        super(context, R.layout.rowcoeffannee, Laff);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        LayoutInflater inflater = (LayoutInflater) context.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // convertView is not reused, so each row starts from the layout defaults and needs no
        // color or typeface reset from an earlier row.
        View rowView = inflater.inflate(R.layout.rowcoeffannee, parent, false);

        // Date
        TextView TVdateannee = rowView.findViewById(R.id.dateannee);
        // Six columns at one seventh each; for example, a 1080-pixel width gives 154 pixels per
        // column after integer division.
        TVdateannee.setWidth(Maree.largeurecran/7);
        TVdateannee.setTextColor(Color.WHITE);

        // Coef1
        TextView textViewcoefannee1 = rowView.findViewById(R.id.coefannee1);
        textViewcoefannee1.setWidth(Maree.largeurecran/7);
        textViewcoefannee1.setTextColor(Color.WHITE);

        // Heures Matin
        TextView TVbm = rowView.findViewById(R.id.hmbassematin);
        TVbm.setWidth(Maree.largeurecran/7);
        TVbm.setTextColor(Color.WHITE);
        TextView TVhm = rowView.findViewById(R.id.hmhautematin);
        TVhm.setWidth(Maree.largeurecran/7);
        TVhm.setTextColor(Color.WHITE);

        // Coef2 et heures Soir
        TextView textViewcoefannee2 = rowView.findViewById(R.id.coefannee2);
        textViewcoefannee2.setWidth(Maree.largeurecran/7);
        textViewcoefannee2.setTextColor(Color.WHITE);
        TextView TVbs = rowView.findViewById(R.id.hmbassesoir);
        TVbs.setWidth(Maree.largeurecran/7);
        TVbs.setTextColor(Color.WHITE);
        TextView TVhs = rowView.findViewById(R.id.hmhautesoir);
        TVhs.setWidth(Maree.largeurecran/7);
        TVhs.setTextColor(Color.WHITE);

        // Remplissage des valeurs

        // Coefficients et date
        if (Coeffannee.coef[position][0] != 0)
        {
            // In each coef row, indices 0 and 1 are the coefficients (0 means none), 2 the day, 3
            // the month and 4 the year. This matches the year, month, day order that formatheure
            // takes below.
            String strjour;
            // Only the month is zero-padded: day 5 of March shows as 03-5 in the month-first
            // formats and 5-03 otherwise.
            if (Coeffannee.coef[position][3]<10) {strjour = "0"+Coeffannee.coef[position][3];} else {strjour = ""+Coeffannee.coef[position][3];}
            if (Maree.formatdates.equals("mmjjaa") || Maree.formatdates.equals("iijjaa")) // Mois avant le jour
            { TVdateannee.setText(strjour + "-" + Coeffannee.coef[position][2]); }
            else // Jour avant le mois
            { TVdateannee.setText(Coeffannee.coef[position][2] + "-" + strjour); }

            textViewcoefannee1.setText(String.valueOf(Coeffannee.coef[position][0]));
            // Coefficients of 90 and above are shown in bold red.
            if (Coeffannee.coef[position][0] >= 90)
                { textViewcoefannee1.setTextColor(Color.RED); textViewcoefannee1.setTypeface(null, Typeface.BOLD); }
            else
                textViewcoefannee1.setTextColor(Color.WHITE);
        }
        else
            { TVdateannee.setText("     "); textViewcoefannee1.setText("     "); }

        // Coefficients
        if (Coeffannee.coef[position][1] != 0)
        {
            // A second coefficient of 0 blanks only its own cell; the date stays.
            textViewcoefannee2.setText(String.valueOf(Coeffannee.coef[position][1]));
            if (Coeffannee.coef[position][1] >= 90)
                { textViewcoefannee2.setTextColor(Color.RED); textViewcoefannee2.setTypeface(null, Typeface.BOLD); }
            else
                textViewcoefannee2.setTextColor(Color.WHITE);
        }
        else
            textViewcoefannee2.setText("     ");


        // Les marées 1 et 2 vont dans les colonnes du matin, 3 et 4 dans celles du soir
        // Colonne basse si le sens vaut 0, sinon colonne haute
        TVbm.setText("     ");
        TVhm.setText("     ");
        TVbs.setText("     ");
        TVhs.setText("     ");
        // Première marée
        if (Coeffannee.maree[position][0] != 99.99)
        {
            // Each maree row holds times at 0 to 3 (99.99 for none) and their senses at 9 to 12;
            // formatheure gets mode 4 with year, month and day. When two tides of one half-day
            // share a sense, the later one overwrites the cell.
            if (Coeffannee.maree[position][9] == 0)
                TVbm.setText(Routines.formatheure(4, Coeffannee.maree[position][0], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
            else
                TVhm.setText(Routines.formatheure(4, Coeffannee.maree[position][0], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
        }
        // Deuxième marée
        if (Coeffannee.maree[position][1] != 99.99)
        {
            if (Coeffannee.maree[position][10] == 0)
                TVbm.setText(Routines.formatheure(4, Coeffannee.maree[position][1], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
            else
                TVhm.setText(Routines.formatheure(4, Coeffannee.maree[position][1], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
        }
        // Troisième marée
        if (Coeffannee.maree[position][2] != 99.99)
        {
            if (Coeffannee.maree[position][11] == 0)
                TVbs.setText(Routines.formatheure(4, Coeffannee.maree[position][2], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
            else
                TVhs.setText(Routines.formatheure(4, Coeffannee.maree[position][2], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
        }
        // Quatrième marée
        if (Coeffannee.maree[position][3] != 99.99)
        {
            if (Coeffannee.maree[position][12] == 0)
                TVbs.setText(Routines.formatheure(4, Coeffannee.maree[position][3], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
            else
                TVhs.setText(Routines.formatheure(4, Coeffannee.maree[position][3], Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]));
        }

        return rowView;
    }
}
