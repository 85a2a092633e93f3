/*
 * Fills a home-screen widget with one day's tide times, heights and coefficients, sun and moon
 * rise and set times, and a moon-phase drawing. onUpdate settles the date to show, copies it into
 * Maree's static date, reloads files when no port is known or the app check fails, then calls
 * edition to fill the RemoteViews and attaches previous-day, next-day and open-app click actions.
 * onReceive reads the "key" extra of those broadcasts, moves the stored date by one Julian day and
 * copies it into Maree before the base class dispatches the update back to onUpdate. Date and tide
 * slots are static, so they persist between broadcasts in the same process.
 */
package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

/*
 * Affichage graphique des marees.
 */

public class MareeWidget4x2 extends AppWidgetProvider {
	
	 /**
	  * Four tide slots filled by edition from calcul_maree: times here, heights in amplimaree,
	  * direction in sensmaree. A height of 99.99 marks an empty slot, and a direction of 1 selects
	  * the blue high-water icon with its coefficient.
	  */
	 static double tmaree[]=new double[4];
	 static double amplimaree[]=new double[4];
	 static double sensmaree[]=new double[4];
	 /**
	  * Index 0 is a placeholder so that Calendar.DAY_OF_WEEK, which runs from 1 (Sunday) to 7
	  * (Saturday), indexes the array directly.
	  */
	 static int JourSemaine[]={0,R.string.pdimanche,R.string.plundi,R.string.pmardi,R.string.pmercredi,R.string.pjeudi,R.string.pvendredi,R.string.psamedi};
	 /**
	  * Displayed date, kept static so previous and next steps accumulate across broadcasts; the
	  * initial zeros fail the range check in onUpdate, which then takes the phone date.
	  */
	 static int JJWidget,MMWidget,YYYYWidget;
	 /**
	  * Indexed by MMWidget-1 because months are stored 1 to 12.
	  */
	 int lmois[]={R.string.pjanvier,R.string.pfevrier,R.string.pmars,R.string.pavril,R.string.pmai,R.string.pjuin,R.string.pjuillet,R.string.paout,R.string.pseptembre,R.string.poctobre,R.string.pnovembre,R.string.pdecembre};
	 static int hhWidget,mnWidget;
	 static String port="";
	 /**
	  * Set by onReceive on a previous or next click and seen by the onUpdate that super.onReceive
	  * calls on the same instance, so a chosen date survives the early-morning reset; onUpdate
	  * clears it after the check.
	  */
	 boolean force=false;
	 /**
	  * edition fixes the width at 600 and derives column widths from it, whatever the real widget
	  * size.
	  */
	 int dimxecran=0,dimyecran=0;
	 /**
	  * Scale bounds written at the end of edition; ampli_mini starts at 99.99 so any real height
	  * is below it.
	  */
	 double ampli_max=0.0,ampli_mini=99.99,max=0,min=0;
	 int echelle=1;
	
	
	@Override 
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
 {
  Routines.debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget+" port = "+port);
  Calendar calendar1 = Calendar.getInstance();
  hhWidget=calendar1.get(Calendar.HOUR_OF_DAY);
  mnWidget=calendar1.get(Calendar.MINUTE);
  // The date falls back to today when it is out of range or, on an automatic update, when the hour
  // is 0, 1 or 2. Example: at 01:30 a periodic update discards a date chosen by clicking the
  // evening before; a click at the same hour keeps it because force is true. The day check only
  // bounds 1 to 31 and is not month-aware.
  if (JJWidget<1 || JJWidget>31 || MMWidget<1 || MMWidget>12 || YYYYWidget<0|| (hhWidget<=2 && force==false)) {
   // Lecture de la date du téléphone
   YYYYWidget = calendar1.get(Calendar.YEAR);
   MMWidget = calendar1.get(Calendar.MONTH) + 1;
   JJWidget = calendar1.get(Calendar.DAY_OF_MONTH);
  }
  force=false;
  // Ids are fetched for the whole provider instead of using the appWidgetIds argument, so every
  // placed instance is redrawn and each click intent carries the full id list.
  int[] appWidgetIds1 = appWidgetManager.getAppWidgetIds(new ComponentName(context, MareeWidget4x2.class));
  for (int appWidgetId : appWidgetIds1) {
   RemoteViews views= new RemoteViews(context.getPackageName(),R.layout.maree_widget4x2);
   // Verification de l'application installee
   boolean Appli=Routines.VerifAppli(context);
   // edition lit aussi la date dans Maree (soleil, lune, heures des marées), et le rechargement
   // garde cette date, vérifiée plus haut
   Maree.YYYY=YYYYWidget; Maree.MM=MMWidget; Maree.JJ=JJWidget;
   // Port pas encore connu ou application absente : rechargement des fichiers
   if (Maree.port.equals("") || !Appli) {
    // After reloading, the widget adopts whatever port and date Maree now holds, which replaces
    // the date copied in just before.
    Routines.ChargeFichiers(context);
    port = Maree.ancienport;
    YYYYWidget = Maree.YYYY;
    MMWidget = Maree.MM;
    JJWidget = Maree.JJ;
    // When the app check fails the container visibility is left as the layout defines it.
    if (Appli) views.setViewVisibility(R.id.lwidget4x2, View.VISIBLE);
   } else {
    port = Maree.port;
    views.setViewVisibility(R.id.lwidget4x2, View.VISIBLE);
   }
   // Must follow the assignments above, because edition reads Maree.port and Maree's date rather
   // than parameters.
   edition(context,views);
   //PendingIntents pour différentes actions
   Intent active =new Intent(context, MareeWidget4x2.class);
   active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
   active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds1);
   active.putExtra("key", "precedent");
   // Distinct request codes 0 and 1 keep the two broadcasts as separate PendingIntents;
   // PendingIntent matching ignores extras, so with one code the "suivant" intent would replace
   // the "precedent" one.
   PendingIntent actionPendingIntent = PendingIntent.getBroadcast(context, 0, active,PendingIntent.FLAG_MUTABLE);
   views.setOnClickPendingIntent(R.id.jprecedentw4x2, actionPendingIntent);
   active =new Intent(context, MareeWidget4x2.class);
   active.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
   active.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetIds1);
   active.putExtra("key", "suivant");
   actionPendingIntent = PendingIntent.getBroadcast(context, 1, active, PendingIntent.FLAG_MUTABLE);
   views.setOnClickPendingIntent(R.id.jsuivantw4x2, actionPendingIntent);   
   // Tapping the main area opens the Maree activity instead of sending a broadcast.
   PendingIntent pendingIntent = PendingIntent.getActivity(context,0, new Intent(context, Maree.class), PendingIntent.FLAG_MUTABLE);
   views.setOnClickPendingIntent(R.id.l0widget4x2, pendingIntent);
   appWidgetManager.updateAppWidget(appWidgetId, views);
  }
 }
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action;
		// System update broadcasts may carry no extras or no "key"; the resulting exception is
		// caught silently, the date stays as it is and super.onReceive still runs.
		Bundle extras=intent.getExtras();
		try {
			action=extras.getString("key");
			Routines.debug("Widget onReceive action = "+action+" jj = "+JJWidget+" mm = "+MMWidget+" YYYY = "+YYYYWidget);
			if (action.equals("precedent")) {
				force=true;
				// Stepping through the Julian day lets the conversion handle month and year
				// boundaries, so one day before 1/3 lands on the last day of February.
				int[] date=Routines.jdtodate(Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0)-1);
				YYYYWidget=date[0];
				MMWidget=date[1];
				JJWidget=date[2];
			}
			if (action.equals("suivant")) {
				force=true;
				int[] date=Routines.jdtodate(Routines.JourJulien(YYYYWidget,MMWidget,JJWidget,0,0,0)+1);
				YYYYWidget=date[0];
				MMWidget=date[1];
				JJWidget=date[2];
			}
			// Runs for any non-null key, including unknown values, so Maree always ends up with
			// the widget's date.
			Maree.YYYY=YYYYWidget;
			Maree.MM=MMWidget;
			Maree.JJ=JJWidget;
		} catch (Exception e) {}
		// The base class turns ACTION_APPWIDGET_UPDATE into a call to onUpdate, which reads the
		// date and force set above.
		super.onReceive(context, intent);
	}
	
	/**
	 * Fills every text, image and visibility in the layout for the current date, using Maree's
	 * port, position and settings, then recomputes the height scale fields.
	 */
	private void edition(Context context,RemoteViews views) {
		Routines.debug("Début edition Widget4x2");
		int xh;
		dimxecran=600;
		dimyecran=100;
		double frat;
		String affich,aff,haff,ss;
		// Calcul des marees et coefficients du jour
		double[] infos=Routines.calcul_maree(context,YYYYWidget,MMWidget,JJWidget,0,0,0,Maree.port);
	    // coeffc[0] serves columns 1 and 2, coeffc[1] columns 3 and 4.
	    int[] coeffc= Routines.coefficient(context,YYYYWidget, MMWidget, JJWidget);
	    // Times come from infos[0..3], heights from infos[4..7] and directions from infos[9..12];
	    // infos[8] is not read here.
	    for (int j = 0; j < tmaree.length; j++) {
			tmaree[j]=infos[j];
			amplimaree[j]=infos[j+4];
			sensmaree[j]=infos[j+9];
		}
	    Calendar Cal = Calendar.getInstance();
		// Calendar months are zero-based, hence MMWidget-1.
		Cal.set(YYYYWidget, MMWidget-1, JJWidget); 
		int jour=Cal.get(Calendar.DAY_OF_WEEK);
        affich=context.getString(JourSemaine[jour])+" "+JJWidget+" "+context.getString(lmois[MMWidget-1])+" "+YYYYWidget;
        views.setTextViewText(R.id.libdatew4x2, affich);
		// affichage du libelle du port
         haff=" "+Maree.port;
    	 views.setTextViewText(R.id.widget_port4x2, haff);
    	 // Lever soleil
    	 ss=Routines.hiverete(Maree.YYYY,Maree.MM,Maree.JJ);
    	 // Local offset in hours chosen by the summer or winter season returned by hiverete for
    	 // the displayed date.
    	 xh = (int) (ss.equals("ete") ? Maree.heureete : Maree.heurehiver);
    	 int[] levc=Routines.levercouchersoleil(0,Maree.YYYY, Maree.MM,Maree.JJ, Maree.latitude, Maree.longitude, xh);
    	 aff=Routines.tradheure(levc[3], levc[4]);
    	 views.setTextViewText(R.id.leversoleil4x2, aff);
    	 //Coucher soleil
	     levc=Routines.levercouchersoleil(1,Maree.YYYY, Maree.MM,Maree.JJ, Maree.latitude, Maree.longitude, xh);
	     aff=Routines.tradheure(levc[3], levc[4]);
	     views.setTextViewText(R.id.couchersoleil4x2, aff);
	     int[] pp1;
		 xh = (int) (ss.equals("ete") ? Maree.heureete : Maree.heurehiver);
		 // The offset is passed negated here; pp1[3..5] hold the moonrise time and pp1[7..9] the
		 // moonset time, and an all-zero time is shown as blanks.
		 pp1=levercoucherlune.Init(Maree.latitude, Maree.longitude, -xh, Maree.YYYY, Maree.MM, Maree.JJ);
    	 if (pp1[3]==0 && pp1[4]==0 && pp1[5]==0) {
    		 aff="       ";
    	 } else {
    		 aff=Routines.tradheure(pp1[3], pp1[4]);
    	 }
    	 views.setTextViewText(R.id.leverlune4x2, aff);
    	 if (pp1[7]==0 && pp1[8]==0 && pp1[9]==0) {
    		 aff="       ";
        } else {
        	aff=Routines.tradheure(pp1[7], pp1[8]);
        }
    	 views.setTextViewText(R.id.coucherlune4x2, aff);
    	   	// Recherche de la nouvelle lune precedente par pas de 15 jours => calcul phase de lune
	   	 double JJN,JJNL,JJPQ,JJPL,JJDQ,JJJ,prochaineNL,loc;
	   	 String phase="",phaselunedate="";
	   	 double[] NL;
	   	 int[] dd;
	   	 int anNL=Maree.YYYY,moisNL=Maree.MM,jourNL=Maree.JJ;
	   	 JJN=Routines.JourJulien(Maree.YYYY,Maree.MM,Maree.JJ,0,0,0);
	   	 JJJ=JJN;
		 // Starts from the new moon callune returns for today. While it lies after today, the
		 // search steps back 15 days and asks again, keeping the later result as prochaineNL.
		 // Example: first result today+5, step to today-15, result today-24; the loop stops with
		 // JJNL at today-24 and prochaineNL at today+5. If the first result is already on or
		 // before today the loop never runs and prochaineNL equals JJNL.
		 NL=Routines.callune(1,jourNL,moisNL,anNL);
    	 JJNL=NL[0];
    	 prochaineNL=JJNL;
    	 Routines.debug("Nouvelle lune0 JJ = "+JJNL+" JJJ = "+JJN);
	   	 while (JJNL>JJN) {
	   		 Routines.debug("Nouvelle lune JJ = "+JJNL+" JJJ = "+JJN);
	   		 JJJ=JJJ-15;
	   		 dd=Routines.jdtodate(JJJ);
	   		 anNL=dd[0];
	   		 moisNL=dd[1];
	   		 jourNL=dd[2];
	   		 NL=Routines.callune(1, jourNL, moisNL, anNL);
        	 dd=Routines.jdtodate(NL[0]);
        	 ss=Routines.hiverete(dd[0], dd[1], dd[2]);
        	 loc=ss.equals("ete") ? Maree.heureete : Maree.heurehiver;
        	 prochaineNL=JJNL;
        	 // Adds the local offset as a fraction of a day, e.g. 2 hours adds 2/24 = 0.083 days;
        	 // the first result before the loop gets no such shift.
        	 JJNL=NL[0]+loc/24.0;
	   	 }
	   	 Routines.debug("Affich "+JJNL);
    	 // The quarters are computed from the same starting date that produced the new moon, each
    	 // shifted to local time like the new moon.
    	 NL=Routines.callune(2,jourNL,moisNL,anNL);
    	 JJPQ=NL[0];
    	 dd=Routines.jdtodate(JJPQ);
    	 ss=Routines.hiverete(dd[0], dd[1], dd[2]);
    	 loc=ss.equals("ete") ? Maree.heureete : Maree.heurehiver;
    	 JJPQ=JJPQ+loc/24.0;    	 
    	 NL=Routines.callune(3,jourNL,moisNL,anNL);
    	 JJPL=NL[0];
    	 dd=Routines.jdtodate(JJPL);
    	 ss=Routines.hiverete(dd[0], dd[1], dd[2]);
    	 loc=ss.equals("ete") ? Maree.heureete : Maree.heurehiver;
    	 JJPL=JJPL+loc/24.0;    	 
    	 NL=Routines.callune(4,jourNL,moisNL,anNL);
    	 JJDQ=NL[0];
    	 dd=Routines.jdtodate(JJDQ);
    	 ss=Routines.hiverete(dd[0], dd[1], dd[2]);
    	 loc=ss.equals("ete") ? Maree.heureete : Maree.heurehiver;
    	 JJDQ=JJDQ+loc/24.0;    	 
    	 // Picks the interval holding today: new moon up to first quarter, then to full moon, then
    	 // to last quarter; anything else, including days after the last quarter, counts as DQ.
    	 if (JJNL<=JJN && JJPQ>JJN) { //NL
    		 phaselunedate="NL";
    	 } else if (JJPQ<=JJN && JJPL>JJN){
    		 phaselunedate="PQ";	 
    	 } else if (JJPL<=JJN && JJDQ>JJN) {
    		 phaselunedate="PL";    		 
    	 } else {
    		 phaselunedate="DQ";    		 
    	 }
    	 frat=Routines.fractionlune(Maree.YYYY,Maree.MM,Maree.JJ);
    	 int[] date=Routines.jdtodate(JJN);
    	 int[] dateNL=Routines.jdtodate(JJNL);
    	 int[] datePQ=Routines.jdtodate(JJPQ);
    	 int[] datePL=Routines.jdtodate(JJPL);
    	 int[] dateDQ=Routines.jdtodate(JJDQ);
    	 int[] NLPN=Routines.jdtodate(prochaineNL);
    	 // phase is set only when an event falls on today's calendar date; the later checks
    	 // overwrite earlier ones, and NL matches either the previous or the next new moon.
    	 if ((date[0]==dateNL[0] && date[1]==dateNL[1] && date[2]==dateNL[2]) || (date[0]==NLPN[0] && date[1]==NLPN[1] && date[2]==NLPN[2])) {
    		 //NL
    		 phase="NL";
    	 } else phase="";
    	 if (date[0]==datePQ[0] && date[1]==datePQ[1] && date[2]==datePQ[2]) {
    		 //PQ
    		 phase="PQ";
    	 }
    	 if (date[0]==datePL[0] && date[1]==datePL[1] && date[2]==datePL[2]) {
    		 //PL
    		 phase="PL";
    	 }
    	 if (date[0]==dateDQ[0] && date[1]==dateDQ[1] && date[2]==dateDQ[2]) {
    		 //DQ
    		 phase="DQ";
    	 }
    	 Routines.debug("Lune JJJ = "+JJN+" phaseLune = "+phaselunedate+" JJNL = "+JJNL+" JJPQ = "+JJPQ+" JJPL = "+JJPL+" JJDQ = "+JJDQ+" prochaineNL = "+prochaineNL+" Phase = "+phase);    	 
    	 // The drawing combines the illuminated fraction, the current interval and the exact-day
    	 // phase.
    	 Bitmap dessinbitmap = Routines.dessinfractluneBitmap(context,new ImageView(context), frat, phaselunedate, phase);
    	 // Met a jour l image dessin pour le widget
    	 views.setImageViewBitmap(R.id.imagelune4x2, dessinbitmap);
    	 // Adapattion largeur des textes
    	 int pt1=0;
    	 // Column width weights: 9 for time, 6 for the coefficient only in the Maree app, 7 for
    	 // the icon and 9 for height, which drops out of the total when heights are hidden.
    	 // Example with coefficient and height: total 31, base 600*2/3 = 400, widths 116, 77, 90
    	 // and 116 after integer division.
    	 if (Maree.Appli.equals("Maree")) pt1=6; else pt1=0;    		 
		int pt2=9;
		int pt3=pt2+pt1+7;
		int pt4=pt3+9;
		if (Maree.hauteur==false) pt4=pt3;
		Routines.debug("Largeur maree = "+(((dimxecran*2)/3)*9/pt4));
		views.setInt(R.id.t1l04x2, "setWidth", (((dimxecran*2)/3)*pt2/pt4));
		views.setInt(R.id.t2l04x2, "setWidth", (((dimxecran*2)/3)*pt1/pt4));
		views.setInt(R.id.t3l04x2, "setWidth", (((dimxecran*2)/3)*7/pt4));
		views.setInt(R.id.t4l04x2, "setWidth", (((dimxecran*2)/3)*9/pt4));
		// Coefficient cells exist only for the Maree app; columns 3 and 4 may be changed again
		// below.
		if (Maree.Appli.equals("Maree")) {
    		views.setViewVisibility(R.id.coeffl14x2, View.VISIBLE);
    	} else {
    		views.setViewVisibility(R.id.coeffl14x2, View.GONE);
    	}
    	if (Maree.Appli.equals("Maree")) {
    		views.setViewVisibility(R.id.coeffl24x2, View.VISIBLE);
    	} else {
    		views.setViewVisibility(R.id.coeffl24x2, View.GONE);
    	}
    	if (Maree.Appli.equals("Maree")) {
    		views.setViewVisibility(R.id.coeffl34x2, View.VISIBLE);
    	} else {
    		views.setViewVisibility(R.id.coeffl34x2, View.GONE);
    	}
    	if (Maree.Appli.equals("Maree")) {
    		views.setViewVisibility(R.id.coeffl44x2, View.VISIBLE);
    	} else {
    		views.setViewVisibility(R.id.coeffl44x2, View.GONE);
    	}
    	if (Maree.hauteur==false) {
    		views.setViewVisibility(R.id.colhauteur4x2, View.GONE);
    	} else {
    		views.setViewVisibility(R.id.colhauteur4x2, View.VISIBLE);
    	}
		DecimalFormat nf= new DecimalFormat();
		nf.setMaximumFractionDigits(2);
		int icpmm=0,ibmd=0;
		// English drawables are picked when the locale language is "en", French ones otherwise.
		if (context.getResources().getConfiguration().locale.getLanguage().equals("en")) {
			ibmd=R.drawable.bmd_en;
			icpmm=R.drawable.pmm_en;		
		} else {
			ibmd=R.drawable.bmd;
			icpmm=R.drawable.pmm;		
		}
		// Légendes
		// Colonne 1 legende widget
		String coeff1;
		// Displayed heights add niveau_moyen to the slot value, so slots are relative to the mean
		// level.
		views.setTextViewText(R.id.heurel14x2, Routines.formatheure(6, tmaree[0], Maree.YYYY, Maree.MM, Maree.JJ));
		views.setTextViewText(R.id.hauteurl14x2, Routines.Affichmesure(amplimaree[0]+Maree.niveau_moyen,0,2,true));
		// Direction 1 shows the high-water icon in blue with the first coefficient (blank if
		// zero); otherwise the low-water icon in red with no coefficient.
		if (sensmaree[0]==1) {
			views.setImageViewResource(R.id.iml14x2,icpmm);
			if (coeffc[0]!=0) coeff1=String.valueOf(coeffc[0]); else coeff1=" ";
			views.setTextColor(R.id.heurel14x2, Color.BLUE);
    		views.setTextColor(R.id.hauteurl14x2, Color.BLUE);
		} else {
			views.setImageViewResource(R.id.iml14x2,ibmd);
			coeff1=" ";
			views.setTextColor(R.id.heurel14x2,Color.RED);
    		views.setTextColor(R.id.hauteurl14x2,Color.RED);
		}
		// Cleared here and set from coeff1 only at the end of the method.
		views.setTextViewText(R.id.coeffl14x2, "");
    	views.setTextColor(R.id.coeffl14x2, Color.BLUE);
		// Colonne 2 legende widget
		views.setTextViewText(R.id.heurel24x2, Routines.formatheure(6,tmaree[1],Maree.YYYY,Maree.MM,Maree.JJ));
		views.setTextViewText(R.id.hauteurl24x2, Routines.Affichmesure(amplimaree[1]+Maree.niveau_moyen,0,2,true));		
		if (sensmaree[1]==1) {
			views.setImageViewResource(R.id.iml24x2,icpmm);
			if (coeffc[0]!=0) ss=String.valueOf(coeffc[0]); else ss=" ";
			views.setTextColor(R.id.heurel24x2, Color.BLUE);
    		views.setTextColor(R.id.hauteurl24x2, Color.BLUE);
		} else {
			views.setImageViewResource(R.id.iml24x2,ibmd);
			ss=" ";
			views.setTextColor(R.id.heurel24x2, Color.RED);
    		views.setTextColor(R.id.hauteurl24x2, Color.RED);
		}
		views.setTextViewText(R.id.coeffl24x2, ss);
    	views.setTextColor(R.id.coeffl24x2, Color.BLUE);
		// Colonne 3 legende widget
		if (amplimaree[2]==99.99) {	
                views.setViewVisibility(R.id.iml34x2, View.GONE);
                views.setViewVisibility(R.id.coeffl34x2, View.GONE);
                views.setViewVisibility(R.id.heurel34x2, View.GONE);
                views.setViewVisibility(R.id.hauteurl34x2, View.GONE);
		} else {
                views.setViewVisibility(R.id.iml34x2, View.VISIBLE);
                views.setViewVisibility(R.id.coeffl34x2, Maree.Appli.equals("Maree") ? View.VISIBLE : View.GONE);
                views.setViewVisibility(R.id.heurel34x2, View.VISIBLE);
                views.setViewVisibility(R.id.hauteurl34x2, View.VISIBLE);
		views.setTextViewText(R.id.heurel34x2, Routines.formatheure(6,tmaree[2],Maree.YYYY,Maree.MM,Maree.JJ));
		views.setTextViewText(R.id.hauteurl34x2, Routines.Affichmesure(amplimaree[2]+Maree.niveau_moyen,0,2,true));
		if (sensmaree[2]==1) {
			views.setImageViewResource(R.id.iml34x2,icpmm);
			if (coeffc[1]!=0) ss=String.valueOf(coeffc[1]); else ss=" ";
			views.setTextColor(R.id.heurel34x2, Color.BLUE);
    		views.setTextColor(R.id.hauteurl34x2, Color.BLUE);
		} else {
			views.setImageViewResource(R.id.iml34x2,ibmd);
			ss=" ";
			views.setTextColor(R.id.heurel34x2, Color.RED);
    		views.setTextColor(R.id.hauteurl34x2, Color.RED);
		}
		views.setTextViewText(R.id.coeffl34x2, ss);
		views.setTextColor(R.id.coeffl34x2, Color.BLUE);
                }
		// Colonne 4 legende widget
		if (amplimaree[3]==99.99) {
                views.setViewVisibility(R.id.iml44x2, View.VISIBLE);
                views.setViewVisibility(R.id.coeffl44x2, Maree.Appli.equals("Maree") ? View.VISIBLE : View.GONE);
                views.setViewVisibility(R.id.heurel44x2, View.VISIBLE);
                views.setViewVisibility(R.id.hauteurl44x2, View.VISIBLE);
                views.setImageViewResource(R.id.iml44x2,R.drawable.blanc);
                views.setTextViewText(R.id.coeffl44x2, " ");
                views.setTextViewText(R.id.heurel44x2, " ");
                views.setTextViewText(R.id.hauteurl44x2, " ");
		} else {
                views.setViewVisibility(R.id.iml44x2, View.VISIBLE);
                views.setViewVisibility(R.id.coeffl44x2, Maree.Appli.equals("Maree") ? View.VISIBLE : View.GONE);
                views.setViewVisibility(R.id.heurel44x2, View.VISIBLE);
                views.setViewVisibility(R.id.hauteurl44x2, View.VISIBLE);
		views.setTextViewText(R.id.heurel44x2, Routines.formatheure(6, tmaree[3], Maree.YYYY, Maree.MM, Maree.JJ));
		views.setTextViewText(R.id.hauteurl44x2, Routines.Affichmesure(amplimaree[3]+Maree.niveau_moyen,0,2,true));
		if (sensmaree[3]==1) {
			views.setImageViewResource(R.id.iml44x2,icpmm);
			if (coeffc[1]!=0) ss=String.valueOf(coeffc[1]); else ss=" ";
			views.setTextColor(R.id.heurel44x2, Color.BLUE);
    		views.setTextColor(R.id.hauteurl44x2, Color.BLUE);
		} else {
			views.setImageViewResource(R.id.iml44x2,ibmd);
			ss=" ";
			views.setTextColor(R.id.heurel44x2, Color.RED);
    		views.setTextColor(R.id.hauteurl44x2, Color.RED);
		}
		views.setTextViewText(R.id.coeffl44x2, ss);
		views.setTextColor(R.id.coeffl44x2, Color.BLUE);
                }
		views.setTextViewText(R.id.coeffl14x2, coeff1);
		// Si TideUS ou World on calcule l'amplimax et le minimini par rapport aux prédictions
		// Calcul amplitude max
		double wampli_max,wampli_mini;
		// For these apps the scale comes from today's valid heights, skipping 0 and 99.99.
		// Example: 0.4 and 3.6 give ampli_max round(4.1) = 4 and ampli_mini round(-0.1) = 0. With
		// no valid height the bounds stay at 0 and 99.99 and round to 1 and 99.
		if (Maree.Appli.equals("TideUS") || Maree.Appli.equals("World")) {
			ampli_max=0;
			ampli_mini=99.99;
			for (int i=0;i<4;i++) {
				if (amplimaree[i]!=0 && amplimaree[i]!=99.99) {
					if ((amplimaree[i]+Maree.niveau_moyen)>ampli_max) {
						ampli_max=amplimaree[i]+Maree.niveau_moyen;
					}
					if ((amplimaree[i]+Maree.niveau_moyen)<ampli_mini) {
						ampli_mini=amplimaree[i]+Maree.niveau_moyen;
					}
				}
			}
			wampli_max=ampli_max;
			wampli_mini=ampli_mini;
			// Marge de 0.5 avant arrondi
			ampli_max=Math.round(ampli_max+0.5);
			ampli_mini=Math.round(ampli_mini-0.5);
		} else {
			// Other apps use a fixed scale from 0 to twice the mean level rounded up, e.g. mean
			// 3.2 gives 7.
			ampli_mini=0;
			wampli_max=Math.ceil(Maree.niveau_moyen*2);
			ampli_max=wampli_max;
			wampli_mini=ampli_mini;
		}
		echelle=1;
		// max and min round the bounds before any 0.5 margin, cast through int into double fields.
		max=(int) Math.round(wampli_max);
		min=(int) Math.round(wampli_mini);
		Routines.debug("edition  ampli_max = "+ampli_max+" ampli_mini = "+ampli_mini+" max = "+max+" min = "+min+" wampli_max = "+wampli_max+" wampli_mini = "+wampli_mini+" echelle = "+echelle);
		Routines.debug("Fin edition jj = "+JJWidget+" mm = "+MMWidget+" YYYY = "+YYYYWidget);
	}
}
