/*
 * Builds enveloping XAdES signatures over a single content item using the digidoc SignedDoc model.
 * When loaded as a client plugin, it also registers itself and the XMLDSign format with the format
 * factory. Both data-signing paths end in addSignature, which accepts only SHA-1 with RSA,
 * prepares a Signature from the certificate and passes the serialized SignedInfo, together with a
 * digest of the data, to the sign manager. The stream path gets that digest from toTmpFile, which
 * leaves it in the inherited oHash field, so the copy must finish before addSignature reads it.
 * One shared instance serves every caller, so oHash and the map set through setAttributes persist
 * between calls. Hash signing, co-signing and counter-signing throw, and the implicit signing
 * variants forward to the explicit ones.
 */
package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.SignApplet;
import com.belraro.afirma.cliente.certmanager.CertManagerException;
import com.belraro.afirma.cliente.common.AppletLogger;
import com.belraro.afirma.cliente.common.IPluginCliente;
import com.belraro.afirma.cliente.exceptions.ClienteFirmaException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.AlgoritmoDeFirmaNoSoportado;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerFactory;
import com.belraro.afirma.cliente.utilidades.CertHelper;
import com.belraro.afirma.cliente.utilidades.HashHelper;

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

/**
 * <p>Descendiente de <code>AXMLSignature</code>. Implementación de las operaciones de firma con <B>XAdES</B>.</p> 
 *
 */
public class XAdESSignatureFormat extends AXMLSignature implements ESignatureFormat, IPluginCliente {
	/** Instancia del logger. */
	private static final AppletLogger logger = new AppletLogger("XAdESSignatureFormat", Integer.MIN_VALUE);

	/** Instancia única de la clase. */
	private static final XAdESSignatureFormat INSTANCE = new XAdESSignatureFormat();
	
	/** Captura una posible instancia de la clase.
	 * @return Instancia única de la clase.
	 */
	public static XAdESSignatureFormat getInstance() {
		// Returns the eagerly created static instance, the same object that initPlugin registers
		// under "XADES", so any field it holds is shared with every factory user.
		return INSTANCE;
	}

    /* (non-Javadoc)
     * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitHash(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
     */
	public byte[] signExplicitHash(byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Always throws: the signing paths here need the content itself to fill a SignedDoc, so a
		// lone digest cannot be signed.
		throw new SignManagerException("No se puede firmar un HASH en XAdES");
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitData(java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signExplicitData(InputStream is, int size, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		try {
			// The document is created with the label "XAdES" and version "1.0" and receives
			// exactly one content item, named CONTENT.
			SignedDoc oSDoc = new SignedDoc("XAdES", "1.0");
			// Streams the input into a temporary file while hashing it with the digest name
			// HashHelper returns for the signature algorithm's name; the digest is left in oHash,
			// which addSignature reads below.
			File oFile = toTmpFile(is,HashHelper.getInstance().getHashAlgorithm(algId.getName()));
			// The file length, cast to int, sizes a buffer that is filled from the temporary file,
			// so the whole content is held in memory before signing.
			byte oData[] = new byte[(int)oFile.length()];
			FileInputStream oFis = new FileInputStream(oFile);
			try {
				oFis.read(oData);
			} finally {
				// Closing in finally releases the handle even if the read throws; the temporary
				// file itself is only removed at JVM exit through the deleteOnExit set in
				// toTmpFile.
				oFis.close();
			}
			oSDoc.addContentItem(oData, "CONTENT");
	        // oHash must still hold the value set by toTmpFile in this same call, since
	        // addSignature forwards it to the sign manager.
	        this.addSignature(oSDoc, certificate, algId,oHash);
	        // Returns the toXML serialization encoded as UTF-8, whereas the byte-array overload
	        // returns the toString text.
	        return oSDoc.toXML().getBytes("UTF-8");
		} catch(SignManagerException e) {
			throw e;
        } catch(CertManagerException e) {
			throw e;
		} catch(Exception e) {
			throw new SignManagerException("Error firmando con formato XAdES: "+e.getMessage(),e);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signExplicitData(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signExplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		try {
			SignedDoc oSDoc = new SignedDoc("XAdES", "1.0");
			oSDoc.addContentItem(data, "CONTENT");
	        // Here the digest is computed directly from the in-memory array with MessageDigest, so
	        // oHash is neither read nor changed on this path.
	        this.addSignature(oSDoc, certificate, algId,MessageDigest.getInstance(HashHelper.getInstance().getHashAlgorithm(algId.getName())).digest(data));
	        return oSDoc.toString().getBytes("UTF-8");
		} catch(SignManagerException e) {
			throw e;
        } catch(CertManagerException e) {
			throw e;
		} catch(Exception e) {
			throw new SignManagerException("Error firmando con formato XAdES: "+e.getMessage(),e);
		}
	}
	
    /* (non-Javadoc)
     * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitHash(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
     */
	public byte[] coSignExplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Always throws, like signExplicitHash.
		throw new SignManagerException("No se puede firmar un hash en XAdES");
	}

	/**
	 * Signs oSDoc in place: when it returns, the Signature prepared inside the document holds its
	 * signature value, and nothing is returned to the caller.
	 */
	private void addSignature(SignedDoc oSDoc, X509Certificate certificate, AlgorithmID algId, byte[] hash) throws DigiDocException, SignManagerException, CertManagerException, CertificateEncodingException, CertificateException {
		// Only sha1WithRSAEncryption passes. Any other AlgorithmID, for example SHA-256 with RSA,
		// throws AlgoritmoDeFirmaNoSoportado before prepareSignature touches the document.
		if( !AlgorithmID.sha1WithRSAEncryption.equals(algId)) {
			throw new AlgoritmoDeFirmaNoSoportado("El algoritmo "+algId.getName()+" no está soportado por esta versión del plugin XAdES para el Cliente de Firma");
		} else {
	        // prepareSignature receives the certificate converted by CertHelper into a
	        // java.security certificate, with both remaining arguments null.
	        Signature oSig = oSDoc.prepareSignature(CertHelper.getInstance().toJavaSecurity(certificate),null,null);

	        // Signed and unsigned attributes supplied through setAttributes are only detected and
	        // logged at debug level; they never reach the signature.
	        if(this.Attributes!=null && Attributes.containsKey("inSignedAttributes")) //$NON-NLS-1$
			{
	        	logger.debug("Se han detectado signedProperties que serán ignoradas."); //$NON-NLS-1$
			}
	        if(this.Attributes!=null && Attributes.containsKey("inUnsignedAttributes")) //$NON-NLS-1$
			{
	            logger.debug("Se han detectado unsignedProperties que serán ignoradas."); //$NON-NLS-1$
			}
	        
	        // The serialized SignedInfo is what gets signed; the sign manager also receives the
	        // certificate and the content digest, and its result becomes the signature value.
	        byte[] aux = oSig.getSignedInfo().toXML();
			oSig.setSignatureValue(SignManagerFactory.getSignManagerInstance().signDigitally(aux,"sha1WithRSAEncryption",certificate,hash)); //$NON-NLS-1$
		}
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitData(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignExplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Co-signing an existing XAdES signature always fails with SignManagerException, whichever
		// overload is called.
		throw new SignManagerException("No se puede cofirmar en XAdES en esta version");		
	}
	
	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignExplicitData(byte[], java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignExplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new SignManagerException("No se puede cofirmar en XAdES en esta version");
	}

    // Implementación de ESignatureFormat y de la interfaz IPluginCliente

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.common.IPluginCliente#initPlugin(com.belraro.afirma.cliente.SignApplet)
	 */
	public void initPlugin(SignApplet applet) throws ClienteFirmaException {
		logger.debug("Registrando XAdES..."); //$NON-NLS-1$
		try {                    	
			// Registers this singleton under "XADES" and the XMLDSign singleton under "XMLDSIGN",
			// so loading this one plugin enables both formats. Any failure is wrapped as
			// ClienteFirmaException, and the second log line is skipped.
			ESignatureFormatFactory.register("XADES",INSTANCE); //$NON-NLS-1$
			ESignatureFormatFactory.register("XMLDSIGN",XMLDSignFormat.getInstance()); //$NON-NLS-1$
		} catch(Exception e) {
			throw new ClienteFirmaException("No se ha podido configurar el plugin XAdES. Puede que no funcione correctamente: "+e.getMessage(),e);
		}
		logger.debug("XAdES registrado."); //$NON-NLS-1$
    }

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitHash(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Passes the signature argument as signExplicitHash's hash parameter; since that method
		// always throws, this one always fails too.
		return signExplicitHash(signature,certificate,algId);
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitData(java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitData(InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException {
		// Implicit signing is treated like explicit signing: the stream is forwarded unchanged and
		// yields the same XAdES document.
		return signExplicitData(is,dataSize,certificate,algId);
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#signImplicitData(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] signImplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// The in-memory data is forwarded the same way and yields the byte-array overload's
		// output.
		return signExplicitData(data,certificate,algId);
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitHash(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitHash(byte[] signature, byte[] hash, byte[] hash2, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Every implicit co-sign variant throws FormatoDeFirmaNoSoportado, rather than the
		// SignManagerException used by the explicit ones.
		throw new FormatoDeFirmaNoSoportado("La cofirma (cosign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitData(byte[], byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La cofirma (cosign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#coSignImplicitData(byte[], java.io.InputStream, int, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] coSignImplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException {
		throw new FormatoDeFirmaNoSoportado("La cofirma (cosign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignSigners(byte[], iaik.x509.X509Certificate[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignSigners(byte[] data, X509Certificate[] signers, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		// Each counter-signing variant throws FormatoDeFirmaNoSoportado without inspecting its
		// arguments.
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignNodes(byte[], java.util.Set, iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignNodes(byte[] data, Set oSigners, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignTree(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignTree(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XAdES no está soportada");
	}

	/* (non-Javadoc)
	 * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#counterSignLeafs(byte[], iaik.x509.X509Certificate, iaik.asn1.structures.AlgorithmID)
	 */
	public byte[] counterSignLeafs(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException {
		throw new FormatoDeFirmaNoSoportado("La contra-firma (counter-sign) en formato XAdES no está soportada");
	}
}
