package garlatro.tools;

import android.app.ListActivity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.ArrayList;

/*
  Liste des ports : choisir un nom fait ce que fait un appui sur le marqueur de ce port sur la carte.
 */
public class ChoixPorts extends ListActivity
{
	/**
	 * Needed because retenu filters the rows, so list position and ports row can differ.
	 */
	private final ArrayList<Integer> lignes = new ArrayList<>();	// ligne de Maree.ports de chaque nom affiché
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		Routines.debug("Debut " + getClass().getSimpleName());
		// Loads the ports before Maree.ports is read below.
		Routines.ChargePorts(getApplicationContext());
		ArrayList<String> noms = new ArrayList<>();
		// Une ligne dont la première colonne vaut " " termine la liste.
		for (int i = 0; i < Maree.ports.length && !Maree.ports[i][0].equals(" "); i++)
		{
			if (retenu(i))
			{
				// Column 4 of a ports row holds the name shown in the list.
				noms.add(Maree.ports[i][4]);
				lignes.add(i);
			}
		}
		setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, noms));
	}
	/**
	 * Hook for subclasses. This version keeps every row up to the end marker.
	 */
	boolean retenu(int i)
	{
		return true;
	}
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id)
	{
		// Translates the list position back to its row in Maree.ports.
		ChoixPortsCarte.ChoixPort(this, lignes.get(position));
	}
}
