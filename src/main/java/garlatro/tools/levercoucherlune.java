package garlatro.tools;

/*
  Lever et coucher de la lune.
 */
public class levercoucherlune {
	// lever [3..5] et coucher [7..9] (h, mn, s) du jour local, heure locale = TU - zone ; zéros quand il n'y en a pas
	static int[] Init(double latitude, double longitude, int zone, int annee, int mois, int jour) {
		int[] res = new int[10];
		double jd0 = Routines.JourJulien(annee, mois, jour, 0, 0, 0) + zone / 24.0;
		// i = 3 fills the rise slots and i = 7 the set slots; a negative time skips the pass and
		// leaves zeros.
		for (int i = 3; i <= 7; i += 4) {
			double t = Routines.passage(true, i == 3, jd0, latitude, longitude);
			if (t < 0) continue;
			int s = (int) Math.round(t * 3600);
			res[i] = s / 3600;
			res[i + 1] = s / 60 % 60;
			res[i + 2] = s % 60;
		}
		return res;
	}
}
