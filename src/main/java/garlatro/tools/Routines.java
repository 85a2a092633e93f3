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

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

/*
  Boîte à outils statique : moteur de marée, astronomie, formats d'heure et de mesure, fichiers.
 */
public class Routines {

	// ---------------------------------------------------------------- moteur de marée

	// constituants connus, leurs nombres de Doodson {T, s, h, p, p1, constante en degrés} et leur correction nodale
	private static final String[] NOMS = { "SA", "SSA", "MM", "MF", "Q1", "O1", "P1", "K1", "2N2", "MU2", "N2", "NU2",
			"M2", "L2", "T2", "S2", "K2", "M4", "MS4", "MN4", "M6" };
	/**
	 * NOMS, DOODSON and NODAL are parallel: the same index describes one constituent in all three,
	 * so adding one needs an entry in each at the same position. Columns 0–4 multiply
	 * longitude[0..4] in arguments, and column 5 is added as is.
	 */
	private static final int[][] DOODSON = { { 0, 0, 1, 0, 0, 0 }, { 0, 0, 2, 0, 0, 0 }, { 0, 1, 0, -1, 0, 0 },
			{ 0, 2, 0, 0, 0, 0 }, { 1, -3, 1, 1, 0, 90 }, { 1, -2, 1, 0, 0, 90 }, { 1, 0, -1, 0, 0, 90 },
			{ 1, 0, 1, 0, 0, -90 }, { 2, -4, 2, 2, 0, 0 }, { 2, -4, 4, 0, 0, 0 }, { 2, -3, 2, 1, 0, 0 },
			{ 2, -3, 4, -1, 0, 0 }, { 2, -2, 2, 0, 0, 0 }, { 2, -1, 2, -1, 0, 180 }, { 2, 0, -1, 0, 1, 0 },
			{ 2, 0, 0, 0, 0, 0 }, { 2, 0, 2, 0, 0, 0 }, { 4, -4, 4, 0, 0, 0 }, { 4, -2, 2, 0, 0, 0 },
			{ 4, -5, 4, 1, 0, 0 }, { 6, -6, 6, 0, 0, 0 } };
	// 0 aucune, 1 MM, 2 MF, 3 O1, 4 K1, 5 M2, 6 L2, 7 K2, 8 M2², 9 M2³
	private static final int[] NODAL = { 0, 0, 1, 2, 3, 3, 0, 4, 5, 5, 5, 5, 5, 6, 0, 0, 7, 8, 5, 8, 9 };

	// constantes d'un port lues dans son fichier
	private static class DonneesPort {
		String[] noms;
		double[] ampli, phase;
		double latitude, longitude, hiver, ete, niveau;
	}

	/**
	 * Loaded on first use and then kept. If loading fails it stays null, so the next call tries
	 * again.
	 */
	private static DonneesPort brest; // pour les coefficients, lu une fois

	private static BufferedReader lecteur(Context ctx, String fichier) throws IOException {
		return new BufferedReader(new InputStreamReader(ctx.getAssets().open(fichier), "UTF-8"));
	}

	private static DonneesPort lirePort(Context ctx, String fichier) throws IOException {
		DonneesPort d = new DonneesPort();
		ArrayList<String> noms = new ArrayList<>();
		ArrayList<double[]> valeurs = new ArrayList<>();
		BufferedReader r = lecteur(ctx, fichier + ".txt");
		for (String ligne; (ligne = r.readLine()) != null;) {
			// Text after '#' is dropped and fields are split on whitespace. Blank lines, one-field
			// lines and the "name" line are skipped. Any key not listed below is taken as a
			// constituent and needs a third field, its phase. Without it, m[2] throws
			// ArrayIndexOutOfBoundsException, and a non-numeric field throws
			// NumberFormatException; neither is an IOException.
			String[] m = ligne.replaceAll("#.*", "").trim().split("\\s+");
			if (m.length < 2 || m[0].equals("name")) continue;
			double v = Double.parseDouble(m[1]);
			if (m[0].equals("latitude")) d.latitude = v;
			else if (m[0].equals("longitude")) d.longitude = v;
			else if (m[0].equals("utc_offset_winter")) d.hiver = v;
			else if (m[0].equals("utc_offset_summer")) d.ete = v;
			else if (m[0].equals("mean_level_above_chart_datum")) d.niveau = v;
			else {
				noms.add(m[0]);
				valeurs.add(new double[] { v, Double.parseDouble(m[2]) });
			}
		}
		r.close();
		// noms, ampli and phase keep the file order, index for index.
		d.noms = noms.toArray(new String[0]);
		d.ampli = new double[d.noms.length];
		d.phase = new double[d.noms.length];
		for (int i = 0; i < d.noms.length; i++) {
			d.ampli[i] = valeurs.get(i)[0];
			d.phase[i] = valeurs.get(i)[1];
		}
		return d;
	}

	// Maree.ports : fichier, latitude, longitude, favori, nom ; " " en colonne 0 après la liste
	static void ChargePorts(Context ctx) {
		// Every cell starts as " ", so the first unused row reads " " in column 0. A row replaced
		// by split has as many columns as the line has fields.
		Maree.ports = new String[Maree.nbportsmax][5];
		for (String[] ligne : Maree.ports) Arrays.fill(ligne, " ");
		try {
			BufferedReader r = lecteur(ctx, "ports.txt");
			int i = 0;
			// Reading stops at nbportsmax rows. Lines starting with '#' or holding no ';' are
			// skipped.
			for (String ligne; (ligne = r.readLine()) != null && i < Maree.nbportsmax;) {
				if (!ligne.startsWith("#") && ligne.contains(";")) Maree.ports[i++] = ligne.split(";");
			}
			r.close();
		} catch (IOException e) {
			debug("ChargePorts " + e);
		}
	}

	/**
	 * If the file cannot be read, Maree keeps the previous port's values. The three zero arrays
	 * are sized to the new constituent list until constituents replaces them.
	 */
	static void ChargementFichier(Context ctx, String nomFichierDonnees) {
		try {
			DonneesPort d = lirePort(ctx, nomFichierDonnees);
			Maree.nomConstante = d.noms;
			Maree.ampli = d.ampli;
			Maree.phase = d.phase;
			Maree.latitude = d.latitude;
			Maree.longitude = d.longitude;
			Maree.heurehiver = d.hiver;
			Maree.heureete = d.ete;
			Maree.niveau_moyen = d.niveau;
			Maree.speed = new double[d.noms.length];
			Maree.equilbrm = new double[d.noms.length];
			Maree.nodefctr = new double[d.noms.length];
		} catch (IOException e) {
			debug("ChargementFichier " + nomFichierDonnees + " " + e);
		}
	}

	// {vitesses en degrés/heure, V0+u en degrés à l'instant TU, f} des constituants, d'après les longitudes moyennes
	private static double[][] arguments(String[] noms, int annee, int mois, int jour, int heure, int minute, int seconde) {
		double jd = JourJulien(annee, mois, jour, heure, minute, seconde);
		double t = (jd - 2451545.0) / 36525; // siècles juliens depuis J2000
		// UT hours since 0 h UT of the day. Julian days start at noon, hence the 0.5: jd 2451545.0
		// gives ut = 12.
		double ut = (jd - 0.5 - Math.floor(jd - 0.5)) * 24;
		double heures = 36525 * 24;
		// longitude[0] is the solar hour angle, 180° at 0 h UT plus 15° per hour. The others are
		// the mean longitudes s, h, p and p1 in degrees, in the column order of DOODSON.
		double[] longitude = { 180 + 15 * ut, 218.3164477 + 481267.88123421 * t, 280.46646 + 36000.76983 * t,
				83.3532465 + 4069.0137287 * t, 282.93735 + 1.71946 * t };
		// Rates per Julian century divided by its 876600 hours give degrees per hour. For example,
		// s gives 0.5490 and h gives 0.0411, so M2 {2, -2, 2} gives 30 - 1.0980 + 0.0821 =
		// 28.984°/h.
		double[] vitesse = { 15, 481267.88123421 / heures, 36000.76983 / heures, 4069.0137287 / heures, 1.71946 / heures };
		double n = Math.toRadians(125.04452 - 1934.136261 * t);
		// Wrapping n into ]-π, π] keeps n/2 within ±π/2, where tan(n/2) below stays finite.
		n = Math.atan2(Math.sin(n), Math.cos(n));
		// inclinaison de l'orbite lunaire sur l'équateur et corrections de Schureman
		double i = Math.acos(Math.cos(Math.toRadians(23.452)) * Math.cos(Math.toRadians(5.145))
				- Math.sin(Math.toRadians(23.452)) * Math.sin(Math.toRadians(5.145)) * Math.cos(n));
		double a = Math.atan(1.01883 * Math.tan(n / 2)), b = Math.atan(0.64412 * Math.tan(n / 2));
		double xi = n - a - b, nu = a - b;
		double nup = Math.atan2(Math.sin(2 * i) * Math.sin(nu), Math.sin(2 * i) * Math.cos(nu) + 0.3347);
		double nupp = Math.atan2(Math.pow(Math.sin(i), 2) * Math.sin(2 * nu), Math.pow(Math.sin(i), 2) * Math.cos(2 * nu) + 0.0727) / 2;
		double fM2 = Math.pow(Math.cos(i / 2), 4) / 0.9154, uM2 = Math.toDegrees(2 * xi - 2 * nu);
		double p = Math.toRadians(longitude[3]) - xi, tan2 = Math.pow(Math.tan(i / 2), 2);
		double[][] r = new double[3][noms.length];
		for (int k = 0; k < noms.length; k++) {
			int c = Arrays.asList(NOMS).indexOf(noms[k]);
			// An unknown constituent keeps speed 0, V0+u 0 and f 0, so it adds nothing to the
			// height whatever amplitude the file gives.
			if (c < 0) continue; // constituant inconnu : f = 0
			double v = DOODSON[c][5], u = 0, f = 1;
			for (int j = 0; j < 5; j++) {
				v += DOODSON[c][j] * longitude[j];
				r[0][k] += DOODSON[c][j] * vitesse[j];
			}
			switch (NODAL[c]) {
			case 1: f = (2.0 / 3 - Math.pow(Math.sin(i), 2)) / 0.5021; break;
			case 2: f = Math.pow(Math.sin(i), 2) / 0.1578; u = -2 * Math.toDegrees(xi); break;
			case 3: f = Math.sin(i) * Math.pow(Math.cos(i / 2), 2) / 0.38; u = Math.toDegrees(2 * xi - nu); break;
			case 4: f = Math.sqrt(0.8965 * Math.pow(Math.sin(2 * i), 2) + 0.6001 * Math.sin(2 * i) * Math.cos(nu) + 0.1006);
				u = -Math.toDegrees(nup); break;
			case 5: f = fM2; u = uM2; break;
			case 6: f = fM2 * Math.sqrt(1 - 12 * tan2 * Math.cos(2 * p) + 36 * tan2 * tan2);
				u = uM2 - Math.toDegrees(Math.atan2(Math.sin(2 * p), 1 / (6 * tan2) - Math.cos(2 * p))); break;
			case 7: f = Math.sqrt(19.0444 * Math.pow(Math.sin(i), 4) + 2.7702 * Math.pow(Math.sin(i), 2) * Math.cos(2 * nu) + 0.0981);
				u = -2 * Math.toDegrees(nupp); break;
			case 8: f = fM2 * fM2; u = 2 * uM2; break;
			case 9: f = fM2 * fM2 * fM2; u = 3 * uM2; break;
			}
			// Java's % keeps the sign of the dividend, so 360 is added before the second modulo.
			// For example, -30 gives -30, then 330, then 330.
			r[1][k] = ((v + u) % 360 + 360) % 360;
			r[2][k] = f;
		}
		return r;
	}

	// hauteur (derivee = 0) ou sa dérivée (derivee = 1) par rapport au niveau moyen, t heures après l'instant des arguments
	private static double hauteur(double t, double[] ampli, double[] phase, double[][] arg, int derivee) {
		double h = 0;
		for (int k = 0; k < ampli.length; k++) {
			// The derivative is in height units per hour, since the speed is converted from
			// degrees per hour to radians per hour.
			double angle = Math.toRadians(arg[0][k] * t + arg[1][k] - phase[k]);
			h += arg[2][k] * ampli[k] * (derivee == 0 ? Math.cos(angle) : -Math.toRadians(arg[0][k]) * Math.sin(angle));
		}
		return h;
	}

	// instants de [debut, fin[ où la hauteur (derivee = 0) moins niveau ou la dérivée (derivee = 1) change de signe, au plus quatre
	private static double[] passages(double debut, double fin, double niveau, double[] ampli, double[] phase, double[][] arg, int derivee) {
		double[] t = new double[4];
		int n = 0;
		// Sampling is every 5 minutes. Two sign changes inside one step cancel out and are not
		// seen.
		double pas = 1 / 12.0, a = debut, ya = hauteur(a, ampli, phase, arg, derivee) - niveau;
		while (a < fin && n < 4) {
			double b = a + pas, yb = hauteur(b, ampli, phase, arg, derivee) - niveau;
			if ((ya < 0) != (yb < 0)) {
				double g = a, d = b, yg = ya;
				// Twenty halvings of 300 s leave about 0.0003 s.
				for (int k = 0; k < 20; k++) { // à moins d'une seconde
					double m = (g + d) / 2, ym = hauteur(m, ampli, phase, arg, derivee) - niveau;
					if ((ym < 0) == (yg < 0)) { g = m; yg = ym; } else d = m;
				}
				// The last step can reach past fin, so a crossing found beyond it is dropped.
				if ((g + d) / 2 < fin) t[n++] = (g + d) / 2;
			}
			a = b;
			ya = yb;
		}
		return Arrays.copyOf(t, n);
	}

	// pleines et basses mers de [debut, fin[ : temps, hauteurs, maximum, sens (1 pleine mer, 0 basse mer) ; 99.99 si absentes
	private static double[] extremes(double debut, double fin, double[] ampli, double[] phase, double[][] arg) {
		// The layout is [0..3] times, [4..7] heights above mean level, [8] highest of them, and
		// [9..12] sense. Only slots 0–8 get 99.99. The sense of an absent extreme stays 0, so
		// absence shows only in its time slot.
		double[] res = new double[13];
		for (int i = 0; i < 9; i++) res[i] = 99.99;
		double[] t = passages(debut, fin, 0, ampli, phase, arg, 1);
		for (int i = 0; i < t.length; i++) {
			res[i] = t[i];
			res[i + 4] = hauteur(t[i], ampli, phase, arg, 0);
			// If the slope 0.01 h (36 s) after the turning point is negative, the water is
			// falling, so the extreme is a high water.
			res[i + 9] = hauteur(t[i] + 0.01, ampli, phase, arg, 1) < 0 ? 1 : 0;
			// The first extreme found replaces the 99.99 sentinel; later ones keep the maximum.
			res[8] = res[8] == 99.99 ? res[i + 4] : Math.max(res[8], res[i + 4]);
		}
		return res;
	}

	static void constituents(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
		// ctx and port are not used. The arguments follow the constituent list of the port loaded
		// last.
		double[][] arg = arguments(Maree.nomConstante, annee, mois, jour, heure, minute, seconde);
		Maree.speed = arg[0];
		Maree.equilbrm = arg[1];
		Maree.nodefctr = arg[2];
	}

	// hauteur par rapport au niveau moyen, heureUT heures après l'instant du dernier appel de constituents
	static double amplitude(double heureUT, String port) {
		// port is not used. t is counted from the instant passed to the last constituents call,
		// and Maree.speed, equilbrm and nodefctr must match the loaded constituents.
		return hauteur(heureUT, Maree.ampli, Maree.phase, new double[][] { Maree.speed, Maree.equilbrm, Maree.nodefctr }, 0);
	}

	// décalage horaire du port (heure locale - TU) à cette date : ete en heure d'été, sinon hiver
	static double decalage(int annee, int mois, int jour, double hiver, double ete) {
		// The European rule of hiverete is applied for every port.
		return hiverete(annee, mois, jour).equals("ete") ? ete : hiver;
	}

	// marées du jour local du port, temps en heures TU depuis 0 h TU de la date
	static double[] calcul_maree(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
		// heure, minute and seconde are ignored; the arguments are always taken at 0 h UT. The
		// local day runs from -d to 24 - d UT hours. For example, with d = 2 it runs from -2 to
		// 22.
		constituents(ctx, annee, mois, jour, 0, 0, 0, port);
		double d = decalage(annee, mois, jour, Maree.heurehiver, Maree.heureete);
		return extremes(-d, 24 - d, Maree.ampli, Maree.phase, new double[][] { Maree.speed, Maree.equilbrm, Maree.nodefctr });
	}

	// hauteur 0 : {hauteur à h:mn locale, h + mn/60} ; sinon {hauteur, heures locales où l'eau l'atteint, 0 au-delà}
	static double[] CalculPrevision(int heure, int minute, double hauteur) {
		double[] r = new double[5];
		constituents(null, Maree.YYYY, Maree.MM, Maree.JJ, 0, 0, 0, Maree.port);
		double d = decalage(Maree.YYYY, Maree.MM, Maree.JJ, Maree.heurehiver, Maree.heureete);
		if (hauteur == 0) {
			r[1] = heure + minute / 60.0;
			// Local time minus the offset gives UT hours. Adding the mean level gives the height
			// above chart datum.
			r[0] = amplitude(r[1] - d, Maree.port) + Maree.niveau_moyen;
			return r;
		}
		r[0] = hauteur;
		// Up to four local times when the water crosses the height go into r[1..4]; unused slots
		// stay 0.
		double[] t = passages(-d, 24 - d, hauteur - Maree.niveau_moyen, Maree.ampli, Maree.phase,
				new double[][] { Maree.speed, Maree.equilbrm, Maree.nodefctr }, 0);
		for (int i = 0; i < t.length; i++) r[i + 1] = t[i] + d;
		return r;
	}

	// coefficients des deux premières pleines mers du jour à Brest : 100 × hauteur au-dessus du niveau moyen / 3,05 m
	static int[] coefficient(Context ctx, int annee, int mois, int jour) {
		int[] c = new int[2];
		try {
			if (brest == null) brest = lirePort(ctx, "brest");
		} catch (IOException e) {
			debug("coefficient " + e);
			return c;
		}
		double d = decalage(annee, mois, jour, brest.hiver, brest.ete);
		// Heights from extremes are above mean level, since hauteur leaves out niveau. For
		// example, 2.9 m gives 100 × 2.9 / 3.05 = 95.08, rounded to 95.
		double[] m = extremes(-d, 24 - d, brest.ampli, brest.phase, arguments(brest.noms, annee, mois, jour, 0, 0, 0));
		// Only high waters are counted. With fewer than two in the local day, the missing
		// coefficients stay 0.
		for (int i = 0, n = 0; i < 4 && n < 2; i++) {
			if (m[i + 9] == 1) c[n++] = (int) Math.round(100 * m[i + 4] / 3.05);
		}
		return c;
	}

	// ---------------------------------------------------------------- dates, heures et unités

	static double JourJulien(int annee, int mois, int jour, int heure, int minute, int seconde) {
		// January and February are counted as months 13 and 14 of the year before, so the leap day
		// falls at the end of the counted year.
		if (mois <= 2) {
			annee--;
			mois += 12;
		}
		int a = annee / 100;
		// This is the Gregorian correction. For example, year 2000 gives a = 20 and b = 2 - 20 + 5
		// = -13.
		int b = 2 - a + a / 4;
		// Julian days start at noon, so midnight ends in .5: 1 January 2000 at 0 h gives
		// 2451544.5.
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
		// jour is not used. December wraps to January of the next year. For example, February 2024
		// gives 29.
		return (int) (JourJulien(mois == 12 ? annee + 1 : annee, mois % 12 + 1, 1, 0, 0, 0) - JourJulien(annee, mois, 1, 0, 0, 0));
	}

	// jour du mois du dernier dimanche de ce mois
	private static int dernierDimanche(int annee, int mois) {
		int dernier = nb_jour_mois(annee, mois, 1);
		// For example, Saturday 1 January 2000 has JD 2451544.5; adding 1.5 gives 2451546, and mod
		// 7 gives 6.
		int jourSemaine = (int) ((JourJulien(annee, mois, dernier, 0, 0, 0) + 1.5) % 7); // 0 = dimanche
		return dernier - jourSemaine;
	}

	// "ete" du dernier dimanche de mars à la veille du dernier dimanche d'octobre, sinon "hiver"
	static String hiverete(int annee, int mois, int jour) {
		// Dates are compared as month × 100 + day, so 31 March is 331. The change happens at the
		// start of the day, not at a set hour.
		int j = mois * 100 + jour;
		if (j >= 300 + dernierDimanche(annee, 3) && j < 1000 + dernierDimanche(annee, 10)) return "ete";
		return "hiver";
	}

	static int[] converheure(double heureDecimale) {
		int minutes = (int) Math.round(heureDecimale * 60);
		// Rounding happens on minutes first, and floorDiv/floorMod keep the minutes in 0–59 for
		// negative times. For example, -0.25 h gives {-1, 45} and 23.999 h gives {24, 0}.
		return new int[] { Math.floorDiv(minutes, 60), Math.floorMod(minutes, 60) };
	}

	static double converdoubleheure(int heure, int minute, String s) {
		return heure + minute / 60.0;
	}

	static String tradheure(int heure, int minute) {
		if (Maree.formatheures.equals("anglais")) {
			// In 12-hour form, hours 0 and 12 are shown as 12. AM or PM comes from heure mod 24.
			int h = heure % 12 == 0 ? 12 : heure % 12;
			return h + ":" + String.format(Locale.US, "%02d", minute) + (heure % 24 < 12 ? " AM" : " PM");
		}
		return String.format(Locale.US, "%02dh%02d", heure, minute);
	}

	// heure locale de l'instant heureUT (heures TU depuis 0 h TU de la date), au moins format caractères
	static String formatheure(int format, double heureUT, int annee, int mois, int jour) {
		double decalage = decalage(annee, mois, jour, Maree.heurehiver, Maree.heureete);
		int[] h = converheure(heureUT + decalage);
		StringBuilder s = new StringBuilder(tradheure(h[0], h[1]));
		while (s.length() < format) s.insert(0, ' ');
		return s.toString();
	}

	// avec metres == 99.9 : feet pieds en mètres, sinon metres mètres en pieds
	static double convertmetrefeet(double metres, double feet) {
		// 99.9 in metres selects the direction. For example, 10 ft gives 3.048 m.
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
		// A nonzero metres value replaces valeur. With metres 0, valeur is shown as given, without
		// unit conversion.
		if (metres != 0) valeur = pieds ? convertmetrefeet(metres, 0) : metres;
		// '#' drops trailing zeros, so 1.50 with 2 decimals shows "1.5". Affichmesure uses the
		// default locale's decimal sign, AffichmesureUS a period.
		DecimalFormat f = new DecimalFormat(decimales > 0 ? "0." + "#".repeat(decimales) : "0", symboles);
		return f.format(valeur) + (avecUnite ? (pieds ? " ft" : " m") : "");
	}

	// ---------------------------------------------------------------- astronomie

	// lever (0) ou coucher (1) du soleil, distance zénithale 90°50' : [3] heure, [4] minute locales (TU + decalageHoraire)
	static int[] levercouchersoleil(int leverOuCoucher, int annee, int mois, int jour, double latitude, double longitude, int decalageHoraire) {
		int[] res = new int[5];
		// Subtracting the offset turns local midnight into UT, so t is in local hours. With no
		// event, res stays all zeros, which reads as 00:00.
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
		// Sampling is hourly, so only the first crossing is returned. An event and its reverse
		// inside one hour cancel out and are missed. Twenty halvings of an hour leave about 0.003
		// s.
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
		// Sidereal angle at jd plus east-positive longitude minus right ascension gives the local
		// hour angle.
		double angleHoraire = 280.46061837 + 360.98564736629 * (jd - 2451545) + longitude - p[0];
		double h = Math.toDegrees(Math.asin(sinastre(latitude) * sinastre(p[1]) + cosastre(latitude) * cosastre(p[1]) * cosastre(angleHoraire)));
		// Zero means the apparent rising altitude: -0.8333° for the sun, and for the moon an
		// altitude that depends on its parallax.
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
		// atan2 puts the right ascension in the right quadrant, which a plain atan would not.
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
		// This counts lunations from the reference new moon, starts one earlier, and adds .25, .5
		// or .75 for phases 2 to 4. The loop then steps forward to the first phase at or after
		// jd0.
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
			// W is added at first quarter and subtracted at last quarter.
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
		// 149598000 is the astronomical unit and 6378.14 the Earth's radius in km, so 6378.14 /
		// sin(parallax) is the Moon's distance. For example, psi 180° gives i near 0 and fraction
		// 1, and psi 0° gives fraction near 0.
		double i = Math.toDegrees(Math.atan2(149598000 * sinastre(psi), 6378.14 / sinastre(l[2]) - 149598000 * cosastre(psi)));
		return (1 + cosastre(i)) / 2;
	}

	static void dessinfractlune(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
		image.setImageBitmap(dessinfractluneBitmap(ctx, image, fraction, phaseEnCours, phaseDuJour));
	}

	// disque de la lune, éclairé à droite en croissant (NL, PQ), à gauche en décroissant (PL, DQ), cerclé le jour d'une phase
	static Bitmap dessinfractluneBitmap(Context ctx, ImageView image, double fraction, String phaseEnCours, String phaseDuJour) {
		int taille = 80;
		// The 4 px margin keeps the ring inside the bitmap: r = 36, ring at 38, stroke reaching
		// 39.5 of 40.
		float r = taille / 2f - 4, c = taille / 2f;
		Bitmap dessin = Bitmap.createBitmap(taille, taille, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(dessin);
		Paint pinceau = new Paint(Paint.ANTI_ALIAS_FLAG);
		pinceau.setColor(Color.DKGRAY);
		canvas.drawCircle(c, c, r, pinceau);
		// Mirroring lets the same right-hand path serve the waning phases.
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

	/**
	 * Restores what the previous sessions saved: flavour, settings, the port (Brest, first of the list, by
	 * default) with its threshold, today's date when none is set, and the constituents of that date.
	 */
	static void ChargeFichiers(Context ctx) {
		// Appli is set before the log line below. The boolean result is not needed here.
		VerifAppli(ctx);
		String[] p = lire(ctx, "Parametres.txt");
		// With fewer than 12 saved lines, every setting keeps its current value. A malformed
		// number is not caught and throws out of ChargeFichiers.
		if (p.length >= 12) {
			Maree.unitehauteur = p[0];
			Maree.formatheures = p[1];
			Maree.formatdates = p[2];
			Maree.choixport = p[3];
			Maree.indicationmimaree = Boolean.parseBoolean(p[4]);
			Maree.poscarte = Boolean.parseBoolean(p[5]);
			Maree.heuredebutagenda = Double.parseDouble(p[6]);
			Maree.heurefinagenda = Double.parseDouble(p[7]);
			Maree.hauteur = Boolean.parseBoolean(p[8]);
			Maree.seuilheight = Integer.parseInt(p[9]);
			Maree.calculjourheight = Integer.parseInt(p[10]);
			Maree.previsionheight = Integer.parseInt(p[11]);
		}
		String[] portsauve = lire(ctx, "Port.txt");
		if (portsauve.length < 2) {
			ChargePorts(ctx);
			// The default is the first row of ports.txt: column 0 is the data file, column 4 the
			// name. If ports.txt could not be read, both are " ".
			portsauve = new String[] { Maree.ports[0][0], Maree.ports[0][4] };
		}
		// Setting both to the same value means the start is not taken for a change of port.
		Maree.port = Maree.ancienport = portsauve[1];
		ChargementSeuil(ctx, portsauve[1]);
		// An already set date is kept; only a missing one becomes today.
		if (Maree.YYYY == 0 || Maree.MM == 0 || Maree.JJ == 0) {
			Calendar now = Calendar.getInstance();
			Maree.YYYY = now.get(Calendar.YEAR);
			Maree.MM = now.get(Calendar.MONTH) + 1;
			Maree.JJ = now.get(Calendar.DATE);
		}
		// The data file must be loaded before constituents, which sizes its arrays by
		// Maree.nomConstante.
		ChargementFichier(ctx, portsauve[0]);
		constituents(ctx, Maree.YYYY, Maree.MM, Maree.JJ, Maree.HH, Maree.MN, Maree.SS, Maree.port);
		debug("ChargeFichiers " + Maree.Appli + " " + Maree.port + " " + Maree.YYYY + "/" + Maree.MM + "/" + Maree.JJ);
	}

	static void SauveParametres(Context ctx) {
		ecrire(ctx, "Parametres.txt", Maree.unitehauteur, Maree.formatheures, Maree.formatdates, Maree.choixport,
				Maree.indicationmimaree, Maree.poscarte, Maree.heuredebutagenda, Maree.heurefinagenda, Maree.hauteur,
				Maree.seuilheight, Maree.calculjourheight, Maree.previsionheight);
	}

	static void SauvePort(Context ctx, String nomFichierDonnees, String nomPort) {
		ecrire(ctx, "Port.txt", nomFichierDonnees, nomPort);
	}

	/**
	 * Reads the threshold that CalculJour.SauveSeuil wrote for this port ("Seuil<port, _ for spaces>.txt");
	 * 0, no threshold, when there is none.
	 */
	static void ChargementSeuil(Context ctx, String nomPort) {
		// Only the first line is read. A non-numeric value throws NumberFormatException.
		String[] s = lire(ctx, "Seuil" + nomPort.replace(" ", "_") + ".txt");
		Maree.seuil = s.length > 0 ? Double.parseDouble(s[0]) : 0.0;
		Maree.affichseuil = Maree.seuil != 0.0;
	}

	public static void SauveAppli(Context ctx, String appli) {
		ecrire(ctx, "Appli.txt", appli);
	}

	/**
	 * Puts the saved flavour into Maree.Appli; false when none was saved.
	 */
	static boolean VerifAppli(Context ctx) {
		String[] a = lire(ctx, "Appli.txt");
		if (a.length == 0)
			return false;
		Maree.Appli = a[0];
		return true;
	}

	static void ChargeAlerte(Context ctx) {
		String[] a = lire(ctx, "Alerte.txt");
		if (a.length >= 2) {
			Maree.heurealerte = Double.parseDouble(a[0]);
			Maree.hauteuralerte = Double.parseDouble(a[1]);
		}
	}

	static void SauveAlerte(Context ctx) {
		ecrire(ctx, "Alerte.txt", Maree.heurealerte, Maree.hauteuralerte);
	}

	/**
	 * Reads the 8 colours that the colour screen saved for this screen into CalculJour.couleurs; slot 0 stays
	 * 0 when nothing was saved.
	 */
	static void ChargeCouleurs(Context ctx, String activite) {
		String[] c = lire(ctx, "Couleurs" + activite + ".txt");
		// Slots with no saved value keep what CalculJour.couleurs already holds.
		for (int i = 0; i < 8 && i < c.length; i++)
			CalculJour.couleurs[i] = Integer.parseInt(c[i]);
	}

	/**
	 * Writes one value per line into an app-private text file, as CalculJour.SauveSeuil does.
	 */
	private static void ecrire(Context ctx, String fichier, Object... valeurs) {
		try {
			// MODE_PRIVATE replaces the whole file at each save.
			OutputStreamWriter osw = new OutputStreamWriter(ctx.openFileOutput(fichier, Context.MODE_PRIVATE));
			for (Object v : valeurs)
				osw.write(v + "\n");
			osw.close();
		} catch (Throwable t) {
			debug("Pb creation fichier " + fichier);
		}
	}

	/**
	 * The lines of an app-private text file; none when it does not exist.
	 */
	private static String[] lire(Context ctx, String fichier) {
		ArrayList<String> lignes = new ArrayList<String>();
		try {
			// Both this and ecrire use the platform default charset.
			BufferedReader br = new BufferedReader(new InputStreamReader(ctx.openFileInput(fichier)));
			String ligne;
			while ((ligne = br.readLine()) != null)
				lignes.add(ligne);
			br.close();
		} catch (Throwable t) {
			debug("Pas de fichier " + fichier);
		}
		return lignes.toArray(new String[0]);
	}

	// ---------------------------------------------------------------- divers

	static void debug(String message) {
		Log.d("Maree", message);
	}

	static CharSequence fromHtml(String html) {
		return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY);
	}

	static int convertPixelToDp(int px, Context ctx) {
		// For example, 300 px at density 2.0 gives 150 dp.
		return Math.round(px / ctx.getResources().getDisplayMetrics().density);
	}
}
