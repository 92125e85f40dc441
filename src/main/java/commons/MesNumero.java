package commons;

/**
 * Un mes con su nombre y su numero de 1 a 12. El combo lo muestra por su nombre.
 */
public class MesNumero {

	private String	nombreMes;
	private int		numeroMes;

	public MesNumero(final String nombreMes, final int numeroMes) {
		this.nombreMes = nombreMes;
		this.numeroMes = numeroMes;
	}

	public int getNumeroMes() {
		return numeroMes;
	}

	@Override
	public String toString() {
		return nombreMes;
	}
}
