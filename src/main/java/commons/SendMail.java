/*
 * Sends mail through Apache Commons Email, reading its SMTP settings and its recipients from two
 * properties resources on the classpath. enviarCorreos loads both files, then passes each key of
 * correos.properties to sendMailSimple as a recipient address, one plain-text message per key. The
 * subject names the two cities and the body joins the outbound and return buffers.
 * sendEmailAttachment is separate: it takes every setting as an argument and sends one multipart
 * message carrying a single file. Any failure stops the loop and is shown in a Swing error dialog
 * that names the recipient being handled.
 */
package commons;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Date;
import java.util.Iterator;
import java.util.Properties;
import java.util.Set;

import javax.swing.JOptionPane;

import org.apache.commons.mail.DefaultAuthenticator;
import org.apache.commons.mail.Email;
import org.apache.commons.mail.EmailAttachment;
import org.apache.commons.mail.EmailException;
import org.apache.commons.mail.MultiPartEmail;
import org.apache.commons.mail.SimpleEmail;

public class SendMail {

	private CiudadAeropuerto			ciudadOrigen;
	private CiudadAeropuerto			ciudadDestino;
	private StringBuffer				bufferIda;
	private StringBuffer				bufferVuelta;

	public SendMail(final CiudadAeropuerto ciudadOrigen,
			final CiudadAeropuerto ciudadDestino, final StringBuffer bufferIda,
			final StringBuffer bufferVuelta) {
		super();
		this.ciudadOrigen = ciudadOrigen;
		this.ciudadDestino = ciudadDestino;
		this.bufferIda = bufferIda;
		this.bufferVuelta = bufferVuelta;
	}

	/**
	 * Sends one plain-text message with password login and optional TLS; any SMTP or address error
	 * comes back as EmailException.
	 */
	private void sendMailSimple(final String hostName, final int smtpPort,
			final String user, final String password, final boolean tls, final String from,
			final String subject, final String message, final String addTo)
			throws EmailException {
		final Email email = new SimpleEmail();
		email.setHostName(hostName);
		email.setSmtpPort(smtpPort);
		email.setAuthenticator(new DefaultAuthenticator(user, password));
		email.setTLS(tls);
		email.setFrom(from);
		email.setSubject(subject);
		email.setMsg(message);
		email.addTo(addTo);
		email.send();
	}

	/**
	 * Builds and sends one message with a single attachment, the file nombreArchivo in the folder
	 * rutaArchivo. Subject is "asunto. nombreCliente"
	 * and body is "mensaje estadoPresupuesto". A null part becomes the text "null" in the
	 * concatenation.
	 */
	public void sendEmailAttachment(final String nombreArchivo,
			final String rutaArchivo, final String nombreCliente,
			final String usuario, final String password, final String hostName,
			final String addTo, final String setFrom,
			final String estadoPresupuesto, final int smtpPort,
			final String asunto, final String mensaje, final String origen,
			final String destino) throws EmailException {

		final EmailAttachment attachment = new EmailAttachment();
		// Joins folder and file name with the platform separator, so rutaArchivo needs no trailing
		// slash.
		attachment.setPath(new File(rutaArchivo, nombreArchivo).getPath());
		attachment.setDisposition(EmailAttachment.ATTACHMENT);

		attachment.setDescription("Cortesía de RZ: tu buscador de viajes. Viajes de: " + origen
				+ " a " + destino);
		// The name shown to the receiver is the client, a dash, Date.toString() of the send moment
		// and ".pdf", whatever the real file is.
		attachment.setName(nombreCliente + "-" + new Date(System.currentTimeMillis()) + ".pdf");

		// Create the email message
		final MultiPartEmail email = new MultiPartEmail();
		email.setAuthenticator(new DefaultAuthenticator(usuario, password));
		email.setSmtpPort(smtpPort);
		// Debug mode makes JavaMail print the whole SMTP exchange to the console.
		email.setDebug(true);
		email.setHostName(hostName);
		// The address also serves as its own display name, and likewise for the sender below.
		email.addTo(addTo, addTo);
		email.setFrom(setFrom, setFrom);
		email.setSubject(asunto + ". " + nombreCliente);
		email.setMsg(mensaje + " " + estadoPresupuesto);

		// add the attachment
		email.attach(attachment);

		// send the email
		email.send();
	}

	public void enviarCorreos(final CiudadAeropuerto ciudadOrigen,
			final CiudadAeropuerto ciudadDestino, final StringBuffer bufferIda,
			final StringBuffer bufferVuelta) {
		// Declared outside the try so every catch can name it; it stays null if reading the
		// properties fails before the loop starts.
		String correoDestino = null;
		try {
			final InputStream configFile = getClass().getResourceAsStream(
					"/files/correos.properties");
			final Properties properties = new Properties();
			properties.load(configFile);
			configFile.close();
			final InputStream emailFile = getClass().getResourceAsStream(
					"/files/configuracionCorreo.properties");
			final Properties propertiesEmail = new Properties();
			propertiesEmail.load(emailFile);
			emailFile.close();

			// Only the keys count as addresses and values are ignored; a Properties key set is
			// iterated in hash order, not file order.
			final Set<Object> destinatarios = properties.keySet();
			final Iterator<Object> it = destinatarios.iterator();
			while (it.hasNext()) {
				correoDestino = it.next().toString();
				// Every configuration key must be present, since each value is trimmed. smtpPort
				// is parsed inside the loop, after correoDestino is set, so a bad port reports the
				// first recipient.
				sendMailSimple(
						propertiesEmail.getProperty("hostName").trim(),
						Integer.parseInt(propertiesEmail.getProperty("smtpPort").trim()),
						propertiesEmail.getProperty("user").trim(),
						propertiesEmail.getProperty("password").trim(),
						Boolean.parseBoolean(propertiesEmail.getProperty("tls").trim()),
						propertiesEmail.getProperty("from").trim(),
						propertiesEmail.getProperty("subject").trim() + "\n" + ciudadOrigen.getCiudad()
								+ " a " + ciudadDestino.getCiudad() + ". Siempre para 2 personas",
						"IDA\n " + bufferIda + "\n VUELTA:\n " + bufferVuelta, correoDestino);
			}
		} catch (final EmailException e) {
			JOptionPane.showMessageDialog(null, "Error al enviar correo a :" + correoDestino
					+ " \n" + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (final FileNotFoundException e) {
			JOptionPane.showMessageDialog(null, "Error al enviar correo a :" + correoDestino
					+ " \n" + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (final IOException e) {
			JOptionPane.showMessageDialog(null, "Error al enviar correo a :" + correoDestino
					+ " \n" + e.getMessage(), "Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		} catch (final NumberFormatException e) {
			JOptionPane.showMessageDialog(null,
					"El puerto introducido en el parametro smtpPort no es un numero\n. Error al enviar el correo a: "
							+ correoDestino + " \n" + e.getMessage(),
					"Error",
					JOptionPane.ERROR_MESSAGE);
			e.printStackTrace();
		}
	}
}
