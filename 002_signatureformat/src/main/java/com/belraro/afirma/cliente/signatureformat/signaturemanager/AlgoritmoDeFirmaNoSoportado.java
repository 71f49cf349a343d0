package com.belraro.afirma.cliente.signatureformat.signaturemanager;

/** El formato de firma no admite el algoritmo pedido. */
public class AlgoritmoDeFirmaNoSoportado extends SignManagerException {

	public AlgoritmoDeFirmaNoSoportado(String message) {
		super(message);
	}
}
