/*
 * Runs obtenerDatosTablaMasBarato on hand-built lists: it must return the flights at the lowest
 * fare, each once and in list order, and a table row for every flight. It must also write the
 * cheapest flights into the buffer.
 */
package tratamiento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;

class RetrieveDataCheapFlightsTest {

	private static ArrayList<Vuelo> vuelos(float... costes) {
		ArrayList<Vuelo> vuelos = new ArrayList<>();
		// Dates are "0" plus the position, so 01 to 09; a tenth cost would give "010".
		for (int i = 0; i < costes.length; i++) vuelos.add(new Vuelo("0" + (i + 1) + "-03-2026", costes[i], "lunes"));
		return vuelos;
	}

	@Test
	void listaCadaVueloALaTarifaMasBajaUnaVez() {
		// ida: empates que luego baja otro; vuelta: -1 no cuenta, empates al final
		ListaVuelo lista = new ListaVuelo(vuelos(30, 30, 20, -1, 20, 25), vuelos(-1, 30, 20, 20));
		RetrieveDataCheapFlights datos = new RetrieveDataCheapFlights();
		StringBuffer bufferIda = new StringBuffer();
		List<Object> ida = datos.obtenerDatosTablaMasBarato(lista, "SVQ", "BVA", true, bufferIda);
		// Outbound costs 30, 30, 20, -1, 20, 25: the lowest is 20, at positions 2 and 4; the
		// buffer gets each of these as toString plus "\n".
		assertEquals(List.of(lista.getListaVueloIda().get(2), lista.getListaVueloIda().get(4)), ida.get(0));
		assertEquals(lista.getListaVueloIda().get(2) + "\n" + lista.getListaVueloIda().get(4) + "\n",
				bufferIda.toString());
		// Six rows, one per outbound flight, including the -1 and the dearer ones.
		assertEquals(6, ((Object[][]) ida.get(1)).length);

		List<Object> vuelta = datos.obtenerDatosTablaMasBarato(lista, "SVQ", "BVA", false, new StringBuffer());
		assertEquals(List.of(lista.getListaVueloVuelta().get(2), lista.getListaVueloVuelta().get(3)),
				vuelta.get(0));
		// For the return table, the first column holds the second airport passed in, BVA.
		assertEquals("BVA", ((Object[][]) vuelta.get(1))[0][0]);
	}
}
