package garlatro.tools;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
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

	// lever (0) ou coucher (1) du soleil, distance zénithale 90°50' : [3] heure, [4] minute locales (TU + decalageHoraire)
	static int[] levercouchersoleil(int leverOuCoucher, int annee, int mois, int jour, double latitude, double longitude, int decalageHoraire) {
		int[] res = new int[5];
		double t = passage(false, leverOuCoucher == 0, JourJulien(annee, mois, jour, 0, 0, 0) - decalageHoraire / 24.0, latitude, longitude);
		if (t >= 0) {
			int mn = (int) Math.round(t * 60);
			res[3] = mn / 60;
			res[4] = mn % 60;
		}
		return res;
	}

	// heures après jd0 du premier lever (ou coucher) du soleil ou de la lune dans les 24 h qui suivent, -1 si aucun
	static double passage(boolean lune, boolean lever, double jd0, double latitude, double longitude) {
		double avant = hauteurastre(lune, jd0, latitude, longitude);
		for (int h = 1; h <= 24; h++) {
			double apres = hauteurastre(lune, jd0 + h / 24.0, latitude, longitude);
			if (lever ? avant < 0 && apres >= 0 : avant >= 0 && apres < 0) {
				double a = h - 1, b = h;
				for (int i = 0; i < 20; i++) {
					double m = (a + b) / 2;
					if ((hauteurastre(lune, jd0 + m / 24.0, latitude, longitude) >= 0) == lever) b = m;
					else a = m;
				}
				return (a + b) / 2;
			}
			avant = apres;
		}
		return -1;
	}

	// hauteur (degrés) de l'astre au-dessus de celle de son lever apparent
	private static double hauteurastre(boolean lune, double jd, double latitude, double longitude) {
		double[] p = positionastre(lune, jd);
		double angleHoraire = 280.46061837 + 360.98564736629 * (jd - 2451545) + longitude - p[0];
		double h = Math.toDegrees(Math.asin(sinastre(latitude) * sinastre(p[1]) + cosastre(latitude) * cosastre(p[1]) * cosastre(angleHoraire)));
		return h - (lune ? 0.7275 * p[2] - 0.5667 : -0.8333);
	}

	// {ascension droite, déclinaison, parallaxe} en degrés, formules de faible précision de l'Astronomical Almanac
	private static double[] positionastre(boolean lune, double jd) {
		double n = jd - 2451545, T = n / 36525, longitude, latitude = 0, parallaxe = 0;
		if (lune) {
			longitude = 218.32 + 481267.881 * T + 6.29 * sinastre(135.0 + 477198.87 * T) - 1.27 * sinastre(259.3 - 413335.36 * T)
					+ 0.66 * sinastre(235.7 + 890534.22 * T) + 0.21 * sinastre(269.9 + 954397.74 * T) - 0.19 * sinastre(357.5 + 35999.05 * T)
					- 0.11 * sinastre(186.5 + 966404.03 * T);
			latitude = 5.13 * sinastre(93.3 + 483202.02 * T) + 0.28 * sinastre(228.2 + 960400.89 * T) - 0.28 * sinastre(318.3 + 6003.15 * T)
					- 0.17 * sinastre(217.6 - 407332.21 * T);
			parallaxe = 0.9508 + 0.0518 * cosastre(135.0 + 477198.87 * T) + 0.0095 * cosastre(259.3 - 413335.36 * T)
					+ 0.0078 * cosastre(235.7 + 890534.22 * T) + 0.0028 * cosastre(269.9 + 954397.74 * T);
		} else {
			double g = 357.528 + 0.9856003 * n;
			longitude = 280.460 + 0.9856474 * n + 1.915 * sinastre(g) + 0.020 * sinastre(2 * g);
		}
		double e = 23.439 - 0.013 * T;
		double ad = Math.toDegrees(Math.atan2(sinastre(longitude) * cosastre(e) - Math.tan(Math.toRadians(latitude)) * sinastre(e), cosastre(longitude)));
		double dec = Math.toDegrees(Math.asin(sinastre(latitude) * cosastre(e) + cosastre(latitude) * sinastre(e) * sinastre(longitude)));
		return new double[] { ad, dec, parallaxe };
	}

	private static double sinastre(double degres) {
		return Math.sin(Math.toRadians(degres));
	}

	private static double cosastre(double degres) {
		return Math.cos(Math.toRadians(degres));
	}

	// termes périodiques des phases (Meeus, chap. 49) : NL, PL, quartiers, puis multiples de M, M', F, Omega
	private static final double[][] TERMESPHASES = { { -0.40720, -0.40614, -0.62801, 0, 1, 0, 0 },
			{ 0.17241, 0.17302, 0.17172, 1, 0, 0, 0 }, { 0.01608, 0.01614, 0.00862, 0, 2, 0, 0 },
			{ 0.01039, 0.01043, 0.00804, 0, 0, 2, 0 }, { 0.00739, 0.00734, 0.00454, -1, 1, 0, 0 },
			{ -0.00514, -0.00515, -0.01183, 1, 1, 0, 0 }, { 0.00208, 0.00209, 0.00204, 2, 0, 0, 0 },
			{ -0.00111, -0.00111, -0.00180, 0, 1, -2, 0 }, { -0.00057, -0.00057, -0.00070, 0, 1, 2, 0 },
			{ 0.00056, 0.00056, 0.00027, 1, 2, 0, 0 }, { -0.00042, -0.00042, -0.00040, 0, 3, 0, 0 },
			{ 0.00042, 0.00042, 0.00032, 1, 0, 2, 0 }, { 0.00038, 0.00038, 0.00032, 1, 0, -2, 0 },
			{ -0.00024, -0.00024, -0.00034, -1, 2, 0, 0 }, { -0.00017, -0.00017, -0.00017, 0, 0, 0, 1 },
			{ -0.00007, -0.00007, -0.00028, 2, 1, 0, 0 }, { 0.00004, 0.00004, 0.00002, 0, 2, -2, 0 },
			{ 0.00004, 0.00004, 0.00003, 3, 0, 0, 0 }, { 0.00003, 0.00003, 0.00003, 1, 1, -2, 0 },
			{ 0.00003, 0.00003, 0.00004, 0, 2, 2, 0 }, { -0.00003, -0.00003, -0.00004, 1, 1, 2, 0 },
			{ 0.00003, 0.00003, 0.00002, -1, 1, 2, 0 }, { -0.00002, -0.00002, -0.00005, -1, 1, -2, 0 },
			{ -0.00002, -0.00002, -0.00002, 1, 3, 0, 0 }, { 0.00002, 0.00002, 0, 0, 4, 0, 0 },
			{ 0, 0, 0.00004, -2, 1, 0, 0 } };
	// corrections planétaires : argument à k = 0, pas par lunaison, coefficient
	private static final double[][] TERMESPLANETES = { { 299.77, 0.107408, 0.000325 }, { 251.88, 0.016321, 0.000165 },
			{ 251.83, 26.651886, 0.000164 }, { 349.42, 36.412478, 0.000126 }, { 84.66, 18.206239, 0.000110 },
			{ 141.74, 53.303771, 0.000062 }, { 207.14, 2.453732, 0.000060 }, { 154.84, 7.306860, 0.000056 },
			{ 34.52, 27.261239, 0.000047 }, { 207.19, 0.121824, 0.000042 }, { 291.34, 1.844379, 0.000040 },
			{ 161.72, 24.198154, 0.000037 }, { 239.56, 25.513099, 0.000035 }, { 331.55, 3.592518, 0.000023 } };

	// [0] jour julien (TU) de la première phase (1 NL, 2 PQ, 3 PL, 4 DQ) à partir de 0 h TU de la date, méthode de Meeus
	static double[] callune(int phase, int jour, int mois, int annee) {
		double jd0 = JourJulien(annee, mois, jour, 0, 0, 0);
		double k = Math.floor((jd0 - 2451550.09766) / 29.530588861) - 1 + (phase - 1) / 4.0;
		double jd;
		while ((jd = phaselune(k, phase)) < jd0) k++;
		return new double[] { jd };
	}

	private static double phaselune(double k, int phase) {
		double T = k / 1236.85;
		double jde = 2451550.09766 + 29.530588861 * k + 0.00015437 * T * T;
		double E = 1 - 0.002516 * T - 0.0000074 * T * T;
		double M = 2.5534 + 29.10535670 * k, Mp = 201.5643 + 385.81693528 * k + 0.0107582 * T * T;
		double F = 160.7108 + 390.67050284 * k - 0.0016118 * T * T, O = 124.7746 - 1.56375588 * k + 0.0020672 * T * T;
		int colonne = phase == 1 ? 0 : phase == 3 ? 1 : 2;
		for (double[] t : TERMESPHASES)
			jde += t[colonne] * Math.pow(E, Math.abs(t[3])) * sinastre(t[3] * M + t[4] * Mp + t[5] * F + t[6] * O);
		if (phase == 2 || phase == 4) {
			double W = 0.00306 - 0.00038 * E * cosastre(M) + 0.00026 * cosastre(Mp) - 0.00002 * cosastre(Mp - M) + 0.00002 * cosastre(Mp + M)
					+ 0.00002 * cosastre(2 * F);
			jde += phase == 2 ? W : -W;
		}
		for (double[] a : TERMESPLANETES)
			jde += a[2] * sinastre(a[0] + a[1] * k);
		return jde - 69 / 86400.0; // temps terrestre vers TU (delta T d'environ 69 s)
	}

	// fraction éclairée de la lune à 0 h TU
	static double fractionlune(int annee, int mois, int jour) {
		double jd = JourJulien(annee, mois, jour, 0, 0, 0);
		double[] s = positionastre(false, jd), l = positionastre(true, jd);
		double psi = Math.toDegrees(Math.acos(sinastre(s[1]) * sinastre(l[1]) + cosastre(s[1]) * cosastre(l[1]) * cosastre(s[0] - l[0])));
		double i = Math.toDegrees(Math.atan2(149598000 * sinastre(psi), 6378.14 / sinastre(l[2]) - 149598000 * cosastre(psi)));
		return (1 + cosastre(i)) / 2;
	}

	static void dessinfractlune(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
		image.setImageBitmap(dessinfractluneBitmap(ctx, image, fraction, phaseEnCours, phaseDuJour));
	}

	// disque de la lune, éclairé à droite en croissant (NL, PQ), à gauche en décroissant (PL, DQ), cerclé le jour d'une phase
	static Bitmap dessinfractluneBitmap(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
		int taille = 80;
		float r = taille / 2f - 4, c = taille / 2f;
		Bitmap dessin = Bitmap.createBitmap(taille, taille, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dessin);
		Paint pinceau = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinceau.setColor(Color.DKGRAY);
		canvas.drawCircle(c, c, r, pinceau);
		if (phaseEnCours.equals("PL") || phaseEnCours.equals("DQ")) canvas.scale(-1, 1, c, c);
		// limbe droit de haut en bas, puis retour par le terminateur, demi-ellipse de demi-axe r (1 - 2 fraction)
		float e = (float) (r * (1 - 2 * fraction));
		Path eclaire = new Path();
		eclaire.arcTo(new RectF(c - r, c - r, c + r, c + r), -90, 180);
		eclaire.arcTo(new RectF(c - Math.abs(e), c - r, c + Math.abs(e), c + r), 90, e > 0 ? -180 : 180);
		eclaire.close();
		pinceau.setColor(Color.rgb(255, 240, 160));
		canvas.drawPath(eclaire, pinceau);
		if (!phaseDuJour.isEmpty()) {
			pinceau.setStyle(Paint.Style.STROKE);
			pinceau.setStrokeWidth(3);
			pinceau.setColor(Color.RED);
			canvas.drawCircle(c, c, r + 2, pinceau);
		}
		return dessin;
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
