package garlatro.tools;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import java.util.Calendar;

/*
  Surveillance de l'alerte (heure ou hauteur d'eau) du port chargé : vérification chaque minute,
  une notification quand l'heure ou la hauteur est atteinte, puis fin. Sans alerte, fin immédiate.
 */
public class RunAlerte extends Thread {
	/**
	 * These are shared by all instances. Setting both to 0 anywhere ends run at its next check,
	 * within a minute.
	 */
	static double hauteuralerte, heurealerte;
	Context ctx;

	RunAlerte(Context ctx) {
		this.ctx = ctx;
	}

	@Override
	public void run() {
		while (heurealerte != 0 || hauteuralerte != 0) {
			Calendar c = Calendar.getInstance();
			// The check runs before the first sleep, so an alert already due fires at once.
			if (verifie(c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE))) return;
			try {
				sleep(60000);
			} catch (InterruptedException e) {
				// An interrupt ends the watch without a notification.
				return;
			}
		}
	}

	// Vérification pour l'heure locale h:mn d'aujourd'hui, avec les tolérances de CalculJour.Calcul ;
	// true quand l'alerte est atteinte et notifiée
	boolean verifie(int h, int mn) {
		double heure = Routines.converdoubleheure(h, mn, "");
		String atteint = "";
		// The tolerance is 0.1 h, 6 minutes. For example, an alert at 14:30 fires at 14:25 (0.083
		// h away), not at 14:24 (exactly 0.1).
		if (heurealerte != 0 && Math.abs(heure - heurealerte) < 0.1)
			atteint = ctx.getString(R.string.alerteheure, Routines.tradheure(h, mn));
		if (hauteuralerte != 0) {
			Calendar c = Calendar.getInstance();
			int aa = c.get(Calendar.YEAR), mm = c.get(Calendar.MONTH) + 1, jj = c.get(Calendar.DAY_OF_MONTH);
			double decalage = Routines.decalage(aa, mm, jj, Maree.heurehiver, Maree.heureete);
			// This replaces Maree.speed, equilbrm and nodefctr for every later caller of
			// amplitude.
			Routines.constituents(ctx, aa, mm, jj, 0, 0, 0, Maree.port);
			double hauteur = Routines.amplitude(heure - decalage, Maree.port) + Maree.niveau_moyen;
			// The tolerance is 0.2 m. When both conditions are met, the height message replaces
			// the time message.
			if (Math.abs(hauteur - hauteuralerte) < 0.2)
				atteint = ctx.getString(R.string.alertehauteur, Routines.Affichmesure(hauteuralerte, 0, 2, true));
		}
		if (atteint.equals("")) return false;
		Routines.debug("Alerte " + Maree.port + " : " + atteint);
		NotificationManager nm = (NotificationManager) ctx.getSystemService(Context.NOTIFICATION_SERVICE);
		// Channels exist from API 26. Creating the same "alerte" channel again at each alert is
		// allowed.
		if (Build.VERSION.SDK_INT >= 26)
			nm.createNotificationChannel(new NotificationChannel("alerte", ctx.getString(R.string.canalalerte), NotificationManager.IMPORTANCE_HIGH));
		// Fixed id 1: a new alert replaces the one still shown.
		nm.notify(1, new NotificationCompat.Builder(ctx, "alerte").setSmallIcon(R.drawable.pmm)
				.setContentTitle(Maree.port).setContentText(atteint).setAutoCancel(true).build());
		// Clearing both ends this thread and any other RunAlerte loop.
		heurealerte = 0;
		hauteuralerte = 0;
		return true;
	}
}
