/*
 * Starting Debut sets Maree.Appli to WorldDemo, turns Maree.diffusion on and starts the Maree
 * activity; one Robolectric test checks all three.
 */
package garlatro.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import renrira.tools.Debut;

@RunWith(RobolectricTestRunner.class)
public class DebutTest {
    @Test
    public void debutSetsWorldDemoAndStartsMaree() {
        Debut debut = Robolectric.buildActivity(Debut.class).setup().get();
        assertEquals("WorldDemo", Maree.Appli);
        assertTrue(Maree.diffusion);
        Intent suivant = shadowOf(debut).getNextStartedActivity();
        assertEquals(Maree.class.getName(), suivant.getComponent().getClassName());
    }
}
