package conexion;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/**
 * Envia un formulario por POST y guarda las cookies de la respuesta.
 */
public class PeticionPost {

	private URL				url;
	private StringBuilder	datos		= new StringBuilder();
	private List<String>	cookies		= new ArrayList<String>();

	public PeticionPost(final String url) throws MalformedURLException {
		this.url = new URL(url);
	}

	/**
	 * Anade un campo del formulario, codificado para la URL.
	 */
	public void add(final String nombre, final String valor)
			throws UnsupportedEncodingException {
		if (datos.length() > 0) {
			datos.append("&");
		}
		datos.append(URLEncoder.encode(nombre, "UTF-8")).append("=").append(
				URLEncoder.encode(valor, "UTF-8"));
	}

	/**
	 * Envia el formulario y devuelve el cuerpo de la respuesta. Las cabeceras Set-Cookie quedan en
	 * getCookies.
	 */
	public String getRespuesta() throws IOException {
		final HttpURLConnection conexion = (HttpURLConnection) url.openConnection();
		conexion.setRequestMethod("POST");
		conexion.setDoOutput(true);
		conexion.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		final OutputStream salida = conexion.getOutputStream();
		salida.write(datos.toString().getBytes("UTF-8"));
		salida.close();
		// el nombre de la cabecera no distingue mayusculas; la 0 es la linea de estado
		for (int i = 1; conexion.getHeaderFieldKey(i) != null; i++) {
			if ("Set-Cookie".equalsIgnoreCase(conexion.getHeaderFieldKey(i))) {
				cookies.add(conexion.getHeaderField(i));
			}
		}
		return leeRespuesta(conexion);
	}

	public List<String> getCookies() {
		return cookies;
	}

	static String leeRespuesta(final HttpURLConnection conexion) throws IOException {
		final InputStream entrada = conexion.getInputStream();
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		final byte[] buffer = new byte[4096];
		int leidos;
		while ((leidos = entrada.read(buffer)) != -1) {
			bytes.write(buffer, 0, leidos);
		}
		entrada.close();
		return bytes.toString("UTF-8");
	}
}
