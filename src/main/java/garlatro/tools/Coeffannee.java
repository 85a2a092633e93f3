/*
 * Searches a range of whole months for days whose tide coefficients fall in a chosen range, and
 * then shows those days. onCreate starts a worker thread that runs run(), which steps one day at a
 * time and updates the progress bar on each step. For each matching day, run() stores the
 * coefficients and date in coef and the day's tide values in maree, which it first adjusts. The
 * results stay in these static arrays when AffichCoeffannee is started. actif, cleared by the stop
 * button, by onDestroy or by a full table, makes the loop skip the remaining days.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

public class Coeffannee extends Activity implements Runnable, View.OnClickListener {
	/**
	 * One row per matching day: the two coefficients, then day, month and year. Holds up to 300
	 * rows, and a zero first coefficient marks an unused row.
	 */
	static int [][] coef = new int[300][5];
	/**
	 * Tide values per matching day, in the same row order as coef; 99.99 marks an empty slot.
	 */
	static double [][] maree = new double[300][13];
	public static int coefdebut =0;
	public static int coeffin = 0;
	public static int MMdebut = 0;
	public static int AAdebut =0;
	public static int MMfin = 0;
	public static int AAfin =0;
	public static int JJ = 0;
	public static int MM = 0;
	public static int AA = 0;
	public static int indice = 0;
	static double[] w = new double[13];
	private ProgressBar pbarannee;
	Thread thread = null;
	/**
	 * Volatile because the UI thread writes it and the worker thread reads it.
	 */
	volatile boolean actif = true;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.coeffannee);
		Routines.debug("Début Coeffannee coefdebut = " +  coefdebut + " coeffin = " + coeffin + " date début = " + MMdebut + "/" +  AAdebut + " date fin = " + MMfin + "/"  + AAfin);
		Button buttonArret = (Button) findViewById(R.id.stopannee);
		buttonArret.setOnClickListener(this);
		Resources rs = this.getResources();
		pbarannee = (ProgressBar) findViewById(R.id.barcoeffannee);
		pbarannee.setMax(100);
		TextView Titre = (TextView) findViewById(R.id.tbarcoeffannee);
		Titre.setText(rs.getString(R.string.maree) + " : " + Maree.port);
		Titre = (TextView) findViewById(R.id.titrecoeffannee);
		Titre.setText(rs.getString(R.string.calculencours));
		actif  = true;
		thread = new Thread(this);
		thread.start();
	}
	@Override
	public void run() {		
		Context context = getApplicationContext();
		String traceMaree  ="";
		String traceW ="";
		// Both tables are reset at each run, so results of an earlier search do not remain.
		for (int i = 0; i < coef.length; i++) {
			coef[i][0] = 0;
			coef[i][1] = 0;
			coef[i][2] = 0;
			coef[i][3] = 0;
			coef[i][4] = 0;
			for (int j =0; j < maree[i].length; ++j)
			{
				maree[i][j] = 99.99;
			}
		}
		double DateJulienneDebut = Routines.JourJulien(AAdebut,MMdebut, 1, 0, 0, 0);
		int nbj = Routines.nb_jour_mois(AAfin, MMfin, 1);  // Cherche dernier jour du mois
		double DateJulienneFin = Routines.JourJulien(AAfin,MMfin,nbj, 0, 0, 0);
		// The loop runs dif + 1 times, from the first day of the start month to the last day of
		// the end month.
		int dif  = (int) (DateJulienneFin - DateJulienneDebut);
		Routines.debug("Coeffannee dif = " + dif);
		indice = 0;
		for (int i = 0; i <= dif; ++i) {
			if (actif)   // Pour suspendre processus en cas arrêt
			{
				double prog= ((100.0/dif) * i);
				pbarannee.setProgress((int)prog);
				int [] tabcoef = Routines.coefficient(context, AA, MM, JJ);
				// A day is kept if either coefficient is within the inclusive range. For example,
				// with range 90 to 120, the pair {85, 92} is kept and {80, 88} is not.
				if((tabcoef[0] >= coefdebut && tabcoef[0] <= coeffin)||(tabcoef[1] >= coefdebut && tabcoef[1] <= coeffin))
				{
					coef[indice][0] = tabcoef[0];
					coef[indice][1] = tabcoef[1];
					coef[indice][2] = JJ;
					coef[indice][3] = MM;
					coef[indice][4] = AA;

					double [] a = Routines.calcul_maree(context, AA, MM,JJ,0,0,0,Maree.port);
					for (int k = 0; k < maree[indice].length; ++k) {
						maree[indice][k] = a[k];
					}
					traceMaree  ="";
					traceW ="";
					for (int j = 0; j < maree[indice].length; ++j)
					{
						w[j] = maree[indice][j];
						traceMaree = traceMaree + j + " "+ maree[indice][j];
					}
					String saison = Routines.hiverete(AA, MM, JJ);
					int nbmaree = 3;     // Il y a 3 marées par jour
					// Example: w[3] = 22.5 with a summer offset of 2 gives 24.5, which is 24 or
					// more, so the day counts two tides.
					if (saison.equals("ete") && (w[3] == 99.99 || (w[3] + Maree.heureete)>= 24))  // 2 marées par jour
					{
						nbmaree = 2;
					}
					if (!saison.equals("ete") && (w[3] == 99.99 || (w[3] + Maree.heurehiver)>= 24))  // 2 marées par jour
					{
						nbmaree = 2;
					}
					if (nbmaree == 2) // 2 marées par jour
					{
						Routines.debug("Coffannee 3 marées " +  indice + " w5 = "  + w[2]);   // 2 marées par jour
					}
					// Suppression de la première maree si elle est inférieure à 00H 01
					if (nbmaree == 2 && saison.equals("ete") && (w[1] + Maree.heureete) > 11.99)
					{ 
						// Moves each of the three groups (slots 1 to 3, 5 to 7 and 10 to 12) one
						// slot later and then empties the first slot of each group.
						for (int j = 3; j > 1; --j) // Suppression de la maree de 00H 
						{
							w[j] = w[j-1];
							w[j+4] = w[j+3];
							w[j+9] = w[j+8];
						}
						w[1] = 99.99;
						w[5] = 99.99;
						w[10] = 0.0;
						for (int k = 0; k < maree[indice].length; ++k) {
							maree[indice][k] = w[k] ;		
							traceW = traceW + k + " " + maree[indice][k];
						}		
						Routines.debug("Calculmois w4 = " + i + " " + traceMaree);	
						Routines.debug("Calculmois w3 = " + i + " " + traceW);	
					}
					if (nbmaree == 2 && !saison.equals("ete") && (w[1] + Maree.heurehiver) > 11.99)
					{ 
						for (int j = 3; j > 1; --j) // Suppression de la maree de 00H 
						{
							w[j] = w[j-1];
							w[j+4] = w[j+3];
							w[j+9] = w[j+8];
						}
						w[1] = 99.99;
						w[5] = 99.99;
						w[10] = 0.0;
						for (int k = 0; k < maree[indice].length; ++k) {
							maree[indice][k] = w[k] ;
							traceW = traceW + k + " " +  maree[indice][k];
						}				
						Routines.debug("Calculmois w4 = " + i + " " + traceMaree);	
						Routines.debug("Calculmois w3 = " + i + " " + traceW);	
					}
					++indice;
					// Once all 300 rows are filled, the rest of the range is skipped so that no
					// write goes past the end of the arrays.
					if (indice >= maree.length)
					{
						Routines.debug("Coeffannee indice >= " + maree.length + " indice = " + indice);	
						actif = false;   // Évite un dépassement des tableaux
					}
				}
				double jourJulien = Routines.JourJulien(AA, MM, JJ, 0, 0, 0);  // Détermine jour julien numérique
				// Stepping through the Julian day number takes care of month and year rollover.
				int [] datejulienne = Routines.jdtodate(jourJulien + 1.0);		// Avance d'un jour
				AA = datejulienne[0];
				MM = datejulienne[1];
				JJ = datejulienne[2];
			}
		}
		Routines.debug("Fin Coeffannee coefdebut = "+  coefdebut + " coeffin = " + coeffin + " date début = " + MMdebut + "/" +  AAdebut + " date fin = " + MMfin + "/"  + AAfin);
		// The rows were reset to zero, so the first zero coefficient ends the filled part.
		for (int i = 0; i < coef.length; ++i) {
			if (coef[i][0] != 0)
			{
				Routines.debug("coef = " + coef[i][0] + " " + coef[i][1]  +  " " + coef[i][2] + " "  + coef[i][3] + " "  + coef[i][4]);
			}
			else break;
		}
		Intent intent = new Intent(Coeffannee.this,AffichCoeffannee.class);
		startActivity(intent);		
	}
	@Override
	protected void onDestroy()
	{
		actif = false;
		super.onDestroy();
		// run() does not check for interrupts, so the stop comes from actif being cleared.
		thread.interrupt();
	}
	@Override
	public void onClick(View view)
	{		
		if (view.getId()== R.id.stopannee)
		{	
			// Clearing actif makes run() skip the remaining days and show the partial results at
			// once.
			actif = false;
		}		
	}
}
