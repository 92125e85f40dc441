/*
 * Holds the outbound and return lists of Vuelo, which other code fills and reads through the
 * getters and setters. Equality and hash come from both lists, so two holders are equal when they
 * hold equal flights in the same order.
 */
package tratamiento;

import java.util.ArrayList;

public class ListaVuelo {

	ArrayList<Vuelo>	listaVueloIda	= new ArrayList<Vuelo>();
	ArrayList<Vuelo>	listaVueloVuelta	= new ArrayList<Vuelo>();

	public ArrayList<Vuelo> getListaVueloIda() {
		return listaVueloIda;
	}

	public void setListaVueloIda(ArrayList<Vuelo> listaVueloIda) {
		this.listaVueloIda = listaVueloIda;
	}

	public ArrayList<Vuelo> getListaVueloVuelta() {
		return listaVueloVuelta;
	}

	public void setListaVueloVuelta(ArrayList<Vuelo> listaVueloVuelta) {
		this.listaVueloVuelta = listaVueloVuelta;
	}

	public ListaVuelo() {
		// Replaces the lists made by the field initializers; the capacity of 10 only presizes
		// them, and both start empty.
		listaVueloIda = new ArrayList<Vuelo>(10);
		listaVueloVuelta = new ArrayList<Vuelo>(10);
	}

	public ListaVuelo(final ArrayList<Vuelo> listaVueloIda,
			final ArrayList<Vuelo> listaVueloVuelta) {
		super();
		// Keeps the caller's lists themselves, so later changes on either side show in both. Nulls
		// are accepted and handled by equals and hashCode.
		this.listaVueloIda = listaVueloIda;
		this.listaVueloVuelta = listaVueloVuelta;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Result is 31*(31 + h1) + h2, with a null list counting as 0.
		result = prime
				* result
				+ ((listaVueloIda == null) ? 0 : listaVueloIda.hashCode());
		result = prime
				* result
				+ ((listaVueloVuelta == null) ? 0 : listaVueloVuelta.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		// Comparing exact classes means a subclass instance is never equal to a ListaVuelo.
		if (getClass() != obj.getClass()) {
			return false;
		}
		final ListaVuelo other = (ListaVuelo) obj;
		if (listaVueloIda == null) {
			if (other.listaVueloIda != null) {
				return false;
			}
		} else if (!listaVueloIda.equals(other.listaVueloIda)) {
			return false;
		}
		if (listaVueloVuelta == null) {
			if (other.listaVueloVuelta != null) {
				return false;
			}
		} else if (!listaVueloVuelta.equals(other.listaVueloVuelta)) {
			return false;
		}
		return true;
	}
	
}
