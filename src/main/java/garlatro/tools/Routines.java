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
