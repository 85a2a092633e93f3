/*
 * Walks through the days of the Coeffannee tables one at a time and offers to add each day's low
 * tides to the device calendar. The static position and envoye fields carry progress across button
 * presses and across relaunches of this screen. OK reads the day's low-tide times, applies the
 * summer or winter offset and keeps only times inside the agenda window, storing them in
 * Maree.heure1mareebasse and Maree.heure2mareebasse. envoi() then opens one calendar-insert screen
 * per call. The flow returns to CalculJour when the next row's coefficient is 0 or when KO ends
 * the run.
 */
package garlatro.tools;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Calendar;

public class EnvoiToutAgenda extends Activity implements View.OnClickListener     
{
	/**
	 * Index of the current day in Coeffannee.maree and Coeffannee.coef; static so it survives between
	 * successive launches of this screen.
	 */
	static int position=0;
	/**
	 * True once heure1 of the current day has been sent and heure2 is still pending.
	 */
	static boolean envoye=false;
	@Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
	    setContentView(R.layout.envoitoutagenda);
	    Routines.debug("Début EnvoiToutAgenda position = "+EnvoiToutAgenda.position);

	    TextView portenvoitoutagenda=(TextView) findViewById(R.id.portenvoitoutagenda);
		portenvoitoutagenda.setText(Maree.port);
        Button boutonok=(Button) findViewById(R.id.okenvoitoutagenda);
        boutonok.setOnClickListener(this);
        Button boutonko=(Button) findViewById(R.id.koenvoitoutagenda);
        boutonko.setOnClickListener(this);
    }


//-------------------------------------
    @Override
    public void onClick(View v) 
    {
        if (v.getId() == R.id.okenvoitoutagenda)
        {
        	double heure1=0,heure2=0,decalage=0;
        	int i=0;
        	String hiverete;
        	// Both times are reset so a time from the previous day cannot leak into this one.
        	Maree.heure1mareebasse=0;
        	Maree.heure2mareebasse=0;
        	// Pins the row for envoimessage, because envoi can advance position before a later
        	// message is built.
        	Maree.indicemareebasse=position;
        	// Passes year, month and day from columns 4, 3 and 2; only the result "ete" selects
        	// the summer offset.
        	hiverete=Routines.hiverete(Coeffannee.coef[position][4], Coeffannee.coef[position][3], Coeffannee.coef[position][2]);
        	i=9;
        	// Scan from index 9, each flag at i pairing with the time at i-9; the first filled time
        	// (not 99.99) flagged 0 becomes heure1, the next ones overwrite heure2.
        	while (i<Coeffannee.maree[position].length)
        	{
        		if (Coeffannee.maree[position][i]==0 && Coeffannee.maree[position][i-9]!=99.99)
        		{
        			if (hiverete.equals("ete")) decalage=Maree.heureete;
        			else decalage=Maree.heurehiver;
        			if (heure1==0) heure1=Coeffannee.maree[position][i-9] + decalage;
        			else heure2=Coeffannee.maree[position][i-9] + decalage;
        		}
        		i=i+1;
        	}
        	
        	
        	// The window bounds are inclusive, and an outside time becomes 0, which envoi treats
        	// as nothing to send; for example, a window of 8 to 20 turns 6.5 into 0.
        	if ((heure1>=Maree.heuredebutagenda) && (heure1<=Maree.heurefinagenda))
        	{
        		Routines.debug("Agenda ok1");
        		Maree.heure1mareebasse=heure1;
        	}
        	else Maree.heure1mareebasse=0;
        	if ((heure2>=Maree.heuredebutagenda) && (heure2<=Maree.heurefinagenda))
        	{
        		Routines.debug("Agenda ok2");
            	Maree.heure2mareebasse=heure2;
        	}
        	else Maree.heure2mareebasse=0;
            	
        	Routines.debug("Agenda onClick heure1mareebasse = "+heure1+" heure2mareebasse = "+heure2+" Mareeheuredebut = "+Maree.heuredebutagenda+" Mareeheurefin = "+Maree.heurefinagenda+" position = "+EnvoiToutAgenda.position+" Maree.heure1mareebasse = "+Maree.heure1mareebasse+" Maree.heure2mareebasse = "+Maree.heure2mareebasse);
        	this.envoi();	
        	
        	                   	
        }
        // KO never changes position; it only clears a pending heure1 or leaves for CalculJour.
        if (v.getId() == R.id.koenvoitoutagenda) 
        {
        	// With heure1 still pending, KO drops it and leaves only if there is no heure2;
        	// otherwise the screen stays as it is.
        	if ((Maree.heure1mareebasse!=0) && (!envoye))
        	{
        		Maree.heure1mareebasse=0;
            	if (Maree.heure2mareebasse==0)
            	{
            		Maree.envoyeagenda=true;
            		Intent IntentCalculJour = new Intent(EnvoiToutAgenda.this, CalculJour.class);
                    startActivity(IntentCalculJour);
            	}	
            }
        	else
        	{
        		Maree.envoyeagenda=true;
                Intent IntentCalculJour = new Intent(EnvoiToutAgenda.this, CalculJour.class);
                startActivity(IntentCalculJour);   	
        	}
        }
    }
    
    /**
     * After position is incremented, a coefficient of 0 in column 0 of the new row marks the end
     * of the filled rows and sends the user back to CalculJour; otherwise this screen stays for
     * the next day.
     */
    private void envoi()
    {
    	// The first call sends heure1 and marks envoye; the next call takes the else branch and
    	// sends heure2 unless it is 0, then advances to the next day.
    	if ((Maree.heure1mareebasse!=0) && (!envoye))
    	{
    		envoimessage(Maree.heure1mareebasse);
    		envoye=true;
    		if(Maree.heure2mareebasse==0)
        	{
    			position=position+1;
    			envoye=false;
    			if (Coeffannee.coef[position][0]==0)
        		{
        			Intent IntentCalculJour = new Intent(EnvoiToutAgenda.this, CalculJour.class);
                    startActivity(IntentCalculJour);   
        		}
        	}
    	}
    	else
    	{
    		if (Maree.heure2mareebasse!=0) envoimessage(Maree.heure2mareebasse);
    		Maree.envoyeagenda=true;
    		position=position+1;
    		envoye=false;
    		if (Coeffannee.coef[position][0]==0)
    		{
    			Intent IntentCalculJour = new Intent(EnvoiToutAgenda.this, CalculJour.class);
                startActivity(IntentCalculJour);   
    		}
    	}  	
    }
    
    /**
     * Builds a calendar-insert intent for row indicemareebasse, using column 4 as the year, column
     * 3 as the month starting at 1, and column 2 as the day. The time comes from
     * Routines.converheure as hours at index 0 and minutes at index 1. The title carries the
     * coefficient from column 0 and the port.
     */
    private void envoimessage(double heure) 
    {
        int heuretab[];
    	int jour,mois,annee;
        Intent intentagenda;
    	String aa;
        Resources res=getResources();
        if (Maree.heure2mareebasse!=0) aa=res.getString(R.string.aaccent);
        if ((Maree.formatdates.equals("mmjjaa")) || (Maree.formatdates.equals("iijjaa")))
        {
        	jour=Coeffannee.coef[Maree.indicemareebasse][3];
		    mois=Coeffannee.coef[Maree.indicemareebasse][4];
		    annee=Coeffannee.coef[Maree.indicemareebasse][2];
        }
        else
        {
        	jour=Coeffannee.coef[Maree.indicemareebasse][2];
		    mois=Coeffannee.coef[Maree.indicemareebasse][3];
		    annee=Coeffannee.coef[Maree.indicemareebasse][4];
        }
        // set() below fixes the date, hour and minute only, so seconds and milliseconds come from
        // the current time.
        Calendar beginTime = Calendar.getInstance();
        heuretab=Routines.converheure(heure);
        beginTime.set(Coeffannee.coef[Maree.indicemareebasse][4], Coeffannee.coef[Maree.indicemareebasse][3]-1,Coeffannee.coef[Maree.indicemareebasse][2], heuretab[0], heuretab[1]);
        String titre=res.getString(R.string.mareebasse)+" "+res.getString(R.string.coefb)+" "+Coeffannee.coef[Maree.indicemareebasse][0]+"  "+Maree.port;
        intentagenda=new Intent(Intent.ACTION_INSERT).setData(CalendarContract.Events.CONTENT_URI)
        		.putExtra(CalendarContract.Events.TITLE,titre);
        	
        // "beginTime" is the key behind CalendarContract.EXTRA_EVENT_BEGIN_TIME, given in
        // milliseconds since the epoch.
        intentagenda.putExtra("beginTime", beginTime.getTimeInMillis()); 
        startActivity(intentagenda);
        
        Routines.debug("Agenda1 envoi "+titre+" à "+Coeffannee.coef[Maree.indicemareebasse][4]+"/"+Coeffannee.coef[Maree.indicemareebasse][3]+"/"+Coeffannee.coef[Maree.indicemareebasse][2]+" "+heuretab[0]+"h"+heuretab[1]);
    }
}
