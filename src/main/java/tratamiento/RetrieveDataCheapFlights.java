package tratamiento;

import java.util.ArrayList;

public class RetrieveDataCheapFlights {

	/**
	 * Handles only one direction per call, chosen by vuelosIda. Returns [listaVueloBarato, rows of
	 * six columns, buffer]. The columns are origin, destination, date, weekday, cost and
	 * direction.
	 */
	public ArrayList<Object> obtenerDatosTablaMasBarato(
			final ListaVuelo listaVuelo, final String origen,
			final String destino, final boolean vuelosIda,
			final StringBuffer buffer) {
		// vuelo que almacenara el vuelo mas barato de ida
		float costeMasBaratoIda = Float.MAX_VALUE;
		Vuelo vueloMasBaratoIda = new Vuelo();
		// vuelo que almacenara el vuelo mas barato de vuelta
		Vuelo vueloMasBaratoVuelta = new Vuelo();
		float costeMasBaratoVuelta = Float.MAX_VALUE;
		final ArrayList<Vuelo> listaVueloBarato = new ArrayList<Vuelo>();
		final ArrayList<Object> retorno = new ArrayList<Object>();
		final Object[][] dataIda = new Object[listaVuelo.getListaVueloIda().size()][6];
		final Object[][] dataVuelta = new Object[listaVuelo.getListaVueloVuelta().size()][6];
		int ida = 0;
		int vuelta = 0;

		if (vuelosIda) {

			final ArrayList<Vuelo> vueloIda = listaVuelo.getListaVueloIda();
			for (final Vuelo vuelo : vueloIda) {
				dataIda[ida][0] = origen;
				dataIda[ida][1] = destino;
				dataIda[ida][2] = vuelo.getDiaMes();
				dataIda[ida][3] = vuelo.getDiaSemana();
				dataIda[ida][4] = vuelo.getCoste();
				dataIda[ida][5] = "Ida";
				ida++;

				// A cost of -1 never becomes the minimum. A lower cost empties the flights
				// collected so far, and the buffer with them.
				if (vuelo.getCoste() != -1 && vuelo.getCoste() < costeMasBaratoIda) {
					costeMasBaratoIda = vuelo.getCoste();
					vueloMasBaratoIda.setCoste(costeMasBaratoIda);
					vueloMasBaratoIda.setDiaMes(vuelo.getDiaMes());
					vueloMasBaratoIda.setDiaSemana(vuelo.getDiaSemana());
					listaVueloBarato.clear();
					buffer.setLength(0);
				}
				// This check runs after the minimum is updated, so every flight at the lowest
				// cost is collected once. For costs 30, 20, 20 both 20s are collected.
				if (vuelo.getCoste() == costeMasBaratoIda) {
					final Vuelo vueloAux = new Vuelo(vuelo.getDiaMes(),
							vuelo.getCoste(), vuelo.getDiaSemana());
					if (!listaVueloBarato.contains(vueloAux)) {
						listaVueloBarato.add(vueloAux);
						buffer.append(vueloAux + "\n");
					}

				}
			}
		} else {

			final ArrayList<Vuelo> vueloVuelta = listaVuelo.getListaVueloVuelta();
			for (final Vuelo vuelo : vueloVuelta) {
				// Return rows swap origin and destination.
				dataVuelta[vuelta][0] = destino;
				dataVuelta[vuelta][1] = origen;
				dataVuelta[vuelta][2] = vuelo.getDiaMes();
				dataVuelta[vuelta][3] = vuelo.getDiaSemana();
				dataVuelta[vuelta][4] = vuelo.getCoste();
				dataVuelta[vuelta][5] = "Vuelta";
				vuelta++;

				if (vuelo.getCoste() != -1 && vuelo.getCoste() < costeMasBaratoVuelta) {
					costeMasBaratoVuelta = vuelo.getCoste();
					vueloMasBaratoVuelta.setCoste(costeMasBaratoVuelta);
					vueloMasBaratoVuelta.setDiaMes(vuelo.getDiaMes());
					vueloMasBaratoVuelta.setDiaSemana(vuelo.getDiaSemana());
					listaVueloBarato.clear();
					buffer.setLength(0);
				}

				if (vuelo.getCoste() == costeMasBaratoVuelta) {
					final Vuelo vueloAux = new Vuelo(vuelo.getDiaMes(),
							vuelo.getCoste(), vuelo.getDiaSemana());
					if (!listaVueloBarato.contains(vueloAux)) {
						listaVueloBarato.add(vueloAux);
						buffer.append(vueloAux + "\n");
					}
				}
			}
		}
		retorno.add(listaVueloBarato);
		if (vuelosIda) {
			retorno.add(dataIda);
		} else {
			retorno.add(dataVuelta);
		}
		retorno.add(buffer);

		return retorno;
	}
}
