/*
 * Sends one message with a PDF attachment through SendMail to an in-memory GreenMail SMTP server
 * and checks the subject, body and attachment as they arrive. The extension runs the server on the
 * test SMTP port, 3025, which is the port passed to the call. Its user, buscavuelos, has the same
 * name and password that the call authenticates with.
 */
package commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.icegreen.greenmail.configuration.GreenMailConfiguration;
import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.ServerSetupTest;
import java.nio.file.Files;
import java.nio.file.Path;
import javax.mail.BodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;

class SendMailTest {

	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP)
			.withConfiguration(GreenMailConfiguration.aConfig().withUser("buscavuelos", "buscavuelos"));

	@Test
	void sendEmailAttachmentMandaUnMensajeConElArchivo(@TempDir Path carpeta) throws Exception {
		// The file goes into a JUnit temporary folder and is passed as a name plus a folder, so
		// that its bytes can be compared after the round trip.
		Files.write(carpeta.resolve("presupuesto.pdf"), "%PDF presupuesto".getBytes());
		new SendMail(null, null, null, null).sendEmailAttachment("presupuesto.pdf", carpeta.toString(),
				"Cliente", "buscavuelos", "buscavuelos", "localhost", "viajero1@localhost",
				"buscavuelos@localhost", "aceptado", 3025, "Presupuesto", "Su presupuesto", "Sevilla", "Paris");

		MimeMessage[] recibidos = greenMail.getReceivedMessages();
		assertEquals(1, recibidos.length);
		// The subject is expected to be the subject argument, a period, a space and the client
		// name; the body is the text argument, a space and the status argument.
		assertEquals("Presupuesto. Cliente", recibidos[0].getSubject());
		MimeMultipart partes = (MimeMultipart) recibidos[0].getContent();
		assertEquals("Su presupuesto aceptado", partes.getBodyPart(0).getContent());
		BodyPart adjunto = partes.getBodyPart(1);
		// The attachment is renamed: the test fixes only the "Cliente-" prefix and the ".pdf"
		// suffix, and leaves the middle part unchecked.
		assertTrue(adjunto.getFileName().startsWith("Cliente-") && adjunto.getFileName().endsWith(".pdf"),
				adjunto.getFileName());
		assertEquals("%PDF presupuesto", new String(adjunto.getInputStream().readAllBytes()));
	}
}
