/*
 * Starts the application. It first shows the splash for 3000 ms on the main thread, and the
 * constructor does not return until that ends. Only then does it queue work on the Swing event
 * thread that sets the system look and feel and opens the main Interfaz window. Closing that
 * window ends the program.
 */
package interfaz;

import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

public class Principal {

	public Principal() {
		new LogoBienvenida(3000);
		SwingUtilities.invokeLater(new Runnable() {
			@Override
			public void run() {
				// A look-and-feel failure only shows a dialog; the main window still opens
				// afterwards with the default look.
				try {
					UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
				} catch (ClassNotFoundException e) {
					JOptionPane.showMessageDialog(null, "Error inesperado" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (InstantiationException e) {
					JOptionPane.showMessageDialog(null, "Error inesperado" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					JOptionPane.showMessageDialog(null, "Error inesperado" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				} catch (UnsupportedLookAndFeelException e) {
					JOptionPane.showMessageDialog(null, "Error inesperado" + e.getMessage(), "Error",
							JOptionPane.ERROR_MESSAGE);
					e.printStackTrace();
				}
				final Interfaz interfaz = new Interfaz();
				interfaz.setVisible(true);
				interfaz.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			}
		});
	}

	public static void main(String[] args) {
		new Principal();

	}

}
