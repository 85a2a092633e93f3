package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

/*
  Activité principale et état partagé de l'application : port, date, réglages, constantes harmoniques du port.
 */
public class Maree extends Activity {
	// version de l'application ("Maree", "TideUS", "World", "WorldDemo") et réglages
	public static String Appli = "";
	/**
	 * Settings saved by Routines.SauveParametres. Parametres and Attention change them and then
	 * save.
	 */
	public static boolean diffusion, diffusionhauteur = true, hauteur, indicationmimaree;
	public static boolean saisieDate, ajustseuil, affichseuil, changecouleurs, poscarte = true, envoyeagenda;
	/**
	 * These strings must match the values in Parametres' arrays: any other choixport opens the
	 * map, and any other formatheures is read as the 24-hour clock.
	 */
	public static String choixport = "carte", formatdates = "jjmmaa", formatheures = "francais", unitehauteur = "metres";

	// date affichée (0 = pas choisie), heure de travail, mois des écrans mensuels
	public static int YYYY, MM, JJ, HH, MN, SS, YYYYM, MMM;
	public static String JJSemaine = "", moisS = "";
	/**
	 * Index 0 is unused, so 1 is Sunday through 7 Saturday, the numbering of Calendar.DAY_OF_WEEK.
	 */
	public static int[] JourSemaine = { 0, R.string.pdimanche, R.string.plundi, R.string.pmardi, R.string.pmercredi,
			R.string.pjeudi, R.string.pvendredi, R.string.psamedi };
	/**
	 * Index 0 is January, hence mois[month - 1] in the callers.
	 */
	public static int[] mois = { R.string.pjanvier, R.string.pfevrier, R.string.pmars, R.string.pavril, R.string.pmai,
			R.string.pjuin, R.string.pjuillet, R.string.paout, R.string.pseptembre, R.string.poctobre,
			R.string.pnovembre, R.string.pdecembre };

	// écran et graphes
	public static int largeurecran, hauteurecran, hmax, seuilheight, calculjourheight, previsionheight;

	// port chargé et ses données
	public static String port = "", ancienport = "";
	public static int nbportsmax = 20;
	/**
	 * Rows are cut by a " " in column 0. Column 3 holds "oui" for a favourite and column 4 the
	 * name shown.
	 */
	public static String[][] ports = new String[nbportsmax][5];
	public static double latitude, longitude, latituderef, longituderef, heureete, heurehiver, niveau_moyen;
	public static float zoomInitial, zoomLocal;
	/**
	 * Stays empty until a port is loaded. Loops over these arrays then show nothing.
	 */
	public static String[] nomConstante = new String[0];
	/**
	 * Parallel to nomConstante: index i describes the same constituent in every array.
	 */
	public static double[] ampli = new double[0], phase = new double[0], speed = new double[0],
			equilbrm = new double[0], nodefctr = new double[0];

	// seuil, alerte et agenda
	public static double seuil, heurealerte, hauteuralerte, heure1mareebasse, heure2mareebasse;
	/**
	 * The default window for the calendar is the whole day, 0 h to 24 h.
	 */
	public static double heuredebutagenda = 0, heurefinagenda = 24;
	public static int indicemareebasse;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Context context = getApplicationContext();
		Routines.ChargeFichiers(context);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);
		largeurecran = metrics.widthPixels;
		hauteurecran = metrics.heightPixels;
		// Sans données pour ce port (le même test que CalculJour), on choisit un port au lieu de revenir ici
		Class<?> suite = CalculJour.class;
		// On a first start the date fields are 0. A 99.99 in cell 4 means this date has no data
		// for the port.
		if (Routines.calcul_maree(context, YYYY, MM, JJ, HH, MN, SS, port)[4] == 99.99) {
			switch (choixport) {
			case "liste":
				suite = ChoixPorts.class;
				break;
			case "favoris":
				suite = ChoixFavoris.class;
				break;
			// "carte" and any unknown value both open the map.
			default:
				suite = ChoixPortsCarte.class;
			}
		}
		startActivity(new Intent(this, suite));
		// Finishing keeps Back from returning to this relay screen.
		finish();
	}
}
