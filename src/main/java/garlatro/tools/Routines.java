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

	// constituants connus, leurs nombres de Doodson {T, s, h, p, p1, constante en degrés} et leur correction nodale
	private static final String[] NOMS = { "SA", "SSA", "MM", "MF", "Q1", "O1", "P1", "K1", "2N2", "MU2", "N2", "NU2",
			"M2", "L2", "T2", "S2", "K2", "M4", "MS4", "MN4", "M6" };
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

	private static DonneesPort brest; // pour les coefficients, lu une fois

	private static java.io.BufferedReader lecteur(Context ctx, String fichier) throws java.io.IOException {
		return new java.io.BufferedReader(new java.io.InputStreamReader(ctx.getAssets().open(fichier), "UTF-8"));
	}

	private static DonneesPort lirePort(Context ctx, String fichier) throws java.io.IOException {
		DonneesPort d = new DonneesPort();
		java.util.ArrayList<String> noms = new java.util.ArrayList<>();
		java.util.ArrayList<double[]> valeurs = new java.util.ArrayList<>();
		java.io.BufferedReader r = lecteur(ctx, fichier + ".txt");
		for (String ligne; (ligne = r.readLine()) != null;) {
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
		Maree.ports = new String[Maree.nbportsmax][5];
		for (String[] ligne : Maree.ports) java.util.Arrays.fill(ligne, " ");
		try {
			java.io.BufferedReader r = lecteur(ctx, "ports.txt");
			int i = 0;
			for (String ligne; (ligne = r.readLine()) != null && i < Maree.nbportsmax;) {
				if (!ligne.startsWith("#") && ligne.contains(";")) Maree.ports[i++] = ligne.split(";");
			}
			r.close();
		} catch (java.io.IOException e) {
			debug("ChargePorts " + e);
		}
	}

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
		} catch (java.io.IOException e) {
			debug("ChargementFichier " + nomFichierDonnees + " " + e);
		}
	}

	// {vitesses en degrés/heure, V0+u en degrés à l'instant TU, f} des constituants, d'après les longitudes moyennes
	private static double[][] arguments(String[] noms, int annee, int mois, int jour, int heure, int minute, int seconde) {
		double jd = JourJulien(annee, mois, jour, heure, minute, seconde);
		double t = (jd - 2451545.0) / 36525; // siècles juliens depuis J2000
		double ut = (jd - 0.5 - Math.floor(jd - 0.5)) * 24;
		double heures = 36525 * 24;
		double[] longitude = { 180 + 15 * ut, 218.3164477 + 481267.88123421 * t, 280.46646 + 36000.76983 * t,
				83.3532465 + 4069.0137287 * t, 282.93735 + 1.71946 * t };
		double[] vitesse = { 15, 481267.88123421 / heures, 36000.76983 / heures, 4069.0137287 / heures, 1.71946 / heures };
		double n = Math.toRadians(125.04452 - 1934.136261 * t);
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
			int c = java.util.Arrays.asList(NOMS).indexOf(noms[k]);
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
			r[1][k] = ((v + u) % 360 + 360) % 360;
			r[2][k] = f;
		}
		return r;
	}

	// hauteur (derivee = 0) ou sa dérivée (derivee = 1) par rapport au niveau moyen, t heures après l'instant des arguments
	private static double hauteur(double t, double[] ampli, double[] phase, double[][] arg, int derivee) {
		double h = 0;
		for (int k = 0; k < ampli.length; k++) {
			double angle = Math.toRadians(arg[0][k] * t + arg[1][k] - phase[k]);
			h += arg[2][k] * ampli[k] * (derivee == 0 ? Math.cos(angle) : -Math.toRadians(arg[0][k]) * Math.sin(angle));
		}
		return h;
	}

	// instants de [debut, fin[ où la hauteur (derivee = 0) moins niveau ou la dérivée (derivee = 1) change de signe, au plus quatre
	private static double[] passages(double debut, double fin, double niveau, double[] ampli, double[] phase, double[][] arg, int derivee) {
		double[] t = new double[4];
		int n = 0;
		double pas = 1 / 12.0, a = debut, ya = hauteur(a, ampli, phase, arg, derivee) - niveau;
		while (a < fin && n < 4) {
			double b = a + pas, yb = hauteur(b, ampli, phase, arg, derivee) - niveau;
			if ((ya < 0) != (yb < 0)) {
				double g = a, d = b, yg = ya;
				for (int k = 0; k < 20; k++) { // à moins d'une seconde
					double m = (g + d) / 2, ym = hauteur(m, ampli, phase, arg, derivee) - niveau;
					if ((ym < 0) == (yg < 0)) { g = m; yg = ym; } else d = m;
				}
				if ((g + d) / 2 < fin) t[n++] = (g + d) / 2;
			}
			a = b;
			ya = yb;
		}
		return java.util.Arrays.copyOf(t, n);
	}

	// pleines et basses mers de [debut, fin[ : temps, hauteurs, maximum, sens (1 pleine mer, 0 basse mer) ; 99.99 si absentes
	private static double[] extremes(double debut, double fin, double[] ampli, double[] phase, double[][] arg) {
		double[] res = new double[13];
		for (int i = 0; i < 9; i++) res[i] = 99.99;
		double[] t = passages(debut, fin, 0, ampli, phase, arg, 1);
		for (int i = 0; i < t.length; i++) {
			res[i] = t[i];
			res[i + 4] = hauteur(t[i], ampli, phase, arg, 0);
			res[i + 9] = hauteur(t[i] + 0.01, ampli, phase, arg, 1) < 0 ? 1 : 0;
			res[8] = res[8] == 99.99 ? res[i + 4] : Math.max(res[8], res[i + 4]);
		}
		return res;
	}

	static void constituents(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
		double[][] arg = arguments(Maree.nomConstante, annee, mois, jour, heure, minute, seconde);
		Maree.speed = arg[0];
		Maree.equilbrm = arg[1];
		Maree.nodefctr = arg[2];
	}

	// hauteur par rapport au niveau moyen, heureUT heures après l'instant du dernier appel de constituents
	static double amplitude(double heureUT, String port) {
		return hauteur(heureUT, Maree.ampli, Maree.phase, new double[][] { Maree.speed, Maree.equilbrm, Maree.nodefctr }, 0);
	}

	private static double decalage(int annee, int mois, int jour, double hiver, double ete) {
		return hiverete(annee, mois, jour).equals("ete") ? ete : hiver;
	}

	// marées du jour local du port, temps en heures TU depuis 0 h TU de la date
	static double[] calcul_maree(Context ctx, int annee, int mois, int jour, int heure, int minute, int seconde, String port) {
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
			r[0] = amplitude(r[1] - d, Maree.port) + Maree.niveau_moyen;
			return r;
		}
		r[0] = hauteur;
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
		} catch (java.io.IOException e) {
			debug("coefficient " + e);
			return c;
		}
		double d = decalage(annee, mois, jour, brest.hiver, brest.ete);
		double[] m = extremes(-d, 24 - d, brest.ampli, brest.phase, arguments(brest.noms, annee, mois, jour, 0, 0, 0));
		for (int i = 0, n = 0; i < 4 && n < 2; i++) {
			if (m[i + 9] == 1) c[n++] = (int) Math.round(100 * m[i + 4] / 3.05);
		}
		return c;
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

	/**
	 * Restores what the previous sessions saved: flavour, settings, the port (Brest, first of the list, by
	 * default) with its threshold, today's date when none is set, and the constituents of that date.
	 */
	static void ChargeFichiers(Context ctx) {
		VerifAppli(ctx);
		String[] p = lire(ctx, "Parametres.txt");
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
			portsauve = new String[] { Maree.ports[0][0], Maree.ports[0][4] };
		}
		Maree.port = Maree.ancienport = portsauve[1];
		ChargementSeuil(ctx, portsauve[1]);
		if (Maree.YYYY == 0 || Maree.MM == 0 || Maree.JJ == 0) {
			java.util.Calendar now = java.util.Calendar.getInstance();
			Maree.YYYY = now.get(java.util.Calendar.YEAR);
			Maree.MM = now.get(java.util.Calendar.MONTH) + 1;
			Maree.JJ = now.get(java.util.Calendar.DATE);
		}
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
		for (int i = 0; i < 8 && i < c.length; i++)
			CalculJour.couleurs[i] = Integer.parseInt(c[i]);
	}

	/**
	 * Writes one value per line into an app-private text file, as CalculJour.SauveSeuil does.
	 */
	private static void ecrire(Context ctx, String fichier, Object... valeurs) {
		try {
			java.io.OutputStreamWriter osw = new java.io.OutputStreamWriter(ctx.openFileOutput(fichier, Context.MODE_PRIVATE));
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
		java.util.ArrayList<String> lignes = new java.util.ArrayList<String>();
		try {
			java.io.BufferedReader br = new java.io.BufferedReader(new java.io.InputStreamReader(ctx.openFileInput(fichier)));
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
		return Math.round(px / ctx.getResources().getDisplayMetrics().density);
	}
}
