package constants;

/**
 * Global mutable holder for URLs. Each getter returns null until its setter has run. There is one
 * value per class loader, so any setter call replaces the value for every caller.
 */
public class Constants {

	//url para obtener los vuelos 
	private static String	urlConexion;
	private static String	urlLlamadas;
	//url para llamar al servicio de ryanair para iniciar la session
	private static String	urlInfoSession;
	//url para llamar al servicio de ryanair, autenticarwebuser
	private static String	urlAutenticate;
	//url de parametros para llamar al servicio autenticarwebuser
	private static String	urlAutenticateParameters;
	private static String	urlUsuarioRegistrado;
	
	public static String getUrlConexion() {
		return urlConexion;
	}
	public static void setUrlConexion(String urlConexionAux) {
		urlConexion = urlConexionAux;
	}
	public static String getUrlLlamadas() {
		return urlLlamadas;
	}
	public static void setUrlLlamadas(String urlLlamadasAux) {
		urlLlamadas = urlLlamadasAux;
	}
	public static void setUrlInfoSession (String urlInfoSessionAux) {
		urlInfoSession = urlInfoSessionAux;
	}
	public static String getUrlInfoSession () {
		return urlInfoSession;
	}
	public static void setUrlAutenticate (String urlAutenticateAux) {
		urlAutenticate = urlAutenticateAux;
	}
	public static String getUrlAutenticate () {
		return urlAutenticate;
	}
	public static void setUrlUsuarioRegistrado(String urlUsuarioRegistradoAux) {
		Constants.urlUsuarioRegistrado = urlUsuarioRegistradoAux;
	}
	public static String getUrlUsuarioRegistrado() {
		return urlUsuarioRegistrado;
	}
	public static void setUrlAutenticateParameters(String urlAutenticateParameters) {
		Constants.urlAutenticateParameters = urlAutenticateParameters;
	}
	public static String getUrlAutenticateParameters() {
		return urlAutenticateParameters;
	}
	
}
