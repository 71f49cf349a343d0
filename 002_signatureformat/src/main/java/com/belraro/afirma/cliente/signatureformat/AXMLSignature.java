package com.belraro.afirma.cliente.signatureformat;

import com.belraro.afirma.cliente.common.AppletLogger;
import com.belraro.afirma.cliente.utilidades.HashHelper;
import com.belraro.afirma.cliente.utilidades.IOHelper;

import ee.sk.digidoc.DigiDocException;
import ee.sk.digidoc.SignedDoc;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;

import org.xml.sax.SAXException;

/**
 * <p>Descendiente de <code>ESignatureFormat</code>. Permite operaciones comunes de firma para documentos XML.</p> 
 *
 */
public abstract class AXMLSignature implements ESignatureFormat
{
	/** Instancia del logger. */
	private static final AppletLogger logger = new AppletLogger("AXMLSignature", Integer.MIN_VALUE);

	/** Atributos opcionales para añadir a la firma. */
    protected HashMap Attributes;

    /** Buffer del hash de firma. Es usado para crear la firma en los hijos de esta clase */
    byte[] oHash = null;

    /**
     * Equivale a {@link #toBytes(SignedDoc,boolean)} con <code>indent</code> a <code>false</code>.
     */    
    protected byte[] toBytes(SignedDoc oDoc) throws DigiDocException, SAXException, IOException, ParserConfigurationException, TransformerException {
        return toBytes(oDoc,false);
    }    
    
    /**
     * <p>Genera los bytes de un documento SignedDoc a partir de su representación textual.</p>
     * @param oDoc Documento firmado.
     * @param indent no usado
     */
    protected byte[] toBytes(SignedDoc oDoc, boolean indent) throws DigiDocException, SAXException, IOException, ParserConfigurationException, TransformerException {
        return oDoc.toString().getBytes("UTF-8");
    }

    /**
     * Copia un flujo de entrada a un fichero temporal calculando a la vez su huella digital,
     * que queda almacenada en <code>oHash</code>.
     * @param oIn Flujo de entrada para el fichero a tratar
     * @param oMessageDigestName Algoritmo de huella digital a usar
     * @return Fichero temporal con el contenido del <code>InputStream</code> que se ha pasado en <code>oIn</code>
     */
    protected File toTmpFile(InputStream oIn, String oMessageDigestName) throws IOException, NoSuchAlgorithmException {
    	
        oHash = null;
        File oFile = File.createTempFile("afirma5_XAdES_in_",".tmp");
        oFile.deleteOnExit();
        OutputStream fos = new FileOutputStream(oFile);
        try {
        	HashHelper.HasherInputStream oObj = new HashHelper.HasherInputStream(oMessageDigestName,oIn);
        	try {
        		IOHelper.getInstance().copy(oObj,fos,-1);
        		oHash = oObj.digest();
        	} finally {
        		oObj.close();
        	}
        } finally {
            fos.close();
        }
        return oFile;
    }

    
    /** Almacena en un fichero temporal un conjunto de bytes.
     * @param content - Contenido a almacenar en el fichero.
     * @return El fichero temporal.
     * @throws IOException - Exception.
     */
    protected File toTmpFile(byte[] content) throws IOException {
        File oFile = File.createTempFile("afirma5_XAdES_in_",".tmp");
        oFile.deleteOnExit();
        OutputStream fos = new FileOutputStream(oFile);
        try {
            fos.write(content);
        } finally {
            fos.close();
        }
        return oFile;
    }
    
	// implementacion de ESignatureFormat
    /* (non-Javadoc)
     * @see com.belraro.afirma.cliente.signatureformat.ESignatureFormat#setAttributes(java.util.HashMap)
     */
	public void setAttributes(HashMap attributes)
	{
		Attributes = attributes;
	}
}
