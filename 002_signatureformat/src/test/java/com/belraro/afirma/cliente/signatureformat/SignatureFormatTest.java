/*
 * Tests the XADES and XMLDSIGN formats that the plug-in registers. A PKCS#12 test store is handed
 * to the shared SignManager, DATA is signed, and the XML result is parsed to check the embedded
 * data, the SHA-1 reference digest and the RSA signature over SignedInfo. Because SignManager is
 * one shared instance, the test that removes the key restores the store afterwards.
 */
package com.belraro.afirma.cliente.signatureformat;

import static org.junit.Assert.*;

import com.belraro.afirma.cliente.SignApplet;
import com.belraro.afirma.cliente.certmanager.CertManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.AlgoritmoDeFirmaNoSoportado;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerFactory;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.util.Base64;

import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Document;

public class SignatureFormatTest {

	/**
	 * The non-ASCII characters make the Base64 comparison confirm that the UTF-8 bytes survive
	 * signing unchanged.
	 */
	private static final byte[] DATA = "Datos a firmar: año, pingüino".getBytes(StandardCharsets.UTF_8);
	/**
	 * Only the name sha256WithRSAEncryption matters here; the tests use it as an algorithm the
	 * formats must refuse.
	 */
	private static final AlgorithmID SHA256 = new AlgorithmID("1.2.840.113549.1.1.11", "sha256WithRSAEncryption");
	private static X509Certificate certificate;

	@BeforeClass
	public static void initPlugin() throws Exception {
		// Formats must be registered here before any test looks them up by name.
		XAdESSignatureFormat.getInstance().initPlugin(new SignApplet());
		KeyStore keyStore = keyStore();
		// SignManager uses the same password for getKey, so the store and its key must share it.
		SignManagerFactory.getSignManagerInstance().setKeyStore(keyStore, "secreto".toCharArray());
		// SignManager converts this certificate back with CertHelper to find its alias in the
		// store.
		certificate = new X509Certificate(keyStore.getCertificate("firmante").getEncoded());
	}

	private static KeyStore keyStore() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("PKCS12");
		keyStore.load(SignatureFormatTest.class.getResourceAsStream("/firmante.p12"), "secreto".toCharArray());
		return keyStore;
	}

	/** Lee el documento firmado: su dato, la huella de su referencia y su valor de firma. */
	private static void check(byte[] xml) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		Document doc = factory.newDocumentBuilder().parse(new ByteArrayInputStream(xml));
		assertArrayEquals(DATA, Base64.getDecoder().decode(text(doc, "DataFile")));
		// The reference digest is always checked as SHA-1, matching the sha1WithRSAEncryption
		// calls.
		assertArrayEquals(MessageDigest.getInstance("SHA-1").digest(DATA), Base64.getDecoder().decode(text(doc, "DigestValue")));
		String document = new String(xml, StandardCharsets.UTF_8);
		// This takes SignedInfo exactly as it appears in the text, from its opening tag through
		// its closing tag. Verification passes only if the signature was computed over these exact
		// bytes.
		String signedInfo = document.substring(document.indexOf("<SignedInfo>"), document.indexOf("</SignedInfo>") + "</SignedInfo>".length());
		Signature verifier = Signature.getInstance("SHA1withRSA");
		// Taking the certificate from the document also checks that the signer's certificate is
		// embedded.
		verifier.initVerify(CertificateFactory.getInstance("X.509").generateCertificate(
				new ByteArrayInputStream(Base64.getDecoder().decode(text(doc, "X509Certificate")))));
		verifier.update(signedInfo.getBytes(StandardCharsets.UTF_8));
		assertTrue(verifier.verify(Base64.getDecoder().decode(text(doc, "SignatureValue"))));
	}

	private static String text(Document doc, String name) {
		// The factory is not namespace-aware, so this matches the tag name literally: a prefixed
		// element such as ds:DigestValue would not be found. A missing element makes item(0) null
		// and throws NullPointerException.
		return doc.getElementsByTagName(name).item(0).getTextContent();
	}

	@Test
	public void xadesFirmaBytesYFlujos() throws Exception {
		ESignatureFormat xades = ESignatureFormatFactory.getSignatureFormat("XADES");
		check(xades.signExplicitData(DATA, certificate, AlgorithmID.sha1WithRSAEncryption));
		// check is applied to explicit and implicit output alike, so both must carry a DataFile
		// element holding the data.
		check(xades.signImplicitData(new ByteArrayInputStream(DATA), DATA.length, certificate, AlgorithmID.sha1WithRSAEncryption));
	}

	@Test
	public void xmldsignFirmaBytesYFlujos() throws Exception {
		ESignatureFormat xmldsign = ESignatureFormatFactory.getSignatureFormat("XMLDSIGN");
		check(xmldsign.signExplicitData(DATA, certificate, AlgorithmID.sha1WithRSAEncryption));
		check(xmldsign.signExplicitData(new ByteArrayInputStream(DATA), DATA.length, certificate, AlgorithmID.sha1WithRSAEncryption));
	}

	@Test
	public void soloAdmiteSha1() throws Exception {
		try {
			// XADES must refuse with AlgoritmoDeFirmaNoSoportado specifically, while XMLDSIGN may
			// throw any SignManagerException.
			ESignatureFormatFactory.getSignatureFormat("XADES").signExplicitData(DATA, certificate, SHA256);
			fail();
		} catch (AlgoritmoDeFirmaNoSoportado e) {
		}
		try {
			ESignatureFormatFactory.getSignatureFormat("XMLDSIGN").signExplicitData(DATA, certificate, SHA256);
			fail();
		} catch (SignManagerException e) {
		}
	}

	@Test(expected = CertManagerException.class)
	public void certificadoSinClaveSeRechaza() throws Exception {
		KeyStore withoutKey = keyStore();
		// deleteEntry removes both the certificate and the key. getCertificateAlias then returns
		// null, and SignManager throws CertManagerException.
		withoutKey.deleteEntry("firmante");
		SignManagerFactory.getSignManagerInstance().setKeyStore(withoutKey, "secreto".toCharArray());
		try {
			ESignatureFormatFactory.getSignatureFormat("XADES").signExplicitData(DATA, certificate, AlgorithmID.sha1WithRSAEncryption);
		} finally {
			// A fresh store is reinstalled because the shared SignManager would otherwise keep the
			// emptied one for later tests.
			SignManagerFactory.getSignManagerInstance().setKeyStore(keyStore(), "secreto".toCharArray());
		}
	}

	private interface Operation {
		void run(ESignatureFormat format) throws Exception;
	}

	@Test
	public void operacionesRechazadasLanzan() throws Exception {
		AlgorithmID sha1 = AlgorithmID.sha1WithRSAEncryption;
		// Each entry is an operation that both formats must refuse with SignManagerException.
		Operation[] operations = {
				f -> f.signExplicitHash(DATA, certificate, sha1),
				f -> f.coSignExplicitHash(DATA, DATA, certificate, sha1),
				f -> f.coSignExplicitData(DATA, DATA, certificate, sha1),
				f -> f.coSignImplicitData(DATA, new ByteArrayInputStream(DATA), DATA.length, certificate, sha1),
				f -> f.counterSignSigners(DATA, new X509Certificate[] {certificate}, certificate, sha1),
				f -> f.counterSignTree(DATA, certificate, sha1)};
		// Six operations times two formats makes twelve attempts, each expected to throw.
		for (String name : new String[] {"XADES", "XMLDSIGN"}) {
			for (Operation operation : operations) {
				try {
					operation.run(ESignatureFormatFactory.getSignatureFormat(name));
					fail(name);
				} catch (SignManagerException e) {
				}
			}
		}
	}
}
