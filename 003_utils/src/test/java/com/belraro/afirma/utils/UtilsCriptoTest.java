/*
 * Tests UtilsCripto: Triple-DES round trips for text and for serializable objects, null results
 * for a wrong or null key, and hashing.
 */
package com.belraro.afirma.utils;

import static org.junit.Assert.*;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HexFormat;

import javax.crypto.SealedObject;

import org.junit.Test;

public class UtilsCriptoTest {

	/**
	 * Both keys are 24 ASCII characters, so 24 bytes each.
	 */
	private static final byte[] CLAVE = "012345678901234567890123".getBytes();
	private static final byte[] OTRA_CLAVE = "abcdefghijklmnopqrstuvwx".getBytes();

	@Test
	public void cifraYDescifraTextos() {
		String acentos = "Firma electrónica: cañón, pingüino";
		assertEquals(acentos, UtilsCripto.descifrarTDES(UtilsCripto.cifrarTDES(acentos, CLAVE), CLAVE));
		char[] largo = new char[300];
		Arrays.fill(largo, 'x');
		String texto = new String(largo);
		String cifrado = UtilsCripto.cifrarTDES(texto, CLAVE);
		// The test expects the encoded text of a 300-character input to contain a line break, and
		// decryption must still accept it.
		assertTrue(cifrado.contains("\n"));
		assertEquals(texto, UtilsCripto.descifrarTDES(cifrado, CLAVE));
	}

	@Test
	public void cifraYDescifraObjetos() {
		ArrayList<String> lista = new ArrayList<String>(Arrays.asList("uno", "dos"));
		SealedObject sellado = UtilsCripto.cifrarTDES((Object) lista, CLAVE);
		assertEquals(lista, UtilsCripto.descifrarTDES(sellado, CLAVE));
	}

	@Test
	public void claveErroneaONulaDaNull() {
		String cifrado = UtilsCripto.cifrarTDES("secreto", CLAVE);
		// A wrong key yields null instead of an exception.
		assertNull(UtilsCripto.descifrarTDES(cifrado, OTRA_CLAVE));
		assertNull(UtilsCripto.cifrarTDES("secreto", (byte[]) null));
		assertNull(UtilsCripto.descifrarTDES(cifrado, null));
	}

	@Test
	public void calculaHash() throws Exception {
		// The expected value is the lowercase hex of the SHA-1 digest of the bytes of "abc".
		assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
				HexFormat.of().formatHex(UtilsCripto.calculaHash("abc".getBytes(), "SHA-1")));
		try {
			// Unlike the cipher methods, an unknown algorithm propagates NoSuchAlgorithmException
			// instead of returning null.
			UtilsCripto.calculaHash("abc".getBytes(), "NO-EXISTE");
			fail();
		} catch (java.security.NoSuchAlgorithmException e) {
		}
	}
}
