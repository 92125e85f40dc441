/*
 * Drives the Swing window end to end. The booking site in stubs/ runs in its own JVM as the HTTP
 * proxy, so the program's fixed addresses reach it, and GreenMail receives the mail. Each test
 * builds a window, sets its private fields by reflection, and clicks search. It then waits for the
 * non-daemon thread that the click starts, collecting and closing any dialog shown, and reads the
 * results back from the tables in panelTable. The proxy properties are set JVM-wide once in
 * arrancaSitio, so every test relies on that running first.
 */
package interfaz;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.awt.Frame;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import javax.mail.internet.MimeMessage;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import tratamiento.Vuelo;

/**
 * Los trabajos de la ventana, con el sitio de reservas de stubs/ como proxy HTTP y GreenMail como
 * servidor SMTP.
 */
class InterfazTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("buscavuelos", "buscavuelos"));

	private static Process sitio;
	/**
	 * Read once when the class loads; every expected date and the cbYear contents are built from
	 * it.
	 */
	private static final int YEAR = Calendar.getInstance().get(Calendar.YEAR);

	@BeforeAll
	static void arrancaSitio() throws Exception {
		int puerto;
		// Binding port 0 makes the OS pick a free port; the socket is closed again so that the
		// child process can bind that number.
		try (ServerSocket libre = new ServerSocket(0)) {
			puerto = libre.getLocalPort();
		}
		// Runs the single source file directly with the JDK's java launcher; the relative path
		// needs the project root as the working directory, and inheritIO sends the site's output
		// to the test console.
		sitio = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
				"stubs/SitioReservas.java", String.valueOf(puerto)).inheritIO().start();
		// Tries at most 152 connections, 200 ms apart (about 30 s), until the site accepts one;
		// the attempt with i = 151 rethrows its IOException.
		for (int i = 0; ; i++) {
			try (Socket s = new Socket("localhost", puerto)) {
				break;
			} catch (java.io.IOException e) {
				if (i > 150) throw e;
				Thread.sleep(200);
			}
		}
		System.setProperty("http.proxyHost", "localhost");
		System.setProperty("http.proxyPort", String.valueOf(puerto));
	}

	@AfterAll
	static void paraSitio() {
		sitio.destroy();
	}

	@AfterEach
	void cierraVentanas() throws Exception {
		// Disposing every window on the event thread keeps windows from one test out of the next
		// test's Frame.getFrames scan and dialog loop.
		SwingUtilities.invokeAndWait(() -> {
			for (Window w : Window.getWindows()) w.dispose();
		});
	}

	@Test
	void principalAbreLaVentanaConLosCombosLlenos() throws Exception {
		Principal.main(new String[0]);
		// The empty task returns only after tasks already queued on the event thread have run, so
		// a window that main queues there exists before the scan.
		SwingUtilities.invokeAndWait(() -> {});
		Interfaz ventana = null;
		// If no visible Interfaz is found, ventana stays null and the next assertion fails with a
		// NullPointerException.
		for (Frame f : Frame.getFrames())
			if (f instanceof Interfaz && f.isVisible()) ventana = (Interfaz) f;
		assertEquals("BuscaVuelos RZ", ventana.getTitle());
		assertEquals(10, this.<JComboBox<?>>campo(ventana, "cbCiudadOrigen").getItemCount());
		assertEquals(10, this.<JComboBox<?>>campo(ventana, "cbCiudadDestino").getItemCount());
		assertEquals("[Enero, Febrero, Marzo, Abril, Mayo, Junio, Julio, Agosto, Septiembre, "
				+ "Octubre, Noviembre, Diciembre]", elementos(campo(ventana, "cbMes")));
		assertEquals("[1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20]",
				elementos(campo(ventana, "cbDiasEstancia")));
		assertEquals("[" + YEAR + ", " + (YEAR + 1) + "]", elementos(campo(ventana, "cbYear")));
		// el precio solo admite cifras
		JFormattedTextField precio = campo(ventana, "jfFiltroPrecio");
		KeyEvent letra = new KeyEvent(precio, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, 'a');
		KeyEvent cifra = new KeyEvent(precio, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, '7');
		// Calls the field's first key listener directly with synthetic KEY_TYPED events; a
		// consumed event is a key the listener rejected.
		precio.getKeyListeners()[0].keyTyped(letra);
		precio.getKeyListeners()[0].keyTyped(cifra);
		assertTrue(letra.isConsumed());
		assertFalse(cifra.isConsumed());
	}

	@Test
	void busquedaPorMesLlenaLasTablasYElFiltroQuitaLasCaras() throws Exception {
		Interfaz ventana = ventana();
		// Month index 2 is March, because index 0 is Enero, and a stay of 3 selects index 2; an
		// empty list means the search showed no dialog.
		assertEquals(List.of(), busca(ventana, "Sevilla", "Paris", 2, 3, "", false, false));
		List<Object[]> ida = filas(ventana, 0), vuelta = filas(ventana, 1);
		Set<String> fechasIda = new HashSet<>();
		for (Object[] fila : ida) {
			assertEquals("SVQ", fila[0]);
			assertEquals("BVA", fila[1]);
			// Dates come as dd-MM-yyyy; add returning false would mean the same outbound day was
			// listed twice.
			assertTrue(((String) fila[2]).endsWith("-03-" + YEAR), (String) fila[2]);
			assertTrue(fechasIda.add((String) fila[2]));
		}
		// los dias de una cifra van con cero delante, y tambien se buscan
		assertTrue(fechasIda.stream().anyMatch(f -> f.startsWith("0")), fechasIda.toString());
		assertFalse(vuelta.isEmpty());
		assertEquals("BVA", vuelta.get(0)[0]);

		// The filter is the integer part of the cheapest fare plus one; for example, a minimum of
		// 29.99 gives 30, which keeps fares up to 30 and drops 49.99.
		float minimo = (Float) ida.stream().map(f -> f[4]).min((a, b) -> Float.compare((Float) a, (Float) b)).get();
		int filtro = (int) minimo + 1;
		// A fresh window, so the filtered rows cannot mix with the table already shown.
		Interfaz filtrada = ventana();
		busca(filtrada, "Sevilla", "Paris", 2, 3, String.valueOf(filtro), false, false);
		// The expected rows are the unfiltered outbound rows with cost at most filtro, in their
		// original order, compared by date.
		assertEquals(ida.stream().filter(f -> (Float) f[4] <= filtro).map(f -> f[2]).collect(Collectors.toList()),
				filas(filtrada, 0).stream().map(f -> f[2]).collect(Collectors.toList()));
		assertTrue(filas(filtrada, 0).size() < ida.size());

		// el origen es el aeropuerto de destino de la plantilla del formulario, y el destino el de origen
		Interfaz alReves = ventana();
		// Month index 1, February, with the longest stay, 20 days.
		assertEquals(List.of(), busca(alReves, "Paris", "Sevilla", 1, 20, "", false, false));
		assertEquals("BVA", filas(alReves, 0).get(0)[0]);
		assertEquals("SVQ", filas(alReves, 1).get(0)[0]);
	}

	@Test
	void busquedaPorMesAvisaDeUnFiltroDemasiadoGrandeYDeUnaRutaSinVuelos() throws Exception {
		// 99999999999 exceeds int range (2147483647); only the first warning is checked, because
		// more may follow.
		List<String> avisos = busca(ventana(), "Sevilla", "Paris", 5, 1, "99999999999", false, false);
		assertEquals("El filtro introducido no es valido (demasiado grande?) ", avisos.get(0));
		// A pair for which the site returns no fares must give exactly this one warning.
		avisos = busca(ventana(), "Madrid", "Barcelona", 5, 1, "", false, false);
		assertEquals(List.of("No se han encontrado vuelos de ida ni de vuelta"), avisos);
	}

	@Test
	void busquedaPorAnoRecorreCadaDiaDelAnoYQuitaLosResultadosAnteriores() throws Exception {
		Interfaz ventana = ventana();
		// A month search fills panelTable first, so the year search is also checked for replacing
		// it: one component must remain.
		busca(ventana, "Sevilla", "Paris", 1, 20, "", false, false);
		assertEquals(List.of(), busca(ventana, "Valencia", "Roma", 0, 1, "", true, false));
		assertEquals(1, this.<JPanel>campo(ventana, "panelTable").getComponentCount());
		Set<String> meses = new TreeSet<>(), fechas = new HashSet<>();
		for (Object[] fila : filas(ventana, 0)) {
			assertEquals("VLC", fila[0]);
			assertTrue(fechas.add((String) fila[2]), "repetido " + fila[2]);
			// substring(3, 5) of dd-MM-yyyy is the month, e.g. "07" from "15-07-2026"; only dates
			// within YEAR count toward the 12 months.
			if (((String) fila[2]).endsWith("-" + YEAR)) meses.add(((String) fila[2]).substring(3, 5));
		}
		assertEquals(12, meses.size());
		assertTrue(fechas.contains("01-01-" + YEAR) && fechas.contains("31-12-" + YEAR));
		assertEquals("CIA", filas(ventana, 1).get(0)[0]);
	}

	@Test
	void enviarCorreosMandaLosVuelosMasBaratosACadaDestinatario() throws Exception {
		Interfaz ventana = ventana();
		// February, a 1-day stay, with mail sending ticked; one message per recipient is expected.
		assertEquals(List.of(), busca(ventana, "Sevilla", "Paris", 2, 1, "", false, true));
		MimeMessage[] recibidos = greenMail.getReceivedMessages();
		assertEquals(Set.of("viajero1@localhost", "viajero2@localhost"), Set.of(
				recibidos[0].getAllRecipients()[0].toString(), recibidos[1].getAllRecipients()[0].toString()));
		for (MimeMessage mensaje : recibidos) {
			// Runs of whitespace collapse to one space first, so line breaks or double spaces in
			// the subject do not matter.
			assertEquals("Vuelos baratos Sevilla a Paris. Siempre para 2 personas",
					mensaje.getSubject().replaceAll("\\s+", " "));
			// The text before "VUELTA:" holds the outbound lines once "IDA" is removed, and the
			// rest holds the return lines; both are compared as sets of trimmed, non-empty lines.
			String[] partes = ((String) mensaje.getContent()).split("VUELTA:");
			assertEquals(masBaratos(filas(ventana, 0)), lineas(partes[0].replace("IDA", "")));
			assertEquals(masBaratos(filas(ventana, 1)), lineas(partes[1]));
		}
	}

	private static Set<String> masBaratos(List<Object[]> filas) {
		// Two passes: the first finds the lowest cost, the second keeps every row at that cost,
		// formatted with Vuelo.toString to match the mail lines.
		float minimo = Float.MAX_VALUE;
		for (Object[] f : filas) minimo = Math.min(minimo, (Float) f[4]);
		Set<String> lineas = new HashSet<>();
		for (Object[] f : filas)
			if ((Float) f[4] == minimo) lineas.add(new Vuelo((String) f[2], (Float) f[4], (String) f[3]).toString());
		// Ties are required, so the test proves that every cheapest day is mailed and not just
		// one.
		assertTrue(lineas.size() > 1, "varios dias a la tarifa mas baja");
		return lineas;
	}

	private static Set<String> lineas(String texto) {
		// String.lines splits on \n, \r or \r\n.
		return texto.lines().map(String::trim).filter(l -> !l.isEmpty()).collect(Collectors.toSet());
	}

	/** Crea la ventana como la crea Principal. */
	private static Interfaz ventana() throws Exception {
		// One-element array, because the lambda cannot assign a local variable.
		Interfaz[] ventana = new Interfaz[1];
		SwingUtilities.invokeAndWait(() -> {
			ventana[0] = new Interfaz();
			ventana[0].setVisible(true);
			// Disposing does not trigger EXIT_ON_CLOSE, which acts only on a close request, so
			// cierraVentanas never ends the test JVM.
			ventana[0].setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		});
		return ventana[0];
	}

	/**
	 * Elige la busqueda y pulsa el boton; espera al hilo de la busqueda cerrando sus avisos, que
	 * devuelve.
	 */
	private List<String> busca(Interfaz ventana, String origen, String destino, int mes, int estancia,
			String precio, boolean porAnos, boolean correos) throws Exception {
		// A list, so the event-thread lambda can hand the search thread back.
		List<Thread> hilo = new ArrayList<>();
		SwingUtilities.invokeAndWait(() -> {
			try {
				elige(campo(ventana, "cbCiudadOrigen"), origen);
				elige(campo(ventana, "cbCiudadDestino"), destino);
				this.<JComboBox<?>>campo(ventana, "cbMes").setSelectedIndex(mes);
				// The stay combo starts at 1, so a stay of n is index n - 1.
				this.<JComboBox<?>>campo(ventana, "cbDiasEstancia").setSelectedIndex(estancia - 1);
				this.<JFormattedTextField>campo(ventana, "jfFiltroPrecio").setText(precio);
				this.<JCheckBox>campo(ventana, "chSearchFlight").setSelected(porAnos);
				this.<JCheckBox>campo(ventana, "chSendMail").setSelected(correos);
				// doClick runs on the event thread here; any non-daemon thread alive after it but
				// not before is taken to be the search. If the click starts none, hilo.get(0)
				// throws.
				Set<Thread> antes = Thread.getAllStackTraces().keySet();
				this.<JButton>campo(ventana, "buttonSearch").doClick();
				Thread.getAllStackTraces().keySet().stream()
						.filter(t -> !antes.contains(t) && !t.isDaemon()).forEach(hilo::add);
			} catch (Exception e) {
				throw new IllegalStateException(e);
			}
		});
		List<String> avisos = new ArrayList<>();
		long limite = System.currentTimeMillis() + 120_000;
		// Runs off the event thread. Each showing JDialog is taken as a JOptionPane dialog whose
		// content pane's first child is the pane; its message is recorded and the dialog is
		// disposed on the event thread. A search thread waiting on that modal dialog can then go
		// on.
		while (hilo.get(0).isAlive() && System.currentTimeMillis() < limite) {
			for (Window w : Window.getWindows()) {
				if (w instanceof JDialog && w.isShowing()) {
					JOptionPane panel = (JOptionPane) ((JDialog) w).getContentPane().getComponent(0);
					avisos.add(String.valueOf(panel.getMessage()));
					SwingUtilities.invokeAndWait(w::dispose);
				}
			}
			Thread.sleep(50);
		}
		// Fails if the 120 s limit ran out first.
		assertFalse(hilo.get(0).isAlive(), "la busqueda no termina");
		return avisos;
	}

	private static void elige(JComboBox<?> combo, String texto) {
		for (int i = 0; i < combo.getItemCount(); i++)
			if (combo.getItemAt(i).toString().equals(texto)) combo.setSelectedIndex(i);
	}

	/** Filas de la tabla de ida (0) o de vuelta (1) que muestra la ventana. */
	private List<Object[]> filas(Interfaz ventana, int tabla) throws Exception {
		// panelTable's first child is the results panel; its children 0 and 1 are scroll panes
		// over the outbound and return tables.
		JPanel resultados = (JPanel) this.<JPanel>campo(ventana, "panelTable").getComponent(0);
		JTable t = (JTable) ((JScrollPane) resultados.getComponent(tabla)).getViewport().getView();
		List<Object[]> filas = new ArrayList<>();
		for (int i = 0; i < t.getModel().getRowCount(); i++) {
			// Columns as the tests use them: 0 origin code, 1 destination code, 2 date, 3 weekday,
			// 4 cost as Float. The cells are read from the model, so view sorting does not matter.
			Object[] fila = new Object[6];
			for (int j = 0; j < 6; j++) fila[j] = t.getModel().getValueAt(i, j);
			filas.add(fila);
		}
		// Every caller expects a non-empty table, so an empty one fails here.
		assertFalse(filas.isEmpty());
		return filas;
	}

	private static String elementos(JComboBox<?> combo) {
		List<String> elementos = new ArrayList<>();
		for (int i = 0; i < combo.getItemCount(); i++) elementos.add(combo.getItemAt(i).toString());
		return elementos.toString();
	}

	@SuppressWarnings("unchecked")
	private <T> T campo(Interfaz ventana, String nombre) throws Exception {
		// getDeclaredField finds only fields declared on Interfaz itself; the unchecked cast means
		// that a wrong T fails with ClassCastException in the caller.
		java.lang.reflect.Field f = Interfaz.class.getDeclaredField(nombre);
		f.setAccessible(true);
		return (T) f.get(ventana);
	}
}
