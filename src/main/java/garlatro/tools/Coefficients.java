/*
 * Fills static per-day tables for one month of tide data and then opens the screen that displays
 * them. onCreate shows the port name and a progress bar, then starts a background thread that runs
 * run(). run() reads the month and year from Maree.MMM and Maree.YYYYM, resets the tables, and
 * asks Routines.coefficient for two coefficients for each day. It also records the weekday number
 * and its label for each day. The results stay in static fields that outlive this activity, and
 * run() ends by starting AffichCoefficients.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.Calendar;

public class Coefficients extends Activity implements Runnable
  {
      /**
       * Holds two coefficients per day, with row 0 for day 1; 31 rows fit any month, and rows past
       * the month's length stay 0.
       */
      static int[][] coef=new int[31][2];
      static String[] JJSemaine=new String[31];
      static int[] intJJSemaine=new int[31];
      /**
       * Year and month of the table last computed by run().
       */
      static int YYYY=0,MM=0;
      private ProgressBar mProgressBar;
      
      @Override
      public void onCreate(Bundle savedInstanceState) 
      {
          super.onCreate(savedInstanceState);
	      setContentView(R.layout.coefficients);
	      Routines.debug("Début Coefficients");
	      Resources res=getResources();
	      mProgressBar=(ProgressBar)findViewById(R.id.barcoefficients);
	      mProgressBar.setMax(100);
          TextView etiquetteport=(TextView) findViewById(R.id.tbarcoefficients);
	      etiquetteport.setText(res.getString(R.string.maree)+" : "+Maree.port);
	      TextView etiquetteattente=(TextView) findViewById(R.id.titrecoefficients);
	      etiquetteattente.setText(res.getString(R.string.calculencours));
          // Runs the per-day computation off the UI thread so the layout and its progress bar can
          // appear first.
          Thread t = new Thread(this);
          // lancement du thread
          t.start();
          
      }
      
      public void run() 
      {
          int a, i, nbj, MMM, YYYYM;
          double xp;
          Resources res=getResources();
          
          MMM=Maree.MMM;
          YYYYM=Maree.YYYYM;
          Routines.debug("mois = "+MMM+" année = "+YYYYM);
          YYYY=YYYYM;
          MM=MMM;
          // Clears all 31 rows so that a shorter month does not keep values left over from a
          // longer month computed earlier.
          for (i=0;i<31;i++)
          {
        	  coef[i][0]=0;
        	  coef[i][1]=0;
        	  JJSemaine[i]="";
        	  intJJSemaine[i]=0;
          }
          nbj=Routines.nb_jour_mois(YYYYM,MMM,1);  // nombre de jours dans ce mois
          Context contexte=this.getApplicationContext();
          for (a=0;a<nbj;a++)
          {
        	  // Progress before day a+1, for example nbj=30 and a=15 gives 50; the last day gives
        	  // 96, so the bar is not set to 100 here.
        	  xp=(100/(double)nbj)*a;
        	  mProgressBar.setProgress((int)xp);
        	  int [] calcoef=Routines.coefficient(contexte,YYYYM,MMM,a+1);
              Calendar c=Calendar.getInstance();
              c.set(Calendar.YEAR,YYYYM);
              // Calendar months start at 0, so MMM-1; the day is a+1 because the loop index starts
              // at 0.
              c.set(Calendar.MONTH,MMM-1);
              c.set(Calendar.DAY_OF_MONTH,a+1);
              // intJJSemaine ranges 1 to 7, so Maree.JourSemaine must have at least 8 entries.
              intJJSemaine[a]=c.get(Calendar.DAY_OF_WEEK);  //retourne 1=dimanche 2=lundi 3=mardi 4=mercredi 5=jeudi 6=vendredi 7=samedi
              JJSemaine[a]=res.getString(Maree.JourSemaine[intJJSemaine[a]]);
        	  coef[a][0]=calcoef[0];
        	  coef[a][1]=calcoef[1];
          }
          Intent IntentAffichCoefficients = new Intent(Coefficients.this, AffichCoefficients.class);
          startActivity(IntentAffichCoefficients);
      }     
  }
