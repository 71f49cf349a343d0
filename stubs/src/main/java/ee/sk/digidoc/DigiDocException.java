package ee.sk.digidoc;

/** Sustituto de JDigiDoc: error al preparar un documento firmado. */
public class DigiDocException extends Exception {

	public DigiDocException(String message, Throwable cause) {
		super(message, cause);
	}
}
