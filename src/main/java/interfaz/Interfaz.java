/*
 * Searches flights for a chosen pair of cities in a Swing window and shows the results in two
 * tables, one for outbound flights and one for return flights. initData fills the combos from two
 * classpath properties files, and it must run after initComponents has created them. Each search
 * runs on a worker thread and takes one day at a time: setSearchParameters builds the form POST, a
 * GET reuses its cookies, and TratamientoResultados adds the parsed flights to a shared
 * ListaVuelo. At the end RetrieveDataCheapFlights turns that list into table rows and mail text,
 * panelTable shows the tables, and SendMail sends the text when that box is ticked.
 */
package interfaz;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import commons.CiudadAeropuerto;
import commons.MesNumero;
import commons.SendMail;

import conexion.PeticionGet;
import conexion.PeticionPost;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.border.EmptyBorder;

import tratamiento.ListaVuelo;
import tratamiento.RetrieveDataCheapFlights;
import tratamiento.TratamientoResultados;

/**
 * Main window: holds the input widgets, the progress bar and the result area, plus the counters of
 * the last search.
 */
public class Interfaz extends JFrame {
	/**
	 * Target of the GET request in both searches.
	 */
	private final String URL_POST_RYANAIR = "http://www.bookryanair.com/skysales/FRSelect.aspx"; 
	// variable a cargar con un archivo propertyes
	private SortedMap<String,String> mapFiltroOrigenDestino;
	
	/**
	 * Twelve months numbered 1 to 12. normalSearch reads the number and pads it to two digits for
	 * the request dates.
	 */
	private MesNumero[] meses = { new MesNumero("Enero", 1),
			new MesNumero("Febrero", 2), new MesNumero("Marzo", 3),
			new MesNumero("Abril", 4), new MesNumero("Mayo", 5),
			new MesNumero("Junio", 6), new MesNumero("Julio", 7),
			new MesNumero("Agosto", 8), new MesNumero("Septiembre", 9),
			new MesNumero("Octubre", 10), new MesNumero("Noviembre", 11),
			new MesNumero("Diciembre", 12) };
	/**
	 * Stay lengths offered, from 1 to 20. Even 20 in a 28-day February leaves 8 departure days to
	 * search.
	 */
	private Integer[] diasEstancia = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12,
			13, 14, 15, 16, 17, 18, 19, 20 };
	/**
	 * Reset to 0 when a search starts and set from the ListaVuelo sizes when it ends. Together
	 * with numeroTotalVuelosVuelta they pick which result branch runs and whether mail is sent.
	 */
	private int numeroTotalVuelosIda;
	private int numeroTotalVuelosVuelta;
	private JPanel dialogPane;
	private JPanel contentPanel;
	private JLabel label1;
	private JComboBox cbCiudadOrigen;
	private JLabel label3;
	private JComboBox cbMes;
	private JLabel label2;
	private JComboBox cbCiudadDestino;
	private JLabel label4;
	private JComboBox cbYear;
	private JLabel label6;
	private JFormattedTextField jfFiltroPrecio;
	private JLabel label5;
	private JComboBox cbDiasEstancia;
	private JCheckBox chSearchFlight;
	private JCheckBox chSendMail;
	private JButton buttonSearch;
	private JProgressBar progressBar;
	/**
	 * Receives one results panel per search that finds flights. It is emptied before new results
	 * are added, so only the latest results show.
	 */
	private JPanel panelTable;

	/**
	 * initComponents has to come first, because initData adds items to combos that it creates.
	 */
	public Interfaz() {
		initComponents();
		initData();
		panelTable.setPreferredSize(new Dimension(800, 500));
	}

	/**
	 * A failing load skips every step after it. If the cities file throws, the month, day and year
	 * combos, the code map and the price key listener are all left unset.
	 */
	private void initData() {
		try {
			getCitiesForCombos();
			getMonthsForCombos();
			getDaysForCombos();
			getYearForCombos();
			getInverseCitiesForMap();
			jfFiltroPrecio.addKeyListener(new FiltroPrecioKeyListener());
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Each key and value of the properties file is copied as a string, so that airport codes taken
	 * from the city combos can be turned into the values PeticionGet expects. A code with no entry
	 * makes get return null, and that null is what gets passed on.
	 */
	private void getInverseCitiesForMap() throws IOException {
		InputStream configFile = getClass().getResourceAsStream(
				"/files/mapOrigenDestino.properties");
		Properties props = new Properties();
		props.load(configFile);
		configFile.close();
		// A new map is built on each call, so entries from an earlier load do not remain.
		this.mapFiltroOrigenDestino = new TreeMap<String, String>();
		Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Object> aux = it.next();
			this.mapFiltroOrigenDestino.put(aux.getKey().toString(), aux
					.getValue().toString());
		}

	}

	/**
	 * Adds exactly two years, the current one and the next. The loop runs from year to year + 1
	 * inclusive.
	 */
	private void getYearForCombos() {
		int i = 0;
		Calendar cal = Calendar.getInstance();
		Integer year = cal.get(Calendar.YEAR);
		int size = year + 1;
		for (i = year; i <= size; i++)
			this.cbYear.addItem(new Integer(i));

	}

	/**
	 * Adds the stay lengths in array order, so index 0 (one day) is selected by default.
	 */
	private void getDaysForCombos() {
		int size = this.diasEstancia.length;
		int i = 0;
		for (i = 0; i < size; i++)
			this.cbDiasEstancia.addItem(this.diasEstancia[i]);
	}

	/**
	 * Adds the MesNumero objects themselves, so the search handler can cast the selected item back
	 * and read its number.
	 */
	private void getMonthsForCombos() {
		int size = this.meses.length;
		int i = 0;
		for (i = 0; i < size; i++)
			this.cbMes.addItem(this.meses[i]);
	}

	/**
	 * Each entry's key and value build two separate CiudadAeropuerto objects, one for each combo.
	 * Properties iterates in hash order, so the combos do not follow the order of the file.
	 */
	private void getCitiesForCombos() throws FileNotFoundException, IOException {
		InputStream configFile = getClass().getResourceAsStream(
				"/files/ciudadAeropuerto.properties");
		Properties props = new Properties();
		props.load(configFile);
		configFile.close();
		Iterator<Map.Entry<Object, Object>> it = props.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Object, Object> aux = it.next();
			this.cbCiudadDestino.addItem(new CiudadAeropuerto(aux.getKey()
					.toString(), aux.getValue().toString()));
			this.cbCiudadOrigen.addItem(new CiudadAeropuerto(aux.getKey()
					.toString(), aux.getValue().toString()));
		}
	}

	/**
	 * Runs on the event thread when the button is clicked. All of the work happens in the thread
	 * started below.
	 */
	private void buttonSearchActionPerformed(ActionEvent e) {
		
		// The search runs on its own thread so the event thread can keep repainting during the
		// many network requests. The button is disabled before the thread starts, so a second click
		// cannot start another search, and stays disabled until run() ends.
		buttonSearch.setEnabled(false);
		new Thread(new Runnable() {

			@Override
			public void run() {
				// The year search ignores the month, the stay and the price filter. It always
				// passes a stay of 1 and searches every month of the chosen year.
				if (chSearchFlight.isSelected()) {
					yearSearch(
							(CiudadAeropuerto) cbCiudadOrigen.getSelectedItem(),
							(CiudadAeropuerto) cbCiudadDestino
									.getSelectedItem(),
							(Integer) cbYear.getSelectedItem(), new Integer(1));
				} else { // busqueda_comun
					normalSearch((CiudadAeropuerto) cbCiudadOrigen
									.getSelectedItem(), (CiudadAeropuerto) cbCiudadDestino
									.getSelectedItem(), (Integer) cbYear
									.getSelectedItem(), (MesNumero) cbMes
									.getSelectedItem(),
							(Integer) cbDiasEstancia.getSelectedItem(),
							jfFiltroPrecio.getText().trim());
					// Only the single-month search beeps when it finishes.
					Toolkit.getDefaultToolkit().beep();
				}
				// Runs after either search returns, whatever results or errors it had.
				buttonSearch.setEnabled(true);
			}

		}).start();
		
	}

	// metodo que toma todos los datos para posteriormente introducirlos en la
	// interfaz
	private void yearSearch(CiudadAeropuerto ciudadOrigen,
			CiudadAeropuerto ciudadDestino, Integer year, Integer diasEstancia) {
		// These codes go into the POST fields and are the keys for mapFiltroOrigenDestino in the
		// GET.
		String origen = ciudadOrigen.getAeropuerto();
		String destino = ciudadDestino.getAeropuerto();
		String auxYear = year.toString();
		Calendar calAux = new GregorianCalendar();
		// Sized from the current year's length (365 or 366), not the selected year's, less the
		// diasEstancia days left unsearched at each month's end. contador counts every day searched.
		this.progressBar.setMaximum(calAux.getActualMaximum(Calendar.DAY_OF_YEAR) - 12 * diasEstancia);
		// inicializamos variables contadoras de vuelos
		this.numeroTotalVuelosVuelta = 0;
		this.numeroTotalVuelosIda = 0;
		// One list gathers the flights of every day in all twelve months. trataResultados returns
		// the list to use for the next day.
		ListaVuelo listaVuelo = new ListaVuelo();
		int contador=0;
		// Months run from 1 to 12 and are padded to two digits: 3 becomes "03", 11 stays "11".
		for (int i = 1; i <= 12; i++) {
			Integer mesYear = i;
			String month = "";
			if (mesYear.intValue() <= 9)
				month = "0" + mesYear;
			else
				month = "" + mesYear;
			// GregorianCalendar counts months from 0, hence mesYear - 1. With a stay of 1, a
			// 29-day February gives finBucle = 28.
			Calendar cal = new GregorianCalendar(year.intValue(),
					mesYear = mesYear - 1, 1);
			// As in normalSearch, the loop stops diasEstancia days before month end so the return
			// day stays inside the month.
			int finBucle = cal.getActualMaximum(Calendar.DAY_OF_MONTH) - diasEstancia;
			for (int diaMes = 1; diaMes <= finBucle; diaMes++) {
				try {
					// primera llamada a la peticion POST del formulario
					PeticionPost post = setSearchParameters(diaMes, month,
							auxYear, diasEstancia, origen,destino);
					// The cookies of this POST carry the search session into the following GET.
					// Its body is replaced by the GET response a few lines below.
					String resp = post.getRespuesta();
					List<String> cookies = post.getCookies();
					// segunda peticion GET
					PeticionGet pet1 = new PeticionGet();
					// Both airport codes are translated through the properties map before the GET
					// is sent.
					pet1.setOrigen(this.mapFiltroOrigenDestino.get(origen));
					pet1.setDestino(this.mapFiltroOrigenDestino.get(destino));
					// The GET goes to the fixed results address with an empty second argument and
					// the POST's cookies.
					pet1.sendGetRequest(this.URL_POST_RYANAIR,
							"", cookies);
					// procesamos los datos de las respuestas
					resp = pet1.getRespuesta();
					TratamientoResultados tratamientoResultado = new TratamientoResultados(
							resp);
					// Reassigned, so flights from earlier days stay in the list as the loop goes
					// on.
					listaVuelo = tratamientoResultado
							.trataResultados(listaVuelo);
				} catch (IOException e) {
					// A failed request loses only that day. The loop goes on with the next day.
					e.printStackTrace();
					this.buttonSearch.setEnabled(true);
				}
				// Prints the bar value from before this day's update.
				System.out.println(this.progressBar.getValue());
				this.progressBar.setValue(contador);
				contador++;
				// Layout is refreshed after each day, even though panelTable only changes at the
				// end.
				this.panelTable.validate();
				this.validate();
			}
		    System.out.println("MES DE AÑO " + month);
		}
		this.progressBar.setValue(this.progressBar.getValue()+1);
		// These two counts decide which of the result branches below runs.
		this.numeroTotalVuelosVuelta = listaVuelo.getListaVueloVuelta().size();
		this.numeroTotalVuelosIda = listaVuelo.getListaVueloIda().size();
		StringBuffer bufferIda = new StringBuffer();
		StringBuffer bufferVuelta = new StringBuffer();
		// Obtengo los datos necesarios para crear las dos tablas de salida
		RetrieveDataCheapFlights retDataCheapFlights = new RetrieveDataCheapFlights();
		// In the returned list, index 1 holds the table rows and index 2 the mail text buffer.
		// true asks for outbound flights. Index 0 is not read here.
		ArrayList<Object> objetos = retDataCheapFlights
			.obtenerDatosTablaMasBarato(listaVuelo, origen, destino,true, bufferIda);
		Object[][] dataIda = (Object[][]) objetos.get(1);
		bufferIda = ((StringBuffer) objetos.get(2));
		// The second call returns its own list, which replaces this one. Clearing only empties the
		// outbound result.
		objetos.clear();
		objetos = retDataCheapFlights
			.obtenerDatosTablaMasBarato(listaVuelo, origen, destino, false,
        	bufferVuelta);
		Object[][] dataVuelta = (Object[][]) objetos.get(1);
		bufferVuelta = ((StringBuffer) objetos.get(2));
		objetos = null;
		// Six columns. The last header is the only one that differs between the two tables.
		String[] columnNamesIda = { "Origen", "Destino", "Dia del mes",
				"Dia de la semana", "Precio", "Ida" };
		String[] columnNamesVuelta = { "Origen", "Destino", "Dia del mes",
				"Dia de la semana", "Precio", "Vuelta" };
		JTable tableIda = new JTable(dataIda, columnNamesIda);
		JTable tableVuelta = new JTable(dataVuelta, columnNamesVuelta);
		// Clicking a header sorts its table, for example by the price column.
		tableIda.setAutoCreateRowSorter(true);
		tableVuelta.setAutoCreateRowSorter(true);
		JScrollPane scrollPaneTablaIda = new JScrollPane(tableIda);
		JScrollPane scrollPaneTablaVuelta = new JScrollPane(tableVuelta);
		tableVuelta.setFillsViewportHeight(true);
		tableIda.setFillsViewportHeight(true);
		// This panel keeps JPanel's default FlowLayout, which ignores the SOUTH constraints. The
		// two scroll panes sit side by side.
		JPanel panelResultados = new JPanel();
		panelResultados.setName("panelResultados");
		panelResultados.add(scrollPaneTablaIda, BorderLayout.SOUTH);
		panelResultados.add(scrollPaneTablaVuelta, BorderLayout.SOUTH);
		// Results are shown only when both directions have flights, and replace any earlier results.
		// Otherwise a message is shown and any earlier results stay in panelTable.
		if (this.numeroTotalVuelosIda != 0 && this.numeroTotalVuelosVuelta != 0)
			if (this.panelTable.getComponentCount() == 0)
				this.panelTable.add(panelResultados, BorderLayout.SOUTH);
			else {
				// Old results are removed before the new panel is added.
				this.panelTable.removeAll();
				this.panelTable.add(panelResultados, BorderLayout.SOUTH);
				// the place left by the earlier results is painted again
				this.panelTable.repaint();
			}
		else if (this.numeroTotalVuelosVuelta == 0
				&& this.numeroTotalVuelosIda != 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de vuelta");
		else if (this.numeroTotalVuelosIda == 0
				&& this.numeroTotalVuelosVuelta != 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de ida");
		else if (this.numeroTotalVuelosIda == 0
				&& this.numeroTotalVuelosVuelta == 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de ida ni de vuelta");
		// pack resizes the frame to fit the new tables.
		this.panelTable.validate();
		this.pack();
		this.validate();
		// Mail is sent only when both directions have flights and the box is ticked. Otherwise the
		// buffers are dropped.
		if (this.numeroTotalVuelosIda != 0 && this.numeroTotalVuelosVuelta != 0
				&& this.chSendMail.isSelected()) {
			SendMail sendMail = new SendMail(ciudadOrigen, ciudadDestino,
					bufferIda, bufferVuelta);
			sendMail.enviarCorreos(ciudadOrigen, ciudadDestino, bufferIda,
					bufferVuelta);
		}
	}

	/**
	 * Realiza la busqueda en la que no se pide hacer una busqueda en un año
	 * completo si no en una unico mes.
	 */
	private void normalSearch(CiudadAeropuerto ciudadOrigen,
			CiudadAeropuerto ciudadDestino, Integer yearAux, MesNumero mes,
			Integer diasEstancia, String filtroPrecio) {
		// Searches each departure day of one month, using the stay and the optional price filter
		// from the form.
		final String origen = ciudadOrigen.getAeropuerto();
		final String destino = ciudadDestino.getAeropuerto();
		final String auxYear = yearAux.toString();
		// The month number is padded to two digits the same way as in yearSearch.
		Integer mesYear = mes.getNumeroMes();
		final String month;
		if (mesYear <= 9)
			month = "0" + mesYear;
		else
			month = "" + mesYear;
		Calendar cal = new GregorianCalendar(yearAux.intValue(),
				mesYear = mesYear - 1, 1);
		// Departure days stop early so the return day stays in the month. With 31 days and a 7-day
		// stay, days 1 to 24 are searched.
		final int finBucle = cal.getActualMaximum(Calendar.DAY_OF_MONTH)
				- diasEstancia;
		// Here the bar's value is the day number itself, so the maximum is the last departure day.
		this.progressBar.setMaximum(finBucle);
		// inicializamos variables contadoras de vuelos
        numeroTotalVuelosVuelta = 0;
        numeroTotalVuelosIda = 0;
        ListaVuelo listaVuelo = new ListaVuelo();
		for (int diaMes = 1; diaMes <= finBucle; diaMes++) {
			try {
				// primera llamada a la peticion POST del formulario
				PeticionPost post = setSearchParameters(diaMes,
						month, auxYear, diasEstancia, origen, destino);
				String resp = post.getRespuesta();
				List<String> cookies = post.getCookies();
				PeticionGet pet1 = new PeticionGet();
				pet1.setOrigen(this.mapFiltroOrigenDestino.get(origen));
				pet1.setDestino(this.mapFiltroOrigenDestino.get(destino));
				pet1.sendGetRequest(this.URL_POST_RYANAIR,
						"", cookies);
				resp = pet1.getRespuesta();
				// The filter text is parsed again for every day. Empty text means no price filter.
				TratamientoResultados tratamientoResultado;
				// si hay filtro de precio se aplica, si no se usa el tratamiento normal
				if (filtroPrecio != null && !filtroPrecio.isEmpty())
					tratamientoResultado = new TratamientoResultados(resp,
							Integer.parseInt(filtroPrecio));
				else
					tratamientoResultado = new TratamientoResultados(resp);
				listaVuelo = tratamientoResultado.trataResultados(listaVuelo);
			} catch (IOException e) {
				// A network failure shows a message and ends the whole search. Setting diaMes past
				// finBucle stops the loop after this pass.
				JOptionPane.showMessageDialog(this, "Error inesperado: ",
						"Error", JOptionPane.ERROR_MESSAGE);
				e.printStackTrace();
				diaMes = finBucle + 1;
				this.progressBar.setValue(finBucle);
				this.buttonSearch.setEnabled(true);
			} catch (NumberFormatException e) {
				// The key listener only lets digits through, but "3000000000" is still too large
				// for an int, so parseInt throws here.
				JOptionPane.showMessageDialog(this,
						"El filtro introducido no es valido (demasiado grande?) ",
						"Error", JOptionPane.ERROR_MESSAGE);
				diaMes = finBucle + 1;
				this.buttonSearch.setEnabled(true);
				this.progressBar.setValue(finBucle);
			}
			// After an error, diaMes is finBucle + 1. JProgressBar clamps values to its maximum,
			// so the bar shows full.
			this.progressBar.setValue(diaMes);
			this.panelTable.validate();
			this.validate();
		}
		// This extra step is clamped too, because the bar already stands at its maximum.
		this.progressBar.setValue(this.progressBar.getValue() + 1);
		numeroTotalVuelosIda = listaVuelo.getListaVueloIda().size();
		numeroTotalVuelosVuelta = listaVuelo.getListaVueloVuelta().size();
		// ahora calcularemos los vuelos más baratos según la lista vuelo que
		// tenemos
		StringBuffer bufferIda = new StringBuffer();
		StringBuffer bufferVuelta = new StringBuffer();
		RetrieveDataCheapFlights retDataCheapFlights = new RetrieveDataCheapFlights();
		// Same extraction as in yearSearch: true gives outbound rows at index 1 and mail text at
		// index 2.
		ArrayList<Object> objetos = retDataCheapFlights
				.obtenerDatosTablaMasBarato(listaVuelo, origen, destino, true,
						bufferIda);

		// obtenemos los datos de la tabla de ida y vaciamos la lista
		// para reutilizarla con los vuelos de vuelta
		Object[][] dataIda = (Object[][]) objetos.get(1);
		bufferIda = ((StringBuffer) objetos.get(2));
		objetos.clear();
		objetos = retDataCheapFlights
				.obtenerDatosTablaMasBarato(listaVuelo, origen, destino, false,
						bufferVuelta);
		Object[][] dataVuelta = (Object[][]) objetos.get(1);
		bufferVuelta = ((StringBuffer) objetos.get(2));
		objetos = null;
		// instanciamos objetos para rellenar nuestra tabla
		String[] columnNamesIda = { "Origen", "Destino", "Dia del mes",
				"Dia de la semana", "Precio", "Ida" };
		String[] columnNamesVuelta = { "Origen", "Destino", "Dia del mes",
				"Dia de la semana", "Precio", "Vuelta" };
		JTable tableIda = new JTable(dataIda, columnNamesIda);
		JTable tableVuelta = new JTable(dataVuelta, columnNamesVuelta);
		// Añadimos una barra de scroll
		tableIda.setAutoCreateRowSorter(true);
		tableVuelta.setAutoCreateRowSorter(true);
		JScrollPane scrollPaneTablaIda = new JScrollPane(tableIda);
		JScrollPane scrollPaneTablaVuelta = new JScrollPane(tableVuelta);
		tableVuelta.setFillsViewportHeight(true);
		tableIda.setFillsViewportHeight(true);
		JPanel panelResultados = new JPanel();
		// Unlike yearSearch, a BorderLayout is set here, so the outbound table goes WEST and the
		// return table EAST.
		panelResultados.setLayout(new BorderLayout());
		panelResultados.setName("panelResultados");
		panelResultados.setSize(new Dimension(1000, 800));
		// ahora a añadirlo al panelTable
		panelResultados.add(scrollPaneTablaIda, BorderLayout.WEST);
		panelResultados.add(scrollPaneTablaVuelta, BorderLayout.EAST);
		// The tables are shown only when both directions have flights. Otherwise one of three
		// messages names the direction with no flights.
		if (numeroTotalVuelosIda != 0 && numeroTotalVuelosVuelta != 0) {
			if (this.panelTable.getComponentCount() == 0)
				this.panelTable.add(panelResultados, BorderLayout.CENTER);
			else {
				this.panelTable.removeAll();
				this.panelTable.add(panelResultados, BorderLayout.CENTER);
			}
		} else if (numeroTotalVuelosVuelta == 0 && numeroTotalVuelosIda != 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de vuelta");
		else if (numeroTotalVuelosIda == 0 && numeroTotalVuelosVuelta != 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de ida");
		else if (numeroTotalVuelosIda == 0 && numeroTotalVuelosVuelta == 0)
			JOptionPane.showMessageDialog(this,
					"No se han encontrado vuelos de ida ni de vuelta");
		this.panelTable.validate();
		this.pack();
		this.validate();
		// Mail is sent on the same condition as in yearSearch.
		if (this.numeroTotalVuelosIda != 0 && this.numeroTotalVuelosVuelta != 0
				&& this.chSendMail.isSelected()) {
			SendMail sendMail = new SendMail(ciudadOrigen, ciudadDestino,
					bufferIda, bufferVuelta);
			sendMail.enviarCorreos(ciudadOrigen, ciudadDestino, bufferIda,
					bufferVuelta);
		}
	}

	/**
	 * Prepara la peticion post del formulario de busqueda
	 */
	private PeticionPost setSearchParameters(int diaMes, String month,
			String auxYear, int diasEstancia, String origen, String destino) {
		// Stays null if either caught exception occurs, and null is then returned to the caller.
		PeticionPost post = null;
		try {
			// The form fields with fixed literal values. The loop below rewrites only the dates,
			// days, months and airport parts.
			String cadena = "ADULT=2&BalearicUserAnswer=NO&CHILD=0&INFANT=0&SearchBy="
					+ "columenView" 
					+ "&"
					+"acceptTerms=yes&culture=es&date1=20111118&date2=20111123&language=&m1=20111118aSVQBVA&m1DO=0&m1DP=0&m2=20111123BVAaSVQ&m2DO=0&m2DP=0&mode=0&module=SB&nom=2&oP=&pM=0&pT=2ADULT&page=SELECT&rP=&sector1_d=BVA&sector1_o=aSVQ&sector_1_d=18&sector_1_m=112011&sector_2_d=23&sector_2_m=112011&tc=1&travel_type=on";
			// creo un array con cada uno de las llamadas post que deberemos
			// hacer
			String[] aux = cadena.split("&");
			// ahora a introducirlo en un treemap para poder modificar los
			// campos relativos a diasMes
			TreeMap<String, String> treeMap = new TreeMap<String, String>();
			// Each pair is split on "=". "language=" gives a one-element array, because split
			// drops trailing empty strings, so it is stored as "".
			String[] aux2;
			// The URL is given to the constructor here, and a MalformedURLException from it is
			// handled in the first catch.
			post = new PeticionPost(
					"http://www.bookryanair.com/SkySales/FRSearchRedirect.aspx?"
							+ "culture=es-es&lc=es-es");
			for (int i = 0; i < aux.length; i++) {
				aux2 = aux[i].split("=");
				if (aux2.length == 1)
					treeMap.put(aux2[0], "");
				else
					treeMap.put(aux2[0], aux2[1]);
			}
			// TreeMap iterates by key, so the fields are added to the POST in alphabetical order.
			Iterator<Map.Entry<String, String>> it = treeMap.entrySet().iterator();
			while (it.hasNext()) {
				Map.Entry<String, String> entry = it.next();
				String value = entry.getValue();
				// Return day in the same month: departure 24 with a 7-day stay gives 31. The
				// callers' finBucle keeps this no higher than the month length.
				int diaMesEstancia = diaMes + diasEstancia;
				// The day is zero-padded like the month, so year 2012, month "03", day 5 gives
				// "20120305".
				String dia = (diaMes <= 9 ? "0" : "") + diaMes;
				String diaEstancia = (diaMesEstancia <= 9 ? "0" : "") + diaMesEstancia;
				// The departure date is written as year, month and padded day.
				if (entry.getKey().equals("date1")) {
					value = auxYear + month + dia;
				}
				if (entry.getKey().equals("date2")) {
					value = auxYear + month + diaEstancia;
				}
				// 20111118aSVQBVA
				if (entry.getKey().equals("m1")) {
					// Only the literal date and airport pair inside the template value are
					// replaced, so the rest of the m1 value is kept.
					String cadenaAux = auxYear + month + dia;
					value = value.replace("SVQBVA", origen + destino);
					value = value.replace("20111118", cadenaAux);
				}
				if (entry.getKey().equals("m2")) {
					String cadenaAux = auxYear + month + diaEstancia;
					// Return leg: the airports are swapped, with the template's "a" placed before
					// the origin, and the date becomes the return date.
					value = value.replace("BVAaSVQ", destino + "a" + origen);
					value = value.replace("20111123", cadenaAux);
				}

				// Unlike the dates, the sector day fields are not padded: day 5 is sent as "5".
				if (entry.getKey().equals("sector_1_d")) {
					value = String.valueOf(diaMes);
				}
				if (entry.getKey().equals("sector_2_d")) {
					value = String.valueOf(diaMesEstancia);
				}
				// Month first, then year, matching the template's sector month fields.
				if (entry.getKey().equals("sector_1_m")) {
					value = month + auxYear;
				}
				if (entry.getKey().equals("sector_2_m")) {
					value = month + auxYear;
				}

				// Each sector field has only its own airport code substituted.
				if (entry.getKey().equals("sector1_d"))
					value = value.replace("BVA", destino);
				if (entry.getKey().equals("sector1_o"))
					value = value.replace("SVQ", origen);
				// Every field is added, whether it was changed or not.
				post.add(entry.getKey(), value);
			}
		} catch (MalformedURLException e) {
			// The message names the results address, not the one used to build this POST.
			JOptionPane
					.showMessageDialog(
							this,
							"No se encuentra la URL http://www.bookryanair.com/skysales/FRSelect.aspx",
							"Error", JOptionPane.ERROR_MESSAGE);
		} catch (UnsupportedEncodingException e) {
			JOptionPane.showMessageDialog(this,
					"Codificación no soportada " + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
		}
		// Callers use the result without checking it.
		return post;
	}

	/**
	 * Comprueba que se pulsan en el campo solo números
	 */
	private class FiltroPrecioKeyListener implements KeyListener {
		/**
		 * Lets only digits and backspace into the price field. Other characters are consumed and
		 * cause a beep.
		 */
		@Override
		public void keyTyped(KeyEvent e) {
			char caracter = e.getKeyChar();
			// comprobamos que son números
			if (!(caracter >= '0' && caracter <= '9') && caracter != '\b') {
				// consume stops the character from reaching the text field.
				e.consume();
				Toolkit.getDefaultToolkit().beep();
			}
		}

		/**
		 * Only keyTyped filters anything. This and keyReleased are empty to satisfy KeyListener.
		 */
		@Override
		public void keyPressed(KeyEvent e) {
		}

		@Override
		public void keyReleased(KeyEvent e) {
		}
	}

	/**
	 * Builds the widgets and the form layout. The combos stay empty until initData fills them.
	 */
	private void initComponents() {
		this.dialogPane = new JPanel();
		this.contentPanel = new JPanel();
		this.label1 = new JLabel();
		cbCiudadOrigen = new JComboBox<Object>();
		this.label3 = new JLabel();
		this.cbMes = new JComboBox<Object>();
		this.label2 = new JLabel();
		this.cbCiudadDestino = new JComboBox<Object>();
		this.label4 = new JLabel();
		this.cbYear = new JComboBox<Object>();
		this.label6 = new JLabel();
		this.jfFiltroPrecio = new JFormattedTextField();
		this.label5 = new JLabel();
		this.cbDiasEstancia = new JComboBox<Object>();
		this.chSearchFlight = new JCheckBox();
		this.chSendMail = new JCheckBox();
		this.buttonSearch = new JButton();
		this.progressBar = new JProgressBar();
		this.panelTable = new JPanel();
		// One CellConstraints object is reused for every add below. cc.xy takes the column first,
		// then the row.
		CellConstraints cc = new CellConstraints();

		// ======== this ========
		setIconImage(new ImageIcon(getClass().getResource("/images/redeszone-logo.gif")).getImage());
		// The frame uses a BorderLayout, with dialogPane in its centre.
		setTitle("BuscaVuelos RZ");
		Container contentPane = getContentPane();
		contentPane.setLayout(new BorderLayout());

		// ======== this.dialogPane ========
		{
			this.dialogPane.setBorder(new EmptyBorder(12, 12, 12, 12));
			this.dialogPane.setLayout(new BorderLayout());

			// ======== this.contentPanel ========
			{
				// Ten columns and six rows. Only the last row grows, so panelTable takes any extra
				// height.
				this.contentPanel.setLayout(new FormLayout(
						"60dlu, 115dlu, default, 91dlu, default, 62dlu, $lcgap, 17dlu, $lcgap, 290dlu",
						"5*(default), fill:default:grow"));

				// ---- label1 ----
				this.label1.setText("Ciudad Origen");
				// Row 1 holds the origin and the month, row 2 the destination and the year, and
				// row 3 the price and the stay.
				this.contentPanel.add(this.label1, cc.xy(1, 1));

				// ---- cbCiudadOrigen ----
				this.contentPanel.add(cbCiudadOrigen, cc.xy(2, 1));

				// ---- label3 ----
				this.label3.setText("Mes");
				this.contentPanel.add(this.label3, cc.xy(5, 1));

				// ---- cbMes ----
				this.contentPanel.add(this.cbMes, cc.xy(6, 1));

				// ---- label2 ----
				this.label2.setText("Ciudad Destino");
				this.contentPanel.add(this.label2, cc.xy(1, 2));

				// ---- cbCiudadDestino ----
				this.contentPanel.add(cbCiudadDestino, cc.xy(2, 2));

				// ---- label4 ----
				this.label4.setText("A\u00f1o");
				this.contentPanel.add(this.label4, cc.xy(5, 2));

				// ---- cbYear ----
				this.contentPanel.add(this.cbYear, cc.xy(6, 2));

				// ---- label6 ----
				this.label6.setText("Precio m\u00e1ximo");
				this.contentPanel.add(label6, cc.xy(1, 3));
				this.contentPanel.add(this.jfFiltroPrecio, cc.xy(2, 3));

				// ---- label5 ----
				this.label5.setText("D\u00edas de estancia");
				this.contentPanel.add(this.label5, cc.xy(5, 3));

				// ---- cbDiasEstancia ----
				this.contentPanel.add(this.cbDiasEstancia, cc.xy(6, 3));

				// ---- chSearchFlight ----
				this.chSearchFlight.setText("Buscar por a\u00f1os");
				this.contentPanel.add(this.chSearchFlight, cc.xy(2, 4));

				// ---- chSendMail ----
				this.chSendMail.setText("Enviar correos");
				this.contentPanel.add(this.chSendMail, cc.xy(5, 4));

				// ---- buttonSearch ----
				this.buttonSearch.setIcon(new ImageIcon(getClass().getResource("/images/lupa.GIF")));
				this.buttonSearch.setToolTipText("Comenzar la b\u00fasqueda de viajes");
				// Clicks are passed to buttonSearchActionPerformed, which starts the worker
				// thread.
				this.buttonSearch.addActionListener(
						 new ActionListener() {
				            @Override
				            public void actionPerformed(ActionEvent e) {
				                buttonSearchActionPerformed(e);
				            }
				        }
				);
				this.contentPanel.add(this.buttonSearch, cc.xy(1, 5));

				// ---- progressBar ----
				this.progressBar.setStringPainted(true);
				// The bar spans columns 4 to 6 of row 5.
				contentPanel.add(progressBar, cc.xywh(4, 5, 3, 1));

				// ======== this.panelTable ========
				{
					this.panelTable.setLayout(new BorderLayout());
				}
				// The results area spans all ten columns of the growing last row.
				contentPanel.add(panelTable, cc.xywh(1, 6, 10, 1));
			}
			this.dialogPane.add(this.contentPanel, BorderLayout.CENTER);
		}
		contentPane.add(this.dialogPane, BorderLayout.CENTER);
		// The frame is packed before it is placed. A JFrame has no owner, so getOwner() is null
		// and the window is centred on the screen.
		pack();
		setLocationRelativeTo(getOwner());
	}
}
