/*
 * Writes the demo's settings into Maree's shared static fields, then starts the Maree activity, so
 * that activity starts with these values already in place.
 */
package renrira.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import garlatro.tools.Maree;
import garlatro.tools.Routines;

/*
  Point d'entrée de la démonstration "WorldDemo" : configure Maree puis la lance.
 */
public class Debut extends Activity
  {public static String Appli="WorldDemo";
   @Override
   public void onCreate(Bundle savedInstanceState)
     {super.onCreate(savedInstanceState);
      Context ctx=getApplicationContext();
      Maree.Appli=Appli;
      Routines.SauveAppli(ctx,Maree.Appli);
      Maree.diffusion=true;
      Maree.latituderef=0;
      Maree.longituderef=0;
      Maree.zoomInitial=1f;
      Maree.zoomLocal=6f;
      // The fields are assigned before the intent is sent, so they hold these values when Maree
      // starts.
      Intent i=new Intent(this,Maree.class);
      startActivity(i);
     }
  }
