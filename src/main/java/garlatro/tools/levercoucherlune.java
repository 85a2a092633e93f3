package garlatro.tools;

/*
  Lever et coucher de la lune.
 */
public class levercoucherlune {
	static int[] Init(double latitude, double longitude, int zone, int annee, int mois, int jour) {
		return new int[10];
	}
}
