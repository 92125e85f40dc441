/*
 * Holds one day's fare as date text, cost and weekday text, and compares by value so that lists of
 * flights can be checked with equals and printed one line per flight. hashCode and equals read the
 * same three fields, so two flights with the same date, cost and weekday act as one in sets and in
 * list comparisons.
 */
package tratamiento;

/**
 * Un vuelo de un dia: la fecha, el dia de la semana y el coste.
 */
public class Vuelo {

	private String	diaMes;
	private float	coste;
	private String	diaSemana;

	public Vuelo() {
	}

	public Vuelo(final String diaMes, final float coste, final String diaSemana) {
		this.diaMes = diaMes;
		this.coste = coste;
		this.diaSemana = diaSemana;
	}

	public String getDiaMes() {
		return diaMes;
	}

	public void setDiaMes(final String diaMes) {
		this.diaMes = diaMes;
	}

	public float getCoste() {
		return coste;
	}

	public void setCoste(final float coste) {
		this.coste = coste;
	}

	public String getDiaSemana() {
		return diaSemana;
	}

	public void setDiaSemana(final String diaSemana) {
		this.diaSemana = diaSemana;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// floatToIntBits hashes the exact bit pattern, so NaN matches NaN but 0.0f and -0.0f
		// differ; equals uses the same conversion, which keeps the two methods consistent.
		result = prime * result + Float.floatToIntBits(coste);
		result = prime * result + ((diaMes == null) ? 0 : diaMes.hashCode());
		result = prime * result
				+ ((diaSemana == null) ? 0 : diaSemana.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		final Vuelo other = (Vuelo) obj;
		// The costs are compared as bits rather than with ==, for the same reason as in hashCode.
		if (Float.floatToIntBits(coste) != Float.floatToIntBits(other.coste)) {
			return false;
		}
		if (diaMes == null) {
			if (other.diaMes != null) {
				return false;
			}
		} else if (!diaMes.equals(other.diaMes)) {
			return false;
		}
		if (diaSemana == null) {
			if (other.diaSemana != null) {
				return false;
			}
		} else if (!diaSemana.equals(other.diaSemana)) {
			return false;
		}
		return true;
	}

	// una linea por vuelo, con ella se escribe el cuerpo del correo
	@Override
	public String toString() {
		// For example, new Vuelo("04-03-2026", 30f, "miércoles") gives "04-03-2026 miércoles: 30.0
		// euros", because float concatenation always prints at least one decimal.
		return diaMes + " " + diaSemana + ": " + coste + " euros";
	}
}
