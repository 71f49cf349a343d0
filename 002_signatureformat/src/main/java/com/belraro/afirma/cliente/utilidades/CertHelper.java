/*
 * Converts IAIK certificates to java.security ones by re-parsing their encoding with the standard
 * X.509 factory. It is exposed as a shared singleton.
 */
package com.belraro.afirma.cliente.utilidades;

import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/** Conversiones de certificados. */
public class CertHelper {

	private static final CertHelper INSTANCE = new CertHelper();

	public static CertHelper getInstance() {
		return INSTANCE;
	}

	public java.security.cert.X509Certificate toJavaSecurity(X509Certificate certificate) throws CertificateException {
		// SignManager relies on this to call KeyStore.getCertificateAlias, which takes a
		// java.security certificate. A malformed encoding raises CertificateException.
		return (java.security.cert.X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(certificate.getEncoded()));
	}
}
