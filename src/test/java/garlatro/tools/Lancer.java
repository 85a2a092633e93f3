package garlatro.tools;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import java.io.File;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowView;
import renrira.tools.Debut;

/** Starts the app as a user would: Debut, then each activity it starts in turn; prints the texts of the screen
 *  reached and writes target/lancer.png. Not matched by Surefire's default includes; run with  mvn -q test -Dtest=Lancer  */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Lancer {
    @Test
    public void lancer() throws Exception {
        Activity ecran = Robolectric.buildActivity(Debut.class).setup().get();
        Intent suivant;
        // At most 5 hops, so a chain of activities that start each other cannot loop forever.
        for (int i = 0; i < 5 && (suivant = shadowOf(ecran).getNextStartedActivity()) != null; i++) {
            System.out.println(ecran.getClass().getSimpleName() + " starts " + suivant.getComponent().getShortClassName());
            Class<? extends Activity> classe = Class.forName(suivant.getComponent().getClassName()).asSubclass(Activity.class);
            // Passes the intent on so its extras reach the next screen.
            ecran = Robolectric.buildActivity(classe, suivant).setup().get();
        }
        System.out.println(ecran.getClass().getSimpleName() + " shows: " + ShadowView.innerText(ecran.getWindow().getDecorView()));
        // Writes the screen reached to target/lancer.png.
        Snap.decor(ecran, "lancer.png");
        System.out.println("Screenshot: " + new File("target/lancer.png").getAbsolutePath());
    }
}
