package garlatro.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/*
  Impression d'une vue dans un fichier image : la vue est dessinée dans une image de largeurDp x hauteurDp, écrite en
  PNG dans le dossier public des images. Rend "OK", ou le message de l'échec.
 */
public class Print {
	static String print(View view, int largeurDp, int hauteurDp) {
		try {
			float densite = view.getResources().getDisplayMetrics().density;
			// The bitmap is sized in pixels, dp times density, rounded. For example, 300 dp at
			// density 2.0 gives 600 px.
			Bitmap image = Bitmap.createBitmap(Math.round(largeurDp * densite), Math.round(hauteurDp * densite),
					Bitmap.Config.ARGB_8888);
			view.draw(new Canvas(image));
			File dossier = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
			// The result of mkdirs is not checked. If the folder cannot be created, the
			// FileOutputStream below throws, and the message is returned.
			dossier.mkdirs();
			// The millisecond time keeps the names of successive prints distinct.
			File fichier = new File(dossier, "Maree" + System.currentTimeMillis() + ".png");
			FileOutputStream sortie = new FileOutputStream(fichier);
			image.compress(Bitmap.CompressFormat.PNG, 100, sortie);
			sortie.close();
			Routines.debug("Print " + fichier);
			return "OK";
		} catch (Exception e) {
			// Callers tell success by comparing with "OK". Any failure comes back as the exception
			// text instead.
			return e.toString();
		}
	}
}
