/*
 * Checked exception for signing failures. The second constructor keeps the underlying cause, such
 * as a JCA exception.
 */
package com.belraro.afirma.cliente.signatureformat.signaturemanager;

/** Error al firmar. */
public class SignManagerException extends Exception {

	public SignManagerException(String message) {
		super(message);
	}

	public SignManagerException(String message, Throwable cause) {
		super(message, cause);
	}
}
