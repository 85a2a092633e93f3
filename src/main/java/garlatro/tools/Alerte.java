/*
 * Screen where the user sets one tide alert, either by water height or by clock time, with the
 * values kept in the static fields Maree.hauteuralerte and Maree.heurealerte. onCreate loads the
 * saved alert through Routines.ChargeAlerte and fills the fields, showing heights in feet when
 * that unit is chosen. The plus and minus buttons step the height and clear the time, and onKey
 * makes typing in the time fields clear the height and typing a height clear the time; traitsaisie
 * then checks the typed time and stores it. OK saves the alert, copies both values into
 * RunAlerte's static fields and starts a new RunAlerte before going to CalculJour, while Cancel
 * zeroes everything. The options menu follows the same visibility rules as the day view.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

@SuppressWarnings({"unchecked", "ConstantConditions", "FieldCanBeLocal", "deprecation"})
public class Alerte extends Activity implements View.OnClickListener, View.OnKeyListener {
    // Last accepted text of the hour, minute and height fields; onKey compares each field's
    // current text against these to find which field changed, and an empty string means nothing
    // has been accepted.
    String Sheurealerte = "";
    String Sminutealerte = "";
    String Shauteuralerte = "";
    // Working values filled by traitsaisie; Iheure ends in 24-hour form and Dhauteur holds the
    // typed height converted to metres in feet mode.
    int Iheure = 0;
    int Iminute = 0;
    double Dhauteur = 0;
    // Set by the am/pm radio buttons and read by traitsaisie only in the "anglais" format; it
    // starts true to match amalerte being checked in onCreate.
    private boolean am = true;
    // True until the first plus or minus press, so that first press restarts from the threshold
    // even when a saved height exists.
    private boolean debutAlerte = true;
    // Each OK press builds and starts a new RunAlerte here; an earlier one is not stopped in this
    // class.
    RunAlerte runAlerte;

    @Override
    public void onCreate(Bundle inst) {
        super.onCreate(inst);
        setContentView(R.layout.alerte);
        // Loads the saved alert into Maree's static fields, so it must run before the fields below
        // are filled from them.
        Routines.ChargeAlerte(getApplicationContext());
        // With no saved height, the height starts at the threshold seuil.
        if (Maree.hauteuralerte == 0) Maree.hauteuralerte = Maree.seuil;

        // Récupère les intitulés de la page courante
        LinearLayout lseuilalerte = findViewById(R.id.lseuilalerte);
        TextView seuilalerte = findViewById(R.id.seuilalerte);
        EditText hauteuralerte = findViewById(R.id.hauteuralerte);
        // The same key listener is set on the hour, minute and height fields, so every keystroke
        // in them reaches onKey.
        hauteuralerte.setOnKeyListener(this);
        // This text is overwritten below when seuil is nonzero, with a feet conversion in feet
        // mode.
        hauteuralerte.setText(String.valueOf(Maree.hauteuralerte));

        Button bouton = findViewById(R.id.moinsalerte);
        bouton.setOnClickListener(this);
        bouton = findViewById(R.id.plusalerte);
        bouton.setOnClickListener(this);

        EditText heurealerte = findViewById(R.id.heurealerte);
        heurealerte.setOnKeyListener(this);
        // Stays {0, 0} when no alert time is stored, since both time fields are then left blank.
        int[] h = {0, 0};
        // A stored time of 0 means no time alert, and the hour and minute fields stay empty.
        if (Maree.heurealerte == 0) heurealerte.setText("");
        else {
            // converheure splits the stored time into hour h[0] and minute h[1], which fill the
            // two fields.
            h = Routines.converheure(Maree.heurealerte);
            heurealerte.setText(String.valueOf(h[0]));
        }
        EditText minutealerte = findViewById(R.id.minutealerte);
        minutealerte.setOnKeyListener(this);
        if (Maree.heurealerte == 0) minutealerte.setText("");
        else {
            minutealerte.setText(String.valueOf(h[1]));
        }

        TextView unitehauteuralerte = findViewById(R.id.unitehauteuralerte);
        TextView uniteseuilalerte = findViewById(R.id.uniteseuilalerte);
        // Only the value "feets" changes the unit labels; any other unit keeps the layout's own
        // labels.
        if (Maree.unitehauteur.equals("feets")) {
            unitehauteuralerte.setText("ft");
            uniteseuilalerte.setText(" ft");
        }
        LinearLayout lampm = findViewById(R.id.lampmalerte);
        // The am/pm row is visible only in the "anglais" time format, the only case where the am
        // flag is used.
        if (Maree.formatheures.equals("anglais")) lampm.setVisibility(View.VISIBLE);
        else lampm.setVisibility(View.GONE);

        RadioGroup rgam = findViewById(R.id.radioalerte);
        // Clears the group and then checks am, so the radio state agrees with the initial am =
        // true.
        rgam.clearCheck();
        RadioButton amalerte = findViewById(R.id.amalerte);
        amalerte.setOnClickListener(this);
        RadioButton pmalerte = findViewById(R.id.pmalerte);
        pmalerte.setOnClickListener(this);
        amalerte.setChecked(true);


        seuilalerte.setText("");
        // A zero threshold hides the threshold row, and the height field keeps the text set just
        // after the height lookup.
        if (!(Maree.seuil == 0)) {
            if (Maree.unitehauteur.equals("metres")) {
                seuilalerte.setText(" " + Maree.seuil + " ");
                hauteuralerte.setText(String.valueOf(Maree.hauteuralerte));
            } else {
                // In feet mode both shown values pass through convertmetrefeet with 0 as second
                // argument, while the Maree fields keep the values used for storage.
                seuilalerte.setText(" " + Routines.convertmetrefeet(Maree.seuil, 0) + " ");
                hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Maree.hauteuralerte, 0)));
            }
        } else lseuilalerte.setVisibility(View.GONE);

        // boutons d'annulation et de validation
        Button close = findViewById(R.id.annulalerte);
        // The same variable is reused for the OK button; both buttons are handled in onClick.
        close.setOnClickListener(this);
        close = findViewById(R.id.okalerte);
        close.setOnClickListener(this);
    }

    // Traitement des boutons
    @Override
    public void onClick(View v) {
        // Views are looked up again on each click; no view is kept in a field.
        TextView seuilalerte = findViewById(R.id.seuilalerte);
        EditText hauteuralerte = findViewById(R.id.hauteuralerte);
        EditText heurealerte = findViewById(R.id.heurealerte);
        EditText minutealerte = findViewById(R.id.minutealerte);

        if (v.getId() == R.id.plusalerte) {
            // First press, or a zero height, restarts from seuil: with seuil 2.0 m and a saved 3.5
            // m, the first plus press gives 2.1 m, not 3.6 m.
            if ((Maree.hauteuralerte == 0) || debutAlerte) {
                Maree.hauteuralerte = Maree.seuil;
                debutAlerte = false;
            }
            // Height and time alerts exclude each other: any height step clears both time fields
            // and Maree.heurealerte.
            heurealerte.setText("");
            minutealerte.setText("");
            Maree.heurealerte = 0;
            if (Maree.unitehauteur.equals("metres")) {
                // In metres mode each press adds 0.1 to the stored height and the field shows the
                // raw double.
                Maree.hauteuralerte = Maree.hauteuralerte + 0.1;
                seuilalerte.setText(" " + Maree.seuil + " ");
                hauteuralerte.setText(String.valueOf(Maree.hauteuralerte));
            } else {
                // In feet mode the step added to the stored height is the result of the same
                // convertmetrefeet call used for typed feet values, applied to 0.1; the field then
                // shows it converted back with 0 as second argument.
                double hf = Routines.convertmetrefeet(99.9, 0.1);
                Maree.hauteuralerte = Maree.hauteuralerte + hf;
                seuilalerte.setText(" " + Routines.convertmetrefeet(Maree.seuil, 0) + " ");
                hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Maree.hauteuralerte, 0)));
            }
        }

        // Mirrors the plus button with the step subtracted; no limit is applied to the result.
        if (v.getId() == R.id.moinsalerte) {
            if ((Maree.hauteuralerte == 0) || debutAlerte) {
                Maree.hauteuralerte = Maree.seuil;
                debutAlerte = false;
            }
            heurealerte.setText("");
            minutealerte.setText("");
            Maree.heurealerte = 0;
            if (Maree.unitehauteur.equals("metres")) {
                Maree.hauteuralerte = Maree.hauteuralerte - 0.1;
                seuilalerte.setText(" " + Maree.seuil + " ");
                hauteuralerte.setText(String.valueOf(Maree.hauteuralerte));
            } else {
                double hf = Routines.convertmetrefeet(99.9, 0.1);
                Maree.hauteuralerte = Maree.hauteuralerte - hf;
                Routines.debug("hauteur alerte = " + Maree.hauteuralerte);
                seuilalerte.setText(" " + Routines.convertmetrefeet(Maree.seuil, 0) + " ");
                hauteuralerte.setText(String.valueOf(Routines.convertmetrefeet(Maree.hauteuralerte, 0)));
            }
        }
        // The radio buttons only change am and re-run traitsaisie, so an already typed time is
        // stored again with the new half of the day.
        if (v.getId() == R.id.amalerte) {
            am = true;
            traitsaisie();
        }
        if (v.getId() == R.id.pmalerte) {
            am = false;
            traitsaisie();
        }

        // Cancel clears and saves both alert values, and those of a running alert, before going
        // back to the day view.
        if (v.getId() == R.id.annulalerte) {
            Maree.heurealerte = 0;
            Maree.hauteuralerte = 0;
            Routines.SauveAlerte(getApplicationContext());
            RunAlerte.heurealerte = 0;
            RunAlerte.hauteuralerte = 0;
            startActivity(new Intent(this, CalculJour.class));
        }
        if (v.getId() == R.id.okalerte) {
            Context ctx = getApplicationContext();
            // The alert is saved first; the RunAlerte static values are set before start(), so the
            // new thread sees them when it begins.
            Routines.SauveAlerte(ctx);
            runAlerte = new RunAlerte(ctx);
            RunAlerte.hauteuralerte = Maree.hauteuralerte;
            RunAlerte.heurealerte = Maree.heurealerte;
            runAlerte.start();
            startActivity(new Intent(this, CalculJour.class));
        }

    }

    /*
     * Insertion du menu
     *
     * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
     */

    @Override
    public boolean onCreateOptionsMenu(Menu m) {
        // Inflates the day-view menu; the same visibility rules are repeated in
        // onPrepareOptionsMenu, which runs each time the menu is shown.
        MenuInflater i = new MenuInflater(getApplication());
        i.inflate(R.menu.menujour, m);
        MenuItem constantes = m.findItem(R.id.menuconstantes);
        MenuItem constituants = m.findItem(R.id.menuconstituents);
        MenuItem astro = m.findItem(R.id.menuastronomie);
        MenuItem coeff = m.findItem(R.id.menucoefficients);
        MenuItem prevision = m.findItem(R.id.prevision);
        MenuItem hauteurs = m.findItem(R.id.hauteurs);
        MenuItem pashauteurs = m.findItem(R.id.pashauteurs);
        MenuItem essai = m.findItem(R.id.essai);
        MenuItem coeffannee = m.findItem(R.id.menucoefficientsannee);
        // The two coefficient items are shown only when Appli is "Maree".
        if (Maree.Appli.equals("Maree")) {
            coeff.setVisible(true);
            coeffannee.setVisible(true);
        } else {
            coeff.setVisible(false);
            coeffannee.setVisible(false);
        }
        // In diffusion mode the constants, constituents, astronomy and essai items are hidden.
        if (Maree.diffusion) {
            constantes.setVisible(false);
            constituants.setVisible(false);
            astro.setVisible(false);
            essai.setVisible(false);
        } else {
            constantes.setVisible(true);
            constituants.setVisible(true);
            astro.setVisible(true);
            essai.setVisible(true);
        }
        // With hauteur false, prevision and pashauteurs are hidden and hauteurs shows only with
        // diffusionhauteur; with hauteur true, hauteurs and pashauteurs are hidden and prevision
        // is made visible only with diffusionhauteur, otherwise keeping its current state.
        if (!(Maree.hauteur)) {
            prevision.setVisible(false);
            pashauteurs.setVisible(false);
            if (Maree.diffusionhauteur) hauteurs.setVisible(true);
            else hauteurs.setVisible(false);
        } else {
            if (Maree.diffusionhauteur)
                prevision.setVisible(true);
            pashauteurs.setVisible(false);
            hauteurs.setVisible(false);
        }
        return super.onCreateOptionsMenu(m);
    }

    /*
     * Gestion du menu
     *
     * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Applies the same rules as onCreateOptionsMenu; returning true lets the menu be shown.
        MenuItem constantes = menu.findItem(R.id.menuconstantes);
        MenuItem constituants = menu.findItem(R.id.menuconstituents);
        MenuItem astro = menu.findItem(R.id.menuastronomie);
        MenuItem coeff = menu.findItem(R.id.menucoefficients);
        MenuItem prevision = menu.findItem(R.id.prevision);
        MenuItem hauteurs = menu.findItem(R.id.hauteurs);
        MenuItem pashauteurs = menu.findItem(R.id.pashauteurs);
        MenuItem essai = menu.findItem(R.id.essai);
        MenuItem coeffannee = menu.findItem(R.id.menucoefficientsannee);
        if (Maree.Appli.equals("Maree")) {
            coeff.setVisible(true);
            coeffannee.setVisible(true);
        } else {
            coeff.setVisible(false);
            coeffannee.setVisible(false);
        }
        if (Maree.diffusion) {
            constantes.setVisible(false);
            constituants.setVisible(false);
            astro.setVisible(false);
            essai.setVisible(false);
        } else {
            constantes.setVisible(true);
            constituants.setVisible(true);
            astro.setVisible(true);
            essai.setVisible(true);
        }

        if (!(Maree.hauteur)) {
            prevision.setVisible(false);
            pashauteurs.setVisible(false);
            if (Maree.diffusionhauteur) hauteurs.setVisible(true);
            else hauteurs.setVisible(false);
        } else {
            if (Maree.diffusionhauteur)
                prevision.setVisible(true);
            pashauteurs.setVisible(false);
            hauteurs.setVisible(false);
        }
        return true;
    }

    /*
     * Actions suite au clic d'un item de menu
     *
     * @see android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Maree.choixport decides which port chooser opens: list, map or favourites.
        if (item.getItemId() == R.id.menuchoixport) {
            Intent intent = null;
            switch(Maree.choixport) {
                case "liste":
                    intent = new Intent(this, ChoixPorts.class);
                    break;
                case "carte":
                    intent = new Intent(this, ChoixPortsCarte.class);
                    break;
                case "favoris":
                    intent = new Intent(this, ChoixFavoris.class);
                    break;
            }
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menuconstantes) {
            startActivity(new Intent(this, Constantes.class));
            return true;
        }
        if (item.getItemId() == R.id.menuastronomie) {
            startActivity(new Intent(this, Astronomie.class));
            return true;
        }
        if (item.getItemId() == R.id.menuconstituents) {
            startActivity(new Intent(this, Constituents.class));
            return true;
        }
        if (item.getItemId() == R.id.menucoefficients) {
            // ChoixMois is shared, and the "appeler" extra names the screen it leads to,
            // Coefficients here and CalculMois below.
            Intent intent = new Intent(this, ChoixMois.class);
            intent.putExtra("appeler", "Coefficients");
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menujour) {
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }
        if (item.getItemId() == R.id.menumois) {
            Intent intent = new Intent(this, ChoixMois.class);
            intent.putExtra("appeler", "CalculMois");
            startActivity(intent);
            return true;
        }
        if (item.getItemId() == R.id.menumarche) {
            // Sets ajustseuil and clears saisieDate before the day view opens.
            Maree.ajustseuil = true;
            Maree.saisieDate = false;
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }

        if (item.getItemId() == R.id.prevision) {
            startActivity(new Intent(this, Prevision.class));
            return true;
        }
        if (item.getItemId() == R.id.hauteurs) {
            startActivity(new Intent(this, Attention.class));
            return true;
        }

        if (item.getItemId() == R.id.pashauteurs) {
            // Clearing Maree.hauteur changes which height items the menu shows next time.
            Maree.hauteur = false;
            startActivity(new Intent(this, CalculJour.class));
            return true;
        }

        if (item.getItemId() == R.id.essai) {
            startActivity(new Intent(this, Essai.class));
            return true;
        }

        if (item.getItemId() == R.id.parametres) {
            startActivity(new Intent(this, Parametres.class));
            return true;
        }

        if (item.getItemId() == R.id.goutsetcouleurs) {
            // changecouleurs is set before the colours screen opens for a result with request code
            // 0; the extra names CalculJour as the caller.
            Maree.changecouleurs = true;
            Intent intent = new Intent(this, GoutsetCouleurs.class);
            intent.putExtra("activite", "CalculJour");
            startActivityForResult(intent, 0);
            return true;
        }

        if (item.getItemId() == R.id.aideutil) {
            Intent intent = new Intent(this, AideUtil.class);
            // Help and about screens both get "CalculJour" as the key of the page to show.
            intent.putExtra("aide", "CalculJour");
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.apropos) {
            Intent intent = new Intent(this, Apropos.class);
            intent.putExtra("apropos", "CalculJour");
            startActivity(intent);
            return true;
        }

        if (item.getItemId() == R.id.menucoefficientsannee) {
            startActivity(new Intent(this, Choixanneecoeff.class));
            return true;
        }

        // Sends the user to the home screen without finishing this activity.
        if (item.getItemId() == R.id.quitter) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }

        if (item.getItemId() == R.id.alerte) {
            startActivity(new Intent(this, Alerte.class));
            return true;
        }
        if (item.getItemId() == R.id.quitter) {
            Intent i = new Intent();
            i.setAction(Intent.ACTION_MAIN);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            return true;
        }

        // False lets items not handled here go on to default handling.
        return false;
    }

    /*
     * Traitement des entrées clavier
     */

    @SuppressWarnings("deprecation")
    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        Routines.debug("onKey2 keyCode = " + keyCode + " KeyEvent = " + event);
        EditText h = findViewById(R.id.heurealerte);
        EditText m = findViewById(R.id.minutealerte);
        EditText hauteuralerte = findViewById(R.id.hauteuralerte);

        // Only key-up is handled, once the key has changed the field, so each field's text can be
        // compared with its last accepted string.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            String s1 = String.valueOf(h.getText());//recuperation du texte saisi
            String s2 = String.valueOf(m.getText());//recuperation du texte saisi
            String s3 = String.valueOf(hauteuralerte.getText());//recuperation du texte saisi
            // A new nonempty hour is accepted and clears the height field, its stored text and
            // Maree.hauteuralerte; emptying the field is not accepted, so the previous string
            // stays in Sheurealerte.
            if ((!s1.equals(Sheurealerte)) && (!s1.equals(""))) {
                Sheurealerte = s1;
                hauteuralerte.setText("");
                Shauteuralerte = "";
                Maree.hauteuralerte = 0;
                s3 = "";
            }
            // Same rule for the minute field: a new nonempty minute clears any height alert.
            if ((!s2.equals(Sminutealerte)) && (!s2.equals(""))) {
                Sminutealerte = s2;
                hauteuralerte.setText("");
                Shauteuralerte = "";
                Maree.hauteuralerte = 0;
                s3 = "";
            }

            // A new nonempty height clears both time fields, their stored strings and
            // Maree.heurealerte; on a parse failure the method returns before Shauteuralerte is
            // updated and before traitsaisie runs.
            if ((!s3.equals(Shauteuralerte)) && (!s3.equals(""))) {
                // The typed value is converted to metres in feet mode, like Dhauteur in traitsaisie.
                // Text that is not a number yet, such as ".", changes nothing.
                try {
                    Maree.hauteuralerte = Maree.unitehauteur.equals("metres") ? Double.parseDouble(s3) : Routines.convertmetrefeet(99.9, Double.parseDouble(s3));
                } catch (NumberFormatException e) {
                    return false;
                }
                Shauteuralerte = s3;
                h.setText("");
                Sheurealerte = "";
                m.setText("");
                Sminutealerte = "";
                Maree.heurealerte = 0;
                s1 = "";
                s2 = "";
            }

            // Runs on every key-up, even when no field changed. Example: typing "7" in the hour
            // field accepts "7" and stores 7:00, or 19:00 with pm checked in the "anglais" format.
            traitsaisie();
            Routines.debug("onKey heure = " + s1 + " minute = " + s2 + " hauteur = " + s3);
        }
        // Returning false lets the EditText handle the key as usual.
        return false;
    }
    // Builds the alert time from the last accepted hour and minute strings and the am flag, and
    // stores it only if an hour was typed, the time is valid and no alert height is set.
    private void traitsaisie() {
        // Uses only the accepted strings in the Sheurealerte, Sminutealerte and Shauteuralerte
        // fields, never the fields' current text.
        Routines.debug("Traitement saisie");
        //On s'assure que les saisies sont compatibles du format prévu
        if (Sheurealerte.equals("")) Iheure = 12;
        else Iheure = Integer.parseInt(Sheurealerte);
        // An empty minute counts as 0 and an empty hour as 12, but a time with no hour is never
        // stored.
        if (Sminutealerte.equals("")) Iminute = 0;
        else Iminute = Integer.parseInt(Sminutealerte);
        // Dhauteur is 0 with no accepted height; in feet mode it is converted as in onKey.
        if (Shauteuralerte.equals("")) Dhauteur = 0;
        else {
            if (Maree.unitehauteur.equals("metres")) {
                Dhauteur = Double.parseDouble(Shauteuralerte);
            } else
                Dhauteur = Routines.convertmetrefeet(99.9, Double.parseDouble(Shauteuralerte));
        }
        // Any failed check below sets ok to false, and the time is then not stored.
        boolean ok = true;

        // vérification de la validité de la saisie
        //vérification de l'intervalle horaire
        if (Iminute < 60) {
            // Minutes must be under 60; hours must be 1 to 12 in the "anglais" format and under 24
            // otherwise.
            if (Maree.formatheures.equals("anglais")){
                if (Iheure > 12 || Iheure == 0) ok = false;
            }
            else if (Iheure >= 24) ok = false;
        }
        else ok = false;

        // traitement de la conversion en heures anglaises si on est dans ce cas
        if (Maree.formatheures.equals("anglais")) {
            // Converts to 24-hour form: 7 pm gives 19, 12 pm stays 12, and 12 am gives 0.
            if (!am) if (!(Iheure == 12)) Iheure = Iheure + 12;
            if (am) if ((Iheure == 12)) Iheure = 0;
        }
        // Si la saisie est valide, avec une heure, et sans hauteur d'alerte, on enregistre l'heure d'alerte
        if (ok && !Sheurealerte.equals("") && Maree.hauteuralerte == 0) {
            // Stored only when Maree.hauteuralerte is 0, so a set height alert keeps the time
            // alert empty.
            Maree.heurealerte = Routines.converdoubleheure(Iheure,Iminute,"");
        }


    }
}
