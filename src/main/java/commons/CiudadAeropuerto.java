package commons;

/**
 * Una ciudad y el codigo de su aeropuerto, tal como vienen en ciudadAeropuerto.properties. El
 * combo la muestra por su ciudad.
 */
public class CiudadAeropuerto {

	private String	ciudad;
	private String	aeropuerto;

	public CiudadAeropuerto(final String ciudad, final String aeropuerto) {
		this.ciudad = ciudad;
		this.aeropuerto = aeropuerto;
	}

	public String getCiudad() {
		return ciudad;
	}

	public String getAeropuerto() {
		return aeropuerto;
	}

	@Override
	public String toString() {
		return ciudad;
	}
}
