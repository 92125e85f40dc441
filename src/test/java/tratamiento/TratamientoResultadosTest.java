/*
 * Feeds TratamientoResultados a small HTML table shaped like the booking site's page and checks
 * the flights it puts into ListaVuelo.
 */
package tratamiento;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import org.junit.jupiter.api.Test;

class TratamientoResultadosTest {

	/**
	 * Only table ttable1 is built, so the return list is expected to stay empty.
	 */
	private static String pagina(String... dias) {
		return "<html><body><table id=\"ttable1\"><tr>" + String.join("", dias)
				+ "</tr></table></body></html>";
	}

	private static String dia(String semana, String precio, String id) {
		// Each day cell holds the weekday, a price with a decimal comma, and an anchor id of the
		// form dia_table_year_month_day.
		return "<th><b>" + semana + "</b><b>" + precio + "</b><a id=\"" + id + "\">1</a></th>";
	}

	@Test
	void saltaLosDiasSinVueloYElFiltroGuardaLaTarifaIgual() {
		String html = pagina("<th><div class=\"planeNoFlights\">Sin vuelos</div></th>",
				dia("mi&eacute;rcoles", "30,00", "dia_ttable1_2026_03_04"),
				dia("jueves", "30,50", "dia_ttable1_2026_03_05"));
		// With a filter of 30, 30,00 is kept and 30,50 dropped, so the limit is inclusive. The
		// no-flight cell is skipped, the date becomes dd-MM-yyyy, and the HTML entity is decoded
		// to é.
		ListaVuelo lista = new TratamientoResultados(html, 30).trataResultados(new ListaVuelo());
		assertEquals(List.of(new Vuelo("04-03-2026", 30f, "miércoles")), lista.getListaVueloIda());
		assertEquals(List.of(), lista.getListaVueloVuelta());
	}

	@Test
	void unIdConPocasPartesDaOcurrioUnError() {
		// "dia_2026_03" has fewer underscore parts than "dia_ttable1_2026_03_04"; the parser must
		// still return a flight, whose date text is the error message.
		ListaVuelo lista = new TratamientoResultados(pagina(dia("lunes", "19,99", "dia_2026_03")))
				.trataResultados(new ListaVuelo());
		assertEquals("Ocurrio Un error", lista.getListaVueloIda().get(0).getDiaMes());
	}
}
