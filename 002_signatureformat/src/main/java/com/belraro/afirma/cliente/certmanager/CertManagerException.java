package com.belraro.afirma.cliente.certmanager;

/** Error al obtener un certificado o su clave privada. */
public class CertManagerException extends Exception {

	public CertManagerException(String message) {
		super(message);
	}
}
