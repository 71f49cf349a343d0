/*
 * Contract for a signature format: sign, co-sign and counter-sign either the data or its hash,
 * with a certificate and an IAIK algorithm. Formats are looked up by name through
 * ESignatureFormatFactory. Every operation may fail with SignManagerException, and a format that
 * does not offer an operation can report it with FormatoDeFirmaNoSoportado, which extends that
 * exception. Key problems surface as CertManagerException.
 */
package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.certmanager.CertManagerException;
import com.belraro.afirma.cliente.signatureformat.signaturemanager.SignManagerException;

import iaik.asn1.structures.AlgorithmID;
import iaik.x509.X509Certificate;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Set;

/**
 * <p>Formato de firma: operaciones de firma, cofirma y contrafirma de datos o de su huella.</p>
 * Las firmas explícitas no incluyen los datos; las implícitas sí.
 */
public interface ESignatureFormat {

	byte[] signExplicitHash(byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	/**
	 * Callers pass the byte length of the data as size, as the tests do with DATA.length and the
	 * example does with the file length. This variant does not declare IOException, so read errors
	 * must come out through the declared exceptions or an unchecked one.
	 */
	byte[] signExplicitData(InputStream is, int size, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] signExplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	/**
	 * The signature argument is an existing signature that the new signer joins.
	 */
	byte[] coSignExplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] coSignExplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] coSignExplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] signImplicitHash(byte[] signature, byte[] hash, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	/**
	 * Unlike the explicit stream variant, this one lets IOException from the stream pass through.
	 */
	byte[] signImplicitData(InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException;

	byte[] signImplicitData(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] coSignImplicitHash(byte[] signature, byte[] hash, byte[] hash2, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] coSignImplicitData(byte[] signature, byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] coSignImplicitData(byte[] signature, InputStream is, int dataSize, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException, IOException;

	/**
	 * signers lists, by certificate, the existing signers to counter-sign.
	 */
	byte[] counterSignSigners(byte[] data, X509Certificate[] signers, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	/**
	 * The Set is raw, and the shown code does not fix its element type.
	 */
	byte[] counterSignNodes(byte[] data, Set oSigners, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] counterSignTree(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	byte[] counterSignLeafs(byte[] data, X509Certificate certificate, AlgorithmID algId) throws SignManagerException, CertManagerException;

	/** Atributos opcionales para añadir a la firma. */
	void setAttributes(HashMap attributes);
}
