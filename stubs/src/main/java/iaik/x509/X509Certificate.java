package iaik.x509;

import iaik.java.security.cert.CertificateEncodingException;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;

/** Sustituto de la clase de IAIK-JCE: certificado X.509 creado a partir de su codificación DER. */
public class X509Certificate {

	private final byte[] encoded;

	public X509Certificate(byte[] der) throws CertificateException {
		CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(der));
		encoded = der.clone();
	}

	public byte[] getEncoded() throws CertificateEncodingException {
		return encoded.clone();
	}
}
