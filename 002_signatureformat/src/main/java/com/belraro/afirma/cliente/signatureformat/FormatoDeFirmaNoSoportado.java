package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerException;

/** El formato de firma no existe o no admite la operación pedida. */
public class FormatoDeFirmaNoSoportado extends SignManagerException {

	public FormatoDeFirmaNoSoportado(String message) {
		super(message);
	}
}
