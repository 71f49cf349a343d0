/*
 * Triple-DES encryption and decryption helpers plus a hash routine. Strings are encrypted to MIME
 * Base64 text and decrypted back, while objects are sealed into a SealedObject and unsealed. Each
 * method builds its own key from the given bytes, so both sides must pass the same key bytes.
 * Every cipher method logs its errors and returns null instead of throwing.
 */
package com.belraro.afirma.utils;

import java.io.Serializable;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SealedObject;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.log4j.Logger;

public class UtilsCripto {
	private static Logger logger = Logger.getLogger(UtilsCripto.class);

	/**
	 * Returns null when the key is null or when any step fails. Failures include an object that is
	 * not Serializable, where the cast throws, and a key shorter than 24 bytes, which
	 * DESedeKeySpec rejects.
	 */
	public static SealedObject cifrarTDES(Object dato, byte[] clave) {
		SealedObject objetoCifrado = null;
		try {
			if (clave != null) {
				// clave de Cifrado TDES
				Cipher ce = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				DESedeKeySpec deskeySpec = new DESedeKeySpec(clave);
				SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
				SecretKey k = kf.generateSecret(deskeySpec);
				ce.init(Cipher.ENCRYPT_MODE, k);
				objetoCifrado = new SealedObject((Serializable) dato, ce);
			}
		} catch (Exception e) {
			logger.error("Error al cifrar datos.", e);
		}
		return objetoCifrado;
	}

	public static String cifrarTDES(String dato, byte[] clave) {
		String datosEncriptados = null;
		try {
			if (clave != null) {
				// clave de Cifrado TDES
				Cipher ce = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				DESedeKeySpec deskeySpec = new DESedeKeySpec(clave);
				SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
				SecretKey k = kf.generateSecret(deskeySpec);
				ce.init(Cipher.ENCRYPT_MODE, k);
				// cifrrar los datos
				byte[] dEncriptados = ce.doFinal(dato.getBytes("UTF-8"));
				// Base64 encoder
				Base64.Encoder encoder = Base64.getMimeEncoder();
				datosEncriptados = encoder.encodeToString(dEncriptados);
			}
		} catch (Exception e) {
			logger.error("Error al cifrar datos.", e);
		}
		return datosEncriptados;
	}

	public static String descifrarTDES(String dato, byte[] clave) {
		String datosDescifrados = null;
		try {
			if (clave != null) {
				// Base64 decoder
				Base64.Decoder decoder = Base64.getMimeDecoder();
				// clave de Cifrado TDES
				Cipher ce = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				DESedeKeySpec deskeySpec = new DESedeKeySpec(clave);
				SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
				SecretKey k = kf.generateSecret(deskeySpec);
				ce.init(Cipher.DECRYPT_MODE, k);
				// descifrrar los datos
				byte[] dLimpios = ce.doFinal(decoder.decode(dato));
				datosDescifrados = new String(dLimpios, "UTF-8");
			}
		} catch (Exception e) {
			logger.error("Error al descifrar datos.", e);
		}
		return datosDescifrados;
	}

	public static Object descifrarTDES(SealedObject objeto, byte[] clave) {
		Object objetoDescifrado = null;
		try {
			if (clave != null) {
				// clave de Cifrado TDES
				Cipher ce = Cipher.getInstance("DESede/ECB/PKCS5Padding");
				DESedeKeySpec deskeySpec = new DESedeKeySpec(clave);
				SecretKeyFactory kf = SecretKeyFactory.getInstance("DESede");
				SecretKey k = kf.generateSecret(deskeySpec);
				ce.init(Cipher.DECRYPT_MODE, k);
				// descifrar los datos
				objetoDescifrado = objeto.getObject(k);
			}
		} catch (Exception e) {
			logger.error("Error al descifrar datos.", e);
		}
		return objetoDescifrado;
	}

	/**
	 * Unlike the cipher methods, this one lets failures such as an unknown algorithm name reach
	 * the caller.
	 */
	public static byte[] calculaHash(byte[] datos, String algoritmo) throws Exception {
		/* Obtenemos una instancia de la clase MessageDigest */
		MessageDigest md = MessageDigest.getInstance(algoritmo);
		/* Formamos el HashCode. */
		byte[] res = md.digest(datos);
		return res;
	}
}
