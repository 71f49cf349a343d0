package com.belraro.afirma.cliente.exceptions;

/** Error del cliente de firma. */
public class ClienteFirmaException extends Exception {

	public ClienteFirmaException(String message, Throwable cause) {
		super(message, cause);
	}
}
