/*
 * Maps format names to ESignatureFormat instances that plug-ins register. Both methods synchronize
 * on the class, so registration and lookup from different threads share one consistent map.
 */
package com.belraro.afirma.cliente.signatureformat;

import java.util.HashMap;
import java.util.Map;

/** Formatos de firma registrados por los plug-ins, por nombre. */
public class ESignatureFormatFactory {

	private static final Map<String, ESignatureFormat> FORMATS = new HashMap<String, ESignatureFormat>();

	public static synchronized void register(String name, ESignatureFormat format) {
		// Registering a name again replaces the earlier format.
		FORMATS.put(name, format);
	}

	public static synchronized ESignatureFormat getSignatureFormat(String name) throws FormatoDeFirmaNoSoportado {
		ESignatureFormat format = FORMATS.get(name);
		if (format == null) {
			// An unknown name throws instead of returning null.
			throw new FormatoDeFirmaNoSoportado("No hay ningún formato de firma registrado como " + name);
		}
		return format;
	}
}
