/*
 * Produces XML signatures over one content item using the digidoc SignedDoc model, in explicit
 * form only. Both signExplicitData overloads build a document, obtain a digest of the data and
 * call the private document-level sign. That method prepares a Signature from the certificate,
 * records the digest in its SignedInfo, has the sign manager sign the serialized SignedInfo and
 * returns the document as UTF-8 XML. The stream overload reads its digest from the inherited oHash
 * field that toTmpFile fills, so that call must come first. Every other operation, including all
 * implicit, hash, co-sign and counter-sign variants, throws.
 */
package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.certmanager.CertManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerFactory;
import com.belraro.afirma.cliente.utilidades.CertHelper;
import com.belraro.afirma.cliente.utilidades.HashHelper;

import ee.sk.digidoc.Content;
import ee.sk.digidoc.DigiDocException;
import ee.sk.digidoc.Signature;
import ee.sk.digidoc.SignedDoc;

import iaik.asn1.structures.AlgorithmID;
import iaik.java.security.cert.CertificateEncodingException;
import iaik.x509.X509Certificate;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.cert.CertificateException;
import java.util.Set;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * <p>Descendiente de <code>AXMLSignature</code>. Implementación de las operaciones de firma con <B>XMLDSign</B>.</p> 
 *
 */
public class XMLDSignFormat extends AXMLSignature implements ESignatureFormat {
	
	/**
	 * Eagerly created shared instance; getInstance returns it, and XAdESSignatureFormat.initPlugin
	 * registers it under "XMLDSIGN", so oHash and the attribute map are shared among all callers.
	 */
	private static final XMLDSignFormat INSTANCE = new XMLDSignFormat();
	
	public static XMLDSignFormat getInstance() {
		return INSTANCE;
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitHash(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signExplicitHash(byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Always throws, because the signing path here needs the content itself to fill a
		// SignedDoc.
		throw new SignManagerException("No se puede firmar un HASH en XMLDSign");
	}
	
	/**
	 * Rejects every algorithm except sha1WithRSAEncryption with a plain SignManagerException.
	 * Otherwise it stores, as oSig's signature value, the sign manager's signature over the
	 * serialized SignedInfo.
	 */
	private void sign(Signature oSig, X509Certificate certificate, AlgorithmID algId, byte[] hash) throws SignManagerException, DigiDocException, CertManagerException {
		if(!AlgorithmID.sha1WithRSAEncryption.equals(algId)) {
			throw new SignManagerException("El formato XMLDSign sólo soporta el algoritmo de firma SHA1WithRSAEncryption");
		}
		// Se firma el SignedInfo serializado y se guarda el valor en la firma
		byte[] aux = oSig.getSignedInfo().toXML();
		oSig.setSignatureValue(SignManagerFactory.getSignManagerInstance().signDigitally(aux,"sha1withrsaencryption",certificate,hash));
	}

	/**
	 * Sits between signing and serialization and returns its argument unchanged, so the output is
	 * the SignedDoc's own toXML form.
	 */
	private SignedDoc toXMLDSign(SignedDoc oDoc) throws DigiDocException, SAXException, IOException, ParserConfigurationException, TransformerException {
		// El documento se devuelve sin transformar
		return oDoc;
	}

	private byte[] sign(SignedDoc oDoc, X509Certificate certificate, AlgorithmID algId, byte[] hash) throws CertificateEncodingException, CertificateException, DigiDocException, SignManagerException, CertManagerException, SAXException, IOException, ParserConfigurationException, TransformerException {
        Signature oSig = oDoc.prepareSignature(CertHelper.getInstance().toJavaSecurity(certificate),null, null);
        // The digest is set on the SignedInfo before the nested sign serializes that SignedInfo,
        // and the same digest is also handed on to the sign manager.
        oSig.getSignedInfo().setOrigDigest(hash);
        sign(oSig,certificate,algId,hash);
        // The algorithm check runs inside the nested sign, after prepareSignature has already
        // added a Signature to oDoc; on rejection the exception propagates and no bytes are
        // returned.
        return this.toXMLDSign(oDoc).toXML().getBytes("UTF-8");
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitData(java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signExplicitData(InputStream is, int size, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		try {
			// The document is created with the label "SignedDoc" and version "1.0", unlike the
			// "XAdES" label used by XAdESSignatureFormat.
			SignedDoc oSDoc = new SignedDoc("SignedDoc", "1.0");
			// Copies the stream to a temporary file while hashing it with the digest name
			// HashHelper returns for the algorithm's name; the result is left in oHash, which is
			// passed to sign below.
			File oFile = toTmpFile(is,HashHelper.getInstance().getHashAlgorithm(algId.getName()));
			// The whole temporary file is read into one buffer sized by its length cast to int,
			// then added to the document as the CONTENT item.
			byte oData[] = new byte[(int)oFile.length()];
			FileInputStream oFis = new FileInputStream(oFile);
			try {
				oFis.read(oData);
			} finally {
				oFis.close();
			}
			oSDoc.addContentItem(oData, "CONTENT");
			return sign(oSDoc,certificate,algId,oHash);
		} catch(SignManagerException e) {
			throw e;
        } catch(CertManagerException e) {
			throw e;
		} catch(Exception e) {
			throw new SignManagerException("Error creando firma XMLDSign: "+e.getMessage(),e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitData(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signExplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		try {
			SignedDoc oSDoc = new SignedDoc("SignedDoc", "1.0");
			// This overload adds the data as a Content object with id "df0" through addDataFile,
			// while the stream overload uses addContentItem; both name the item CONTENT.
			oSDoc.addDataFile(new Content("CONTENT","df0",oSDoc,data));
			// The digest is computed straight from the array with MessageDigest, so oHash is
			// neither read nor changed here.
			return sign(oSDoc,certificate,algId,MessageDigest.getInstance(HashHelper.getInstance().getHashAlgorithm(algId.getName())).digest(data));
		} catch(SignManagerException e) {
			throw e;
        } catch(CertManagerException e) {
			throw e;
		} catch(Exception e) {
			throw new SignManagerException("Error creando firma XMLDSign: "+e.getMessage(),e);
		}
	}
	
    /* (non-Javadoc)
     * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitHash(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
     */
	public byte[] coSignExplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Co-signing over a supplied digest always throws.
		throw new SignManagerException("No se puede firmar un HASH en XMLDSign");
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitData(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignExplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Both explicit co-sign overloads throw SignManagerException without reading their
		// arguments.
		throw new SignManagerException("No se puede cofirmar en XMLDSign en esta versión.");
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitData(byte[], java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignExplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new SignManagerException("No se puede cofirmar en XMLDSign en esta versión.");
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignSigners(byte[], iaik.x509.X509Certificate[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignSigners(byte[] data, X509Certificate[] signers, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// The counter-sign variants throw FormatoDeFirmaNoSoportado, except counterSignLeafs
		// below.
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XMLDSign no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignNodes(byte[], java.util.Set, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignNodes(byte[] data, Set oSigners, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XMLDSign no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignTree(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignTree(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XMLDSign no está soportada");
    }

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignLeafs(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignLeafs(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Unlike the other counter-sign methods, this one throws a plain SignManagerException.
		throw new SignManagerException("No se puede firmar un HASH en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitHash(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Every implicit signing and co-signing variant from here to the end throws
		// SignManagerException, so this class builds XMLDSign only in explicit form.
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitData(java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitData(InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException {
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitData(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitHash(byte[], byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitHash(byte[] signature, byte[] hash, byte[] hash2, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitData(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitData(byte[], java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException {
		throw new SignManagerException("No se puede firmar implicito en XMLDSign");
	}
}
