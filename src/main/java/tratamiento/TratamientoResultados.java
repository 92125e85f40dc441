package tratamiento;

import java.util.ArrayList;
import java.util.Iterator;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

/**
 * Turns the HTML of a service response into Vuelo lists. A null filtro means no price limit.
 */
public class TratamientoResultados {

	private String	dia;
	private String	mes;
	private String	respuestaRyanair;
	private Integer filtro;

	/**
	 * Al tratamiento de precios le pasaremos el String de la respuesta del
	 * servicio.
	 */
	public TratamientoResultados(String respuestaRyanair) {
		this.respuestaRyanair = respuestaRyanair;
	}

	/**
	 * Al tratamiento de precios le pasaremos el String de la respuesta del
	 * servicio y el precio maximo que se usara como filtro.
	 */
	public TratamientoResultados(final String respuestaRyanair, final int filtro) {
		this.respuestaRyanair = respuestaRyanair;
		this.filtro = filtro;
	}

	/**
	 * Al tratamiento de precios le pasaremos el dia, el mes y el String de la
	 * respuesta del servicio.
	 */
	public TratamientoResultados(final String dia, final String mes,
			final String respuestaRyanair) {
		this.dia = dia;
		this.mes = mes;
		this.respuestaRyanair = respuestaRyanair;
	}

	public String getDia() {
		return dia;
	}

	public void setDia(final String dia) {
		this.dia = dia;
	}

	public String getMes() {
		return mes;
	}

	/**
	 * The given ListaVuelo is filled and returned as the same object. Stripping overwrites
	 * respuestaRyanair, so getRespuestaRyanair afterwards returns the stripped text.
	 */
	public ListaVuelo trataResultados(final ListaVuelo listaVuelo) {

		// quitamos el patron para que jsoup pueda parsearlo correctamente.
		respuestaRyanair = respuestaRyanair.replace("</script>", "");
		final Document doc = Jsoup.parse(respuestaRyanair);

		// ttable1 fills the outbound list and ttable2 fills the return list. A missing table
		// leaves that list unchanged.
		listaVuelo.setListaVueloIda(parseaTabla(doc.getElementById("ttable1"), true,
				listaVuelo.getListaVueloIda()));
		listaVuelo.setListaVueloVuelta(parseaTabla(doc.getElementById("ttable2"), false,
				listaVuelo.getListaVueloVuelta()));

		return listaVuelo;
	}

	/**
	 * 
	 * @param tabla
	 *            tabla de donde cogeremos los datos.
	 * @param vueloIda
	 *            indicaremos si es un vuelo de Ida.
	 * @param listaVuelo
	 *            lista a la que se anadiran los vuelos encontrados.
	 * @return la lista de vuelos con los vuelos de la tabla.
	 */
	private ArrayList<Vuelo> parseaTabla(final Element tabla,
			final boolean vueloIda, ArrayList<Vuelo> listaVuelo) {

		if (tabla != null) {
			// Each th cell is one day. A cell holding a planeNoFlights element is skipped.
			final Elements elementosTh = tabla.getElementsByTag("th");
			final Iterator<Element> it = elementosTh.iterator();
			while (it.hasNext()) {
				final Element aux = it.next();
				final Elements elementsAuxPlaneNoFlights = aux.getElementsByAttributeValue(
						"class", "planeNoFlights");

				if (elementsAuxPlaneNoFlights.isEmpty()) {

					final Elements tagsB = aux.getElementsByTag("b");
					// The second b tag holds the price with a decimal comma, so "12,99" becomes
					// 12.99. Fewer than two b tags, or text that is not a number, throws an
					// exception that is not caught here.
					final float precio = Float.parseFloat(tagsB.get(1).html().replace(",", "."));
					
					// crearemos un objeto de tipo vuelo con el dia, mes y el
					// coste del vuelo.
					Vuelo vuelo = new Vuelo();

					vuelo.setCoste(precio);

					String diaSemana = tagsB.get(0).html();
					// Only these two entities are decoded. Any other entity stays as written.
					diaSemana = diaSemana.replace("&eacute;","é");
					diaSemana = diaSemana.replace("&aacute;","á");
					vuelo.setDiaSemana(diaSemana);
					
					final Elements tagA = aux.getElementsByTag("a");
					final Element el = tagA.first();
					final String auxDiaMes = el.attr("id");
					// Parts 4, 3 and 2 of the id are joined with dashes, so "a_b_X_Y_Z" becomes
					// "Z-Y-X". A cell without an a tag makes el null.
					final String[] diaMes = auxDiaMes.split("_");
					if (diaMes.length >= 5) {

						vuelo
								.setDiaMes(diaMes[4] + "-" + diaMes[3] + "-" + diaMes[2]);
					} else {
						vuelo.setDiaMes("Ocurrio Un error");
					}

					// The limit is inclusive, so a price equal to filtro is kept. The contains
					// check stops duplicates when the same list is filled across several calls.
					if (filtro != null && precio <= filtro) {
						if (!listaVuelo.contains(vuelo)) {
							listaVuelo.add(vuelo);
						}
					}
					else if (filtro == null) {
						if (!listaVuelo.contains(vuelo)) {
							listaVuelo.add(vuelo);
						}
					}

				}
			}
		}
		return listaVuelo;
	}

	public void setMes(final String mes) {
		this.mes = mes;
	}

	public String getRespuestaRyanair() {
		return respuestaRyanair;
	}

	public void setRespuestaRyanair(final String respuestaRyanair) {
		this.respuestaRyanair = respuestaRyanair;
	}

}
