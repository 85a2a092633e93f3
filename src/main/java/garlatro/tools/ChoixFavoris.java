package garlatro.tools;

/*
  Liste des ports favoris (Maree.ports[i][3] "oui"), choisis comme dans ChoixPorts.
 */
public class ChoixFavoris extends ChoixPorts
{
	@Override
	boolean retenu(int i)
	{
		// Only the exact value "oui" in column 3 makes a port a favourite.
		return Maree.ports[i][3].equals("oui");
	}
}
