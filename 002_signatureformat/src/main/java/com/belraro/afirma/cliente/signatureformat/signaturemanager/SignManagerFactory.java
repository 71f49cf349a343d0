package com.belraro.afirma.cliente.signatureformat.signaturemanager;

/** Da el gestor de firma del cliente. */
public class SignManagerFactory {

	private static final SignManager INSTANCE = new SignManager();

	public static SignManager getSignManagerInstance() {
		return INSTANCE;
	}
}
