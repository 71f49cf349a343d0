package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.SignApplet;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerFactory;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.file.Files;
import java.security.KeyStore;

/**
 * Hace la parte del applet: carga el plug-in, entrega al gestor de firma un almacén PKCS#12 y
 * firma un fichero con el certificado de su primera entrada.
 * Argumentos: formato (XADES o XMLDSIGN), almacén .p12, contraseña, fichero a firmar, XML firmado.
 */
public class EjemploFirma {

	public static void main(String[] args) throws Exception {
		XAdESSignatureFormat.getInstance().initPlugin(new SignApplet());
		ESignatureFormat format = ESignatureFormatFactory.getSignatureFormat(args[0]);
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		try (InputStream in = new FileInputStream(args[1])) {
			keyStore.load(in, args[2].toCharArray());
		}
		SignManagerFactory.getSignManagerInstance().setKeyStore(keyStore, args[2].toCharArray());
		X509Certificate certificate = new X509Certificate(keyStore.getCertificate(keyStore.aliases().nextElement()).getEncoded());
		File data = new File(args[3]);
		try (InputStream in = new FileInputStream(data)) {
			Files.write(new File(args[4]).toPath(), format.signExplicitData(in, (int) data.length(), certificate, AlgorithmID.sha1WithRSAEncryption));
		}
		System.out.println("Firma " + args[0] + " escrita en " + args[4]);
	}
}
