package com.belraro.afirma.cliente.utilidades;

import java.io.InputStream;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** Huellas digitales. */
public class HashHelper {

	private static final HashHelper INSTANCE = new HashHelper();

	public static HashHelper getInstance() {
		return INSTANCE;
	}

	/**
	 * Nombre JCA de la huella de un algoritmo de firma: sha1WithRSAEncryption da SHA-1,
	 * sha256WithRSAEncryption da SHA-256, md5WithRSAEncryption da MD5.
	 */
	public String getHashAlgorithm(String signatureAlgorithmName) throws NoSuchAlgorithmException {
		int with = signatureAlgorithmName.toLowerCase().indexOf("with");
		if (with <= 0) {
			throw new NoSuchAlgorithmException("Algoritmo de firma desconocido: " + signatureAlgorithmName);
		}
		String hash = signatureAlgorithmName.substring(0, with).toUpperCase();
		return hash.startsWith("SHA") ? "SHA-" + hash.substring(3) : hash;
	}

	/** Flujo que calcula la huella de lo que se lee por él. */
	public static class HasherInputStream extends DigestInputStream {

		public HasherInputStream(String digestName, InputStream in) throws NoSuchAlgorithmException {
			super(in, MessageDigest.getInstance(digestName));
		}

		public byte[] digest() {
			return getMessageDigest().digest();
		}
	}
}
