package com.belraro.afirma.utils;

import java.util.HexFormat;

/**
 * Ejemplo de uso de UtilsCripto: cifra y descifra un texto con Triple-DES y calcula su SHA-1.
 * Argumentos: clave de 24 bytes y texto.
 */
public class EjemploUtilsCripto {

	public static void main(String[] args) throws Exception {
		byte[] clave = args[0].getBytes("UTF-8");
		String cifrado = UtilsCripto.cifrarTDES(args[1], clave);
		System.out.println("Cifrado: " + cifrado);
		System.out.println("Descifrado: " + UtilsCripto.descifrarTDES(cifrado, clave));
		System.out.println("SHA-1: " + HexFormat.of().formatHex(UtilsCripto.calculaHash(args[1].getBytes("UTF-8"), "SHA-1")));
	}
}
