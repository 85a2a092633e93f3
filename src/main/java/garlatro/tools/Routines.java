package garlatro.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.util.Log;
import android.widget.ImageView;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/*
  Boîte à outils statique : moteur de marée, astronomie, formats d'heure et de mesure, fichiers.
 */
public class Routines {

	// ---------------------------------------------------------------- moteur de marée

	static void ChargePorts(Context ctx) {
	}

	static void ChargementFichier(Context ctx, String nomFichierDonnees) {
	}

	static void constituents(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
	}

	static double amplitude(double heureUT, String port) {
		return 0;
	}

	static double[] calcul_maree(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
		double[] res = new double[13];
		for (int i = 0; i < 9; i++) res[i] = 99.99;
		return res;
	}

	static double[] CalculPrevision(int heure, int minute, double hauteur) {
		return new double[5];
	}

	static int[] coefficient(Context ctx, int annee, int mois, int jour) {
		return new int[2];
	}

	// ---------------------------------------------------------------- dates, heures et unités

	static double JourJulien(int annee, int mois, int jour, int heure, int minute, int seconde) {
		if (mois <= 2) {
			annee--;
			mois += 12;
		}
		int a = annee / 100;
		int b = 2 - a + a / 4;
		return Math.floor(365.25 * (annee + 4716)) + Math.floor(30.6001 * (mois + 1)) + jour + b - 1524.5
				+ (heure + minute / 60.0 + seconde / 3600.0) / 24.0;
	}

	// {année, mois, jour, heure, minute, seconde} du jour julien
	static int[] jdtodate(double jourJulien) {
		double jd = jourJulien + 0.5;
		int z = (int) Math.floor(jd);
		double f = jd - z;
		int alpha = (int) Math.floor((z - 1867216.25) / 36524.25);
		int a = z + 1 + alpha - alpha / 4;
		int b = a + 1524;
		int c = (int) Math.floor((b - 122.1) / 365.25);
		int d = (int) Math.floor(365.25 * c);
		int e = (int) Math.floor((b - d) / 30.6001);
		int jour = b - d - (int) Math.floor(30.6001 * e);
		int mois = e < 14 ? e - 1 : e - 13;
		int annee = mois > 2 ? c - 4716 : c - 4715;
		int secondes = (int) Math.round(f * 86400);
		return new int[] { annee, mois, jour, secondes / 3600, secondes / 60 % 60, secondes % 60 };
	}

	static int nb_jour_mois(int annee, int mois, int jour) {
		return (int) (JourJulien(mois == 12 ? annee + 1 : annee, mois % 12 + 1, 1, 0, 0, 0) - JourJulien(annee, mois, 1, 0, 0, 0));
	}

	// jour du mois du dernier dimanche de ce mois
	private static int dernierDimanche(int annee, int mois) {
		int dernier = nb_jour_mois(annee, mois, 1);
		int jourSemaine = (int) ((JourJulien(annee, mois, dernier, 0, 0, 0) + 1.5) % 7); // 0 = dimanche
		return dernier - jourSemaine;
	}

	// "ete" du dernier dimanche de mars à la veille du dernier dimanche d'octobre, sinon "hiver"
	static String hiverete(int annee, int mois, int jour) {
		int j = mois * 100 + jour;
		if (j >= 300 + dernierDimanche(annee, 3) && j < 1000 + dernierDimanche(annee, 10)) return "ete";
		return "hiver";
	}

	static int[] converheure(double heureDecimale) {
		int minutes = (int) Math.round(heureDecimale * 60);
		return new int[] { Math.floorDiv(minutes, 60), Math.floorMod(minutes, 60) };
	}

	static double converdoubleheure(int heure, int minute, String s) {
		return heure + minute / 60.0;
	}

	static String tradheure(int heure, int minute) {
		if (Maree.formatheures.equals("anglais")) {
			int h = heure % 12 == 0 ? 12 : heure % 12;
			return h + ":" + String.format(Locale.US, "%02d", minute) + (heure % 24 < 12 ? " AM" : " PM");
		}
		return String.format(Locale.US, "%02dh%02d", heure, minute);
	}

	// heure locale de l'instant heureUT (heures TU depuis 0 h TU de la date), au moins format caractères
	static String formatheure(int format, double heureUT, int annee, int mois, int jour) {
		double decalage = hiverete(annee, mois, jour).equals("ete") ? Maree.heureete : Maree.heurehiver;
		int[] h = converheure(heureUT + decalage);
		StringBuilder s = new StringBuilder(tradheure(h[0], h[1]));
		while (s.length() < format) s.insert(0, ' ');
		return s.toString();
	}

	// avec metres == 99.9 : feet pieds en mètres, sinon metres mètres en pieds
	static double convertmetrefeet(double metres, double feet) {
		if (metres == 99.9) return feet * 0.3048;
		return metres / 0.3048;
	}

	static String Affichmesure(double metres, double valeurAffichee, int decimales, boolean avecUnite) {
		return mesure(metres, valeurAffichee, decimales, avecUnite, new DecimalFormatSymbols());
	}

	static String AffichmesureUS(double metres, double valeurAffichee, int decimales, boolean avecUnite) {
		return mesure(metres, valeurAffichee, decimales, avecUnite, new DecimalFormatSymbols(Locale.US));
	}

	private static String mesure(double metres, double valeur, int decimales, boolean avecUnite, DecimalFormatSymbols symboles) {
		boolean pieds = Maree.unitehauteur.equals("feets");
		if (metres != 0) valeur = pieds ? convertmetrefeet(metres, 0) : metres;
		DecimalFormat f = new DecimalFormat(decimales > 0 ? "0." + "#".repeat(decimales) : "0", symboles);
		return f.format(valeur) + (avecUnite ? (pieds ? " ft" : " m") : "");
	}

	// ---------------------------------------------------------------- astronomie

	static int[] levercouchersoleil(int leverOuCoucher, int annee, int mois, int jour, double latitude, double longitude, int decalageHoraire) {
		return new int[5];
	}

	static double[] callune(int phase, int jour, int mois, int annee) {
		return new double[] { JourJulien(annee, mois, jour, 0, 0, 0) };
	}

	static double fractionlune(int annee, int mois, int jour) {
		return 0;
	}

	static void dessinfractlune(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
	}

	static Bitmap dessinfractluneBitmap(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
		return Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);
	}

	// ---------------------------------------------------------------- fichiers et réglages

	static void ChargeFichiers(Context ctx) {
	}

	static void SauveParametres(Context ctx) {
	}

	static void SauvePort(Context ctx, String nomFichierDonnees, String nomPort) {
	}

	static void ChargementSeuil(Context ctx, String nomPort) {
	}

	public static void SauveAppli(Context ctx, String appli) {
	}

	static boolean VerifAppli(Context ctx) {
		return false;
	}

	static void ChargeAlerte(Context ctx) {
	}

	static void SauveAlerte(Context ctx) {
	}

	static void ChargeCouleurs(Context ctx, String activite) {
	}

	// ---------------------------------------------------------------- divers

	static void debug(String message) {
		Log.d("Maree", message);
	}

	static CharSequence fromHtml(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	static int convertPixelToDp(int px, Context ctx) {
		return Math.round(px / ctx.getResources().getDisplayMetrics().density);
	}
}
