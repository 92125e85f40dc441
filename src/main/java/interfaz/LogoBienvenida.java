/*
 * Shows an undecorated frame holding one image, roughly centred on screen, keeps it up for
 * duracion milliseconds by sleeping the calling thread, then hides and disposes it. All of this
 * happens inside the constructor.
 */
package interfaz;

import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.ImageIcon;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;

public class LogoBienvenida extends JFrame {

	private static final long	serialVersionUID	= 1L;
	private int					duracion;
	JWindow	princ = new JWindow();
	JPanel						panel;
	JLabel						imagen;

	public LogoBienvenida(int duracion) {
		this.duracion = duracion;
		toFront();
		setUndecorated(true);
		setResizable(false);
		Dimension pantalla = Toolkit.getDefaultToolkit().getScreenSize();
		// Centring assumes an image about 200 by 200; on a 1920x1080 screen x is 860 and y is 440.
		int y = (pantalla.height - 200) / 2;
		int x = (pantalla.width - 200) / 2;
		setLocation(x, y);
		panel = new JPanel();
		imagen = new JLabel(new ImageIcon(getClass().getResource("/images/redeszone.gif")));
		muestraBienvenida();
	}

	public void muestraBienvenida() {
		panel.add(imagen);
		add(panel);
		setVisible(true);
		pack();
		try {
			Thread.sleep(duracion);
			setVisible(false);
			dispose();
			validate();
			panel = null;
			imagen = null;
		} catch (InterruptedException eie) {
			System.out.println(eie.getMessage());
		}
	}
}
