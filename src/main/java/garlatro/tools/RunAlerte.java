package garlatro.tools;

import android.content.Context;

/*
  Surveillance de l'alerte (heure ou hauteur d'eau) du port chargé.
 */
public class RunAlerte extends Thread {
	static double hauteuralerte, heurealerte;

	RunAlerte(Context ctx) {
	}
}
