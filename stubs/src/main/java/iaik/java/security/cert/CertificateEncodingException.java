package iaik.java.security.cert;

/** Sustituto de la clase de IAIK-JCE: error al codificar un certificado. */
public class CertificateEncodingException extends java.security.cert.CertificateException {
}
