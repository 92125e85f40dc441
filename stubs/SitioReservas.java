/*
 * Stand-in (not the real site): a small replacement of the airline booking site that Interfaz
 * posts its search form to and reads its result page from. JDK only. Start it with
 * `java stubs/SitioReservas.java PORT` and point the program at it as its HTTP proxy
 * (-Dhttp.proxyHost=localhost -Dhttp.proxyPort=PORT); the addresses in the code stay as written.
 *
 * POST /SkySales/FRSearchRedirect.aspx keeps date1, date2 (yyyyMMdd), sector1_o (an "a", then the
 * code) and sector1_d in a session whose id goes in the cookie "sesion", when m1 and m2 name the
 * same dates and airports. GET
 * /skysales/FRSelect.aspx with that cookie gives a page whose table ttable1 holds the outbound
 * fares from date1 on and ttable2 the return fares from date2 on, three days each. The fares are
 * computed from the routes below and the date; a pair not in the table has no flights.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class SitioReservas {

	// origen, destino, tarifa base en euros, dias que vuela (1 lunes ... 7 domingo); ida y vuelta
	private static final String[][]	RUTAS		= { { "SVQ", "BVA", "29", "1357" },
			{ "MAD", "STN", "39", "12345" }, { "BCN", "DUB", "45", "246" },
			{ "VLC", "CIA", "25", "1234567" }, { "AGP", "STN", "35", "3567" },
			{ "SVQ", "BGY", "19", "25" } };
	private static final String[]	DIAS		= { "lunes", "martes", "mi&eacute;rcoles",
			"jueves", "viernes", "s&aacute;bado", "domingo" };
	private static final Map<String, Map<String, String>>	sesiones	= new ConcurrentHashMap<>();
	private static final AtomicInteger	contador	= new AtomicInteger();

	public static void main(String[] args) throws IOException {
		HttpServer servidor = HttpServer.create(new InetSocketAddress(Integer.parseInt(args[0])), 0);
		servidor.createContext("/SkySales/FRSearchRedirect.aspx", SitioReservas::formulario);
		servidor.createContext("/skysales/FRSelect.aspx", SitioReservas::resultados);
		servidor.start();
		System.out.println("SitioReservas escuchando en el puerto " + args[0]);
	}

	private static void formulario(HttpExchange intercambio) throws IOException {
		Map<String, String> campos = new HashMap<>();
		String cuerpo = new String(intercambio.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
		for (String par : cuerpo.split("&")) {
			String[] partes = par.split("=", 2);
			if (partes.length == 2)
				campos.put(URLDecoder.decode(partes[0], StandardCharsets.UTF_8),
						URLDecoder.decode(partes[1], StandardCharsets.UTF_8));
		}
		String origen = campos.getOrDefault("sector1_o", "");
		String destino = campos.get("sector1_d");
		// solo se abre sesion con fechas yyyyMMdd validas, un origen con su prefijo "a", y la ida
		// (m1) y la vuelta (m2) de esas fechas y aeropuertos
		if (fecha(campos.get("date1")) != null && fecha(campos.get("date2")) != null
				&& origen.startsWith("a")
				&& (campos.get("date1") + origen + destino).equals(campos.get("m1"))
				&& (campos.get("date2") + destino + origen).equals(campos.get("m2"))) {
			campos.put("origen", origen.substring(1));
			String id = String.valueOf(contador.incrementAndGet());
			sesiones.put(id, campos);
			intercambio.getResponseHeaders().add("Set-Cookie", "sesion=" + id + "; Path=/");
		} else
			System.out.println("Formulario sin sesion: m1=" + campos.get("m1") + " m2=" + campos.get("m2"));
		responde(intercambio, "<html><body>Redirigiendo</body></html>");
	}

	private static void resultados(HttpExchange intercambio) throws IOException {
		Map<String, String> sesion = null;
		String cookies = intercambio.getRequestHeaders().getFirst("Cookie");
		for (String cookie : String.valueOf(cookies).split(";\\s*"))
			if (cookie.startsWith("sesion="))
				sesion = sesiones.get(cookie.substring(7));
		StringBuilder html = new StringBuilder("<html><body>");
		if (sesion == null) {
			html.append("<p>Su sesion ha caducado</p>");
		} else {
			String origen = sesion.get("origen"), destino = sesion.get("sector1_d");
			tabla(html, "ttable1", origen, destino, fecha(sesion.get("date1")));
			tabla(html, "ttable2", destino, origen, fecha(sesion.get("date2")));
		}
		responde(intercambio, html.append("</body></html>").toString());
	}

	// null si no es una fecha yyyyMMdd que exista: 20120132 no lo es
	private static LocalDate fecha(String yyyyMMdd) {
		try {
			return LocalDate.parse(String.valueOf(yyyyMMdd), DateTimeFormatter.BASIC_ISO_DATE);
		} catch (DateTimeParseException e) {
			return null;
		}
	}

	private static void tabla(StringBuilder html, String id, String origen, String destino,
			LocalDate desde) {
		html.append("<table id=\"").append(id).append("\"><tr>");
		for (int i = 0; i < 3; i++) {
			LocalDate dia = desde.plusDays(i);
			Integer precio = tarifa(origen, destino, dia);
			if (precio == null) {
				html.append("<th><div class=\"planeNoFlights\">Sin vuelos</div></th>");
			} else {
				html.append(String.format("<th><b>%s</b><b>%d,99</b><a id=\"dia_%s_%d_%02d_%02d\">"
						+ "%d</a></th>", DIAS[dia.getDayOfWeek().getValue() - 1], precio, id,
						dia.getYear(), dia.getMonthValue(), dia.getDayOfMonth(), dia.getDayOfMonth()));
			}
		}
		html.append("</tr></table>");
	}

	// la tarifa base sube 0, 30, 20 o 10 euros segun el dia del año; null si ese dia no vuela
	private static Integer tarifa(String origen, String destino, LocalDate dia) {
		for (String[] ruta : RUTAS) {
			boolean ida = ruta[0].equals(origen) && ruta[1].equals(destino);
			if ((ida || ruta[1].equals(origen) && ruta[0].equals(destino))
					&& ruta[3].indexOf('0' + dia.getDayOfWeek().getValue()) >= 0)
				return Integer.parseInt(ruta[2]) + (dia.getDayOfYear() * 3 % 4) * 10;
		}
		return null;
	}

	private static void responde(HttpExchange intercambio, String html) throws IOException {
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		intercambio.getResponseHeaders().add("Content-Type", "text/html; charset=UTF-8");
		intercambio.sendResponseHeaders(200, bytes.length);
		try (OutputStream salida = intercambio.getResponseBody()) {
			salida.write(bytes);
		}
	}
}
