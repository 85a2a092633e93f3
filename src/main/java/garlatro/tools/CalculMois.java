package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

@SuppressWarnings({"unused", "deprecation","unchecked"})

public class CalculMois extends Activity implements Runnable {
    // Static so AffichCalculMois can read the results. Each row holds one day: weekday, two
    // coefficients, four tide times interleaved with their heights, then four more values.
    static double[][] zone = new double[31][15];
    static String[] JJSemaine = new String[31];
    static double[] w = new double[15];
    private ProgressBar mProgressBar;

    @Override
    public void onCreate(Bundle inst) {
        super.onCreate(inst);
        setContentView(R.layout.calculmois);
        Routines.debug("Début CalculMois");
        Resources r = getResources();
        // Gestion de la barre de progression
        mProgressBar = findViewById(R.id.barcalculmois);
        mProgressBar.setMax(100);

        TextView tb = findViewById(R.id.tbarcalculmois);
        tb.setText(r.getString(R.string.maree) + " : " + Maree.port);
        tb = findViewById(R.id.titrecalculmois);
        tb.setText(r.getString(R.string.calculencours));
        // lancement du thread
        Thread thread = new Thread(this);
        // The computation runs off the UI thread, but setProgress is called from that thread.
        thread.start();
    }

    @Override
    public void run() {
        double[] x;

        //nb maximal de jours dans un mois
        int nbj = 31;

        //Initialisation du tableau des jours de la semaine et des hauteurs des marées
        for (int i = 0; i < nbj; i++) {
            JJSemaine[i] = "";
            for (int j = 0; j < zone[i].length; j++) {
                zone[i][j] = 0;
            }
        }
        // Only the real days of the month are filled. The rows after them stay zeroed with empty
        // weekday names.
        int nbj2 = Routines.nb_jour_mois(Maree.YYYYM, Maree.MMM, 1);
        //Remplissage du tableau des jours de la semaine et des hauteurs des marées
        for (int i = 0; i < nbj2; i++) {
            // Avancement de la barre de progression (on actualise à chaque passage)
            // Percentage done before day i. For example, 31 days and i = 15 gives 48. It never
            // reaches 100 inside the loop.
            mProgressBar.setProgress((int) (100.0 / nbj2 * i));

            // calcul du tableau des marées pour le mois
            x = Routines.calcul_maree(getApplicationContext(), Maree.YYYYM, Maree.MMM, i + 1, 0, 0, 0, Maree.port);

            // Calcul des coefficients de marée
            int[] coe = Routines.coefficient(getApplicationContext(), Maree.YYYYM, Maree.MMM, i + 1);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.YEAR, Maree.YYYYM);
            // Calendar months start at 0, so MMM is treated as 1-based. DAY_OF_WEEK runs from 1
            // (Sunday) to 7 and indexes JourSemaine.
            cal.set(Calendar.MONTH, Maree.MMM - 1);
            cal.set(Calendar.DAY_OF_MONTH, i + 1);
            zone[i][0] = cal.get(Calendar.DAY_OF_WEEK);
            Resources r = getResources();
            JJSemaine[i] = r.getString(Maree.JourSemaine[(int) (zone[i][0])]);

            zone[i][1] = coe[0];
            zone[i][2] = coe[1];
            // Times x[0..3] go to the even columns 3 to 9, and heights x[4..7] go to the odd
            // columns 4 to 10.
            zone[i][3] = x[0];
            zone[i][4] = x[4];
            zone[i][5] = x[1];
            zone[i][6] = x[5];
            zone[i][7] = x[2];
            zone[i][8] = x[6];
            zone[i][9] = x[3];
            zone[i][10] = x[7];
            zone[i][11] = x[9];
            zone[i][12] = x[10];
            zone[i][13] = x[11];
            zone[i][14] = x[12];

            // copie de la ligne du jour dans le tableau de travail
            String s = "";
            int k;
            for (k = 0; k < zone[i].length; k++) {
                w[k] = zone[i][k];
                s = s + k + " " + zone[i][k];
            }
            // décalage horaire selon l'heure d'été ou d'hiver
            double decalage;
            if (Routines.hiverete(Maree.YYYYM, Maree.MMM, i + 1).equals("ete")) {
                decalage = Maree.heureete;
            } else {
                decalage = Maree.heurehiver;
            }
            // si la quatrième marée n'existe pas ou a lieu après minuit
            if ((w[9] == 99.99) || (w[9] + decalage >= 24)) {
                Routines.debug("CalculMois 3 marées " + (i + 1) + " w5 = " + w[5]);
                // si la deuxième marée a lieu l'après-midi
                if ((w[5] + decalage) > 11.99) {
                    // on décale le tableau pour laisser vide la deuxième marée
                    for (int j = 10; j > 6; j--) {
                        w[j] = w[j - 2];
                    }
                    w[5]=99.99;
                    w[6]=99.99;
                    // Column 14 takes column 13, column 13 takes column 12, and column 12 is reset
                    // to 0, moving the extra values by one in the same way.
                    for (int j = 13; j > 11; j--) w[j + 1] = w[j];
                    w[12] = 0;
                    String s1 = "";
                    for (k = 0; k < zone[i].length; k++) {
                        // Only the shifted days are written back. Other rows keep the values
                        // copied from x.
                        zone[i][k] = w[k];
                        s1 = s1 + k + " " + zone[i][k];
                    }
                    Routines.debug("Calculmois w4 = " + (i) + " " + s);
                    Routines.debug("Calculmois w3 = " + (i) + " " + s1);
                }
            }
        }
        Intent intent = new Intent(this, AffichCalculMois.class);
        startActivity(intent);
    }

}
