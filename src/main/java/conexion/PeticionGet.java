package conexion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.List;

/**
 * Pide por GET la pagina de resultados, devolviendo las cookies de la sesion.
 */
public class PeticionGet {

	private String	origen;
	private String	destino;
	private String	respuesta;

	public void setOrigen(final String origen) {
		this.origen = origen;
	}

	public void setDestino(final String destino) {
		this.destino = destino;
	}

	/**
	 * Los parametros, el origen y el destino van en la query de la url; las cookies, en la
	 * cabecera Cookie.
	 */
	public void sendGetRequest(final String url, final String parametros,
			final List<String> cookies) throws IOException {
		final StringBuilder query = new StringBuilder(parametros);
		if (query.length() > 0) {
			query.append("&");
		}
		query.append("origen=").append(URLEncoder.encode(origen, "UTF-8")).append(
				"&destino=").append(URLEncoder.encode(destino, "UTF-8"));
		final HttpURLConnection conexion = (HttpURLConnection) new URL(url + "?" + query)
				.openConnection();
		final StringBuilder cabecera = new StringBuilder();
		for (final String cookie : cookies) {
			if (cabecera.length() > 0) {
				cabecera.append("; ");
			}
			// de cada Set-Cookie solo se devuelve el nombre=valor
			cabecera.append(cookie.split(";")[0]);
		}
		conexion.setRequestProperty("Cookie", cabecera.toString());
		respuesta = PeticionPost.leeRespuesta(conexion);
	}

	public String getRespuesta() {
		return respuesta;
	}
}
