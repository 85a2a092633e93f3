/*
 * Keeps a small home-screen widget showing up to four tide times for one chosen day at the current
 * port, with buttons that move the day backward or forward. The date is held in static fields so
 * that it carries over between broadcasts. When a button intent carries the key extra, onReceive
 * shifts the date by one day and copies it into Maree. It then lets the base class route the
 * update to onUpdate. onUpdate settles the date, loads the application's files when no port is set
 * or the application check fails, then calls edition to compute the tides and fill the views
 * before it wires the click intents.
 */
package garlatro.tools;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.RemoteViews;

import java.text.DecimalFormat;
import java.util.Calendar;

/**
 * Classe Android de mise à jour périodique des Widget
 */
public class MareeWidgetmini extends AppWidgetProvider
{
    /**
     * Displayed date and current time. They are static, so a date picked with the buttons carries
     * over from one broadcast to the next while the process lives. At start the day is 0, which
     * counts as invalid and makes onUpdate fall back to today.
     */
    static int YYYYWidget;
    static int MMWidget;
    static int JJWidget;
    static int hhWidget;
    static int mnWidget;
    /**
     * Per-tide slices of the Routines.calcul_maree result for the shown day, indices 0 to 3 for up
     * to four tides: time, amplitude (99.99 marks a missing tide) and sense (1 shows the pm
     * label).
     */
    static double[] tmaree = new double[4];
    static double[] amplimaree = new double[4];
    static double[] sensmaree = new double[4];
    /**
     * Coefficients of the day, replaced by Routines.coefficient in edition. Index 0 goes with
     * tides one and two, index 1 with tides three and four.
     */
    static int[] coeff = new int[2];
    /**
     * Set by onReceive on a button press and read by the onUpdate that super.onReceive calls on
     * the same instance. This keeps the picked day during the morning reset window; onUpdate
     * clears it once read.
     */
    boolean force = false;
    String port = "";


    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds)
    {
        Routines.debug("Début onUpdate date = "+JJWidget+"/"+MMWidget+"/"+YYYYWidget);
        final Calendar calendar = Calendar.getInstance();
        // hhWidget runs from 0 to 23, so the test below resets the date through 07:59. For
        // example, at 07:45 with no button press, the widget goes back to today even if another
        // day was picked earlier.
        hhWidget = calendar.get (Calendar.HOUR_OF_DAY);
        mnWidget = calendar.get (Calendar.MINUTE);
        // Date du jour si la date est invalide, ou avant 7h sans navigation
        if (JJWidget<1 || JJWidget>31 || MMWidget<1 || MMWidget>12 || YYYYWidget<0 || (hhWidget<=7 && !force))
        {
            YYYYWidget = calendar.get (Calendar.YEAR);
            MMWidget = calendar.get (Calendar.MONTH) + 1;
            JJWidget = calendar.get (Calendar.DAY_OF_MONTH);
        }
        // Reset once used, so only the update triggered by this press skips the morning reset.
        force = false;
        // Get all ids
        ComponentName thisWidget = new ComponentName(context, MareeWidgetmini.class);
        // Every instance of this provider is refreshed, not only the ids passed in. The same id
        // list goes into the button intents, so one press updates all of them.
        int[] appwidgetids = appWidgetManager.getAppWidgetIds(thisWidget);
        for (int widgetId : appwidgetids)
        {
            RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.maree_widgetmini);
            // Vérification de l'application
            boolean appOk = Routines.VerifAppli(context);
            // Exécution
            if (!Maree.port.equals("") && appOk)
            {
                // A port is known and the check passes, so the tide layout is shown and the
                // activation layout hidden.
                port = Maree.port;
                views.setViewVisibility(R.id.lwidgetmini, View.VISIBLE);
                views.setViewVisibility(R.id.lwidgetminiactiver, View.GONE);
            }
            else
            // Chargement des fichiers de l'application
            {
                // Récupération du port ; le rechargement garde la date du Widget, vérifiée plus
                // haut
                Maree.YYYY = YYYYWidget;
                Maree.MM = MMWidget;
                Maree.JJ = JJWidget;
                Routines.ChargeFichiers(context);
                // With no current port, or when VerifAppli fails, the port comes from the loaded
                // files.
                port = Maree.ancienport;
                // The date is read back from Maree after loading, so whatever date ChargeFichiers
                // leaves there becomes the widget's date.
                YYYYWidget = Maree.YYYY;
                MMWidget = Maree.MM;
                JJWidget = Maree.JJ;
                // When the check fails, neither visibility is set here, so both layouts keep their
                // layout-file defaults.
                if (appOk)
                {
                    views.setViewVisibility(R.id.lwidgetmini, View.VISIBLE);
                    views.setViewVisibility(R.id.lwidgetminiactiver, View.GONE);
                }
            }
            // Édition
            edition(context, views);
            // "Date précédente" Listener
            Intent intentprecedent = new Intent(context, MareeWidgetmini.class);
            // Both button intents target this provider with the standard update action.
            // AppWidgetProvider.onReceive therefore routes them to onUpdate after this class's
            // onReceive has read the key extra.
            intentprecedent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentprecedent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appwidgetids);
            intentprecedent.putExtra("key", "precedent");
            // Request code 0 here and 1 for the next-day intent keep the two PendingIntents apart.
            // Intents that differ only in extras would otherwise match and share one
            // PendingIntent, so both buttons would send the same key.
            PendingIntent pendingIntentprecedent = PendingIntent.getBroadcast
                    (context, 0, intentprecedent, PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.jprecedentwmini, pendingIntentprecedent);
            // "Date suivante" Listener
            Intent intentsuivant = new Intent(context, MareeWidgetmini.class);
            intentsuivant.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
            intentsuivant.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appwidgetids);
            intentsuivant.putExtra("key", "suivant");
            PendingIntent pendingIntentsuivant = PendingIntent.getBroadcast
                    (context, 1, intentsuivant, PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.jsuivantwmini, pendingIntentsuivant);
            // Lancement de l'application si click sur widget
            Intent intent = new Intent(context, Maree.class);
            // Tapping the port name or any time or label cell opens the Maree activity; the
            // coefficient cells get no handler.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_MUTABLE);
            views.setOnClickPendingIntent(R.id.widgetmini_port, pendingIntent);
            views.setOnClickPendingIntent(R.id.m1, pendingIntent);
            views.setOnClickPendingIntent(R.id.t1, pendingIntent);
            views.setOnClickPendingIntent(R.id.m2, pendingIntent);
            views.setOnClickPendingIntent(R.id.t2, pendingIntent);
            views.setOnClickPendingIntent(R.id.m3, pendingIntent);
            views.setOnClickPendingIntent(R.id.t3, pendingIntent);
            views.setOnClickPendingIntent(R.id.m4, pendingIntent);
            views.setOnClickPendingIntent(R.id.t4, pendingIntent);
            appWidgetManager.updateAppWidget(widgetId, views);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // getExtras returns null for an intent without extras, and the key may be absent. Either
        // way a NullPointerException lands in the empty catch, the copy into Maree is skipped, and
        // super.onReceive still runs.
        Bundle extras = intent.getExtras();
        try
        {
            String action = extras.getString("key");
            Routines.debug("Widget onReceive action = "+action);
            // "Date précédente" action
            if (action.equals("precedent"))
            {
                force = true; // Conserve la date choisie même avant 7h
                // Calcul de la veille à partir de la date chargée dans le Widget
                int[] datePrecedente;
                // Steps one day back through the Julian day at 0h, leaving month and year changes
                // to jdtodate, which returns year, month and day at indices 0, 1 and 2.
                double JJPrecedent = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) - 1;
                datePrecedente = Routines.jdtodate(JJPrecedent);
                YYYYWidget = datePrecedente[0];
                MMWidget = datePrecedente[1];
                JJWidget = datePrecedente[2];
            }
            // "Date suivante" action
            if (action.equals("suivant"))
            {
                force = true; // Conserve la date choisie même avant 7h
                // Calcul du lendemain à partir de la date chargée dans le Widget
                int[] dateSuivante;
                // Same as above, one day forward.
                double JJSuivant = Routines.JourJulien(YYYYWidget, MMWidget, JJWidget, 0, 0, 0) + 1;
                dateSuivante = Routines.jdtodate(JJSuivant);
                YYYYWidget = dateSuivante[0];
                MMWidget = dateSuivante[1];
                JJWidget = dateSuivante[2];
            }
            // Recopie de la date du Widget dans Maree
            Maree.YYYY = YYYYWidget;
            Maree.MM = MMWidget;
            Maree.JJ = JJWidget;
        }
        catch (Exception ignored) {}
        // Dispatches the standard widget actions, so a button's update reaches onUpdate only after
        // the date has been moved.
        super.onReceive(context, intent);
    }

    /**
     * Édition de la date et des heures de marée à afficher.
     */
    private void edition(Context context, RemoteViews views)
    {
        Routines.debug("Début edition");
        double[] maree;
        // The widget date at 0h and Maree.port feed the computation. The result must hold at least
        // 13 values, because the loop below reads up to index 12.
        maree = Routines.calcul_maree(context, YYYYWidget, MMWidget, JJWidget, 0, 0, 0, Maree.port);
        coeff = Routines.coefficient(context, YYYYWidget, MMWidget, JJWidget);
        // Réduction des tableaux
        for (int i = 0; i < tmaree.length; i++)
        {
            // Indices 0 to 3 are times, 4 to 7 amplitudes and 9 to 12 senses; index 8 is not read.
            tmaree[i] = maree[i];
            amplimaree[i] = maree[i + tmaree.length];
            sensmaree[i] = maree[i + 9];
        }
        // Date à afficher
        String libdate = JJWidget + "/" + MMWidget + "/" + YYYYWidget;
        views.setTextViewText(R.id.libdatewmini, libdate);
        // Port à afficher
        views.setTextViewText(R.id.widgetmini_port, Maree.port);
        // Formatage des réels
        DecimalFormat dec = new DecimalFormat();
        dec.setMaximumFractionDigits(2);
        // Ajout des autres informations de marée
        Resources resources = context.getResources();
        // Initialisation switch
        views.setViewVisibility(R.id.m3, View.VISIBLE);
        views.setViewVisibility(R.id.c3, View.VISIBLE);
        views.setViewVisibility(R.id.t3, View.VISIBLE);
        views.setViewVisibility(R.id.m4, View.VISIBLE);
        views.setViewVisibility(R.id.c4, View.VISIBLE);
        views.setViewVisibility(R.id.t4, View.VISIBLE);
        // Suppression des colonnes Coefficients pour TideUS et World
        if (Maree.Appli.equals("TideUS") || Maree.Appli.equals("World"))
        {
            // This runs after the visibility reset, so for these two values the coefficient
            // columns stay hidden whatever the tide count.
            views.setViewVisibility(R.id.c1, View.GONE);
            views.setViewVisibility(R.id.c2, View.GONE);
            views.setViewVisibility(R.id.c3, View.GONE);
            views.setViewVisibility(R.id.c4, View.GONE);
        }
        // Première marée
        String strHMM1 = " " +Routines.formatheure(7, tmaree[0], YYYYWidget, MMWidget, JJWidget)+" ";
        // formatheure gets mode 7 with the widget date. The pm label and the coefficient appear
        // only for sense 1; any other sense gets blank cells.
        views.setTextViewText(R.id.m1, strHMM1);
        if (sensmaree[0] == 1)
        {
            views.setTextViewText(R.id.t1, "   " +resources.getString(R.string.pm));
            views.setTextViewText(R.id.c1, "   " +coeff[0]);
        }
        else
        {
            views.setTextViewText(R.id.t1, "  ");
            views.setTextViewText(R.id.c1, "  ");
        }
        // Deuxième marée
        String strHMM2 = " " +Routines.formatheure(7, tmaree[1], YYYYWidget, MMWidget, JJWidget)+" ";
        views.setTextViewText(R.id.m2, strHMM2);
        if (sensmaree[1] == 1)
        {
            views.setTextViewText(R.id.t2, "   " +resources.getString(R.string.pm));
            // Tides one and two both show coeff[0]; tides three and four show coeff[1].
            views.setTextViewText(R.id.c2, "   " +coeff[0]);
        }
        else
        {
            views.setTextViewText(R.id.t2, "  ");
            views.setTextViewText(R.id.c2, "  ");
        }
        // Troisième marée
        if (amplimaree[2] == 99.99) { // Pas de troisième marée dans la journée
            // Only an amplitude exactly equal to 99.99, tested with ==, hides all three cells of
            // the tide.
            views.setViewVisibility(R.id.m3, View.GONE);
            views.setViewVisibility(R.id.c3, View.GONE);
            views.setViewVisibility(R.id.t3, View.GONE); }
        else
        {
            String strHMM3 = " " +Routines.formatheure(7, tmaree[2], YYYYWidget, MMWidget, JJWidget)+" ";
            views.setTextViewText(R.id.m3, strHMM3);
            if (sensmaree[2] == 1)
            {
                views.setTextViewText(R.id.t3, "   " +resources.getString(R.string.pm));
                views.setTextViewText(R.id.c3, "   " +coeff[1]);
            }
            else
            {
                views.setTextViewText(R.id.t3, "  ");
                views.setTextViewText(R.id.c3, "  ");
            }
        }
        // Quatrième marée
        if (amplimaree[3] == 99.99) { // Pas de quatrième marée dans la journée
            views.setViewVisibility(R.id.m4, View.GONE);
            views.setViewVisibility(R.id.c4, View.GONE);
            views.setViewVisibility(R.id.t4, View.GONE); }
        else
        {
            String strHMM4 = " " +Routines.formatheure(7, tmaree[3], YYYYWidget, MMWidget, JJWidget)+" ";
            views.setTextViewText(R.id.m4, strHMM4);
            if (sensmaree[3] == 1)
            {
                views.setTextViewText(R.id.t4, "   " +resources.getString(R.string.pm));
                views.setTextViewText(R.id.c4, "   " +coeff[1]);
            }
            else
            {
                views.setTextViewText(R.id.t4, "  ");
                views.setTextViewText(R.id.c4, "  ");
            }
        }
   }
}
