package com.belraro.afirma.cliente.signatureformat.signaturemanager;

import com.belraro.afirma.cliente.certmanager.CertManagerException;
import com.belraro.afirma.cliente.utilidades.CertHelper;

import iaik.x509.X509Certificate;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.Signature;

/** Firma con la clave privada de un certificado, tomada del almacén de claves que entrega el applet. */
public class SignManager {

	private KeyStore keyStore;
	private char[] password;

	/**
	 * @param keyStore Almacén de claves (PKCS#12) del firmante.
	 * @param password Contraseña de sus claves.
	 */
	public void setKeyStore(KeyStore keyStore, char[] password) {
		this.keyStore = keyStore;
		this.password = password;
	}

	/**
	 * Firma <code>data</code> con la clave privada de <code>certificate</code>.
	 * @param algorithm Algoritmo de firma, como sha1WithRSAEncryption, sin distinguir mayúsculas.
	 * @param hash no usado
	 */
	public byte[] signDigitally(byte[] data, String algorithm, X509Certificate certificate, byte[] hash) throws SignManagerException, CertManagerException {
		PrivateKey key;
		try {
			String alias = keyStore.getCertificateAlias(CertHelper.getInstance().toJavaSecurity(certificate));
			key = alias == null ? null : (PrivateKey) keyStore.getKey(alias, password);
		} catch (Exception e) {
			throw new CertManagerException("No se ha podido obtener la clave privada del certificado: " + e.getMessage());
		}
		if (key == null) {
			throw new CertManagerException("El almacén de claves no tiene la clave privada del certificado");
		}
		try {
			Signature signature = Signature.getInstance(algorithm.toLowerCase().replace("withrsaencryption", "withRSA"));
			signature.initSign(key);
			signature.update(data);
			return signature.sign();
		} catch (GeneralSecurityException e) {
			throw new SignManagerException("Error al firmar con " + algorithm + ": " + e.getMessage(), e);
		}
	}
}
