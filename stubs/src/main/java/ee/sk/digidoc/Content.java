package ee.sk.digidoc;

import java.util.Base64;

/** Sustituto de JDigiDoc: un dato del documento firmado, con su identificador y su tipo. */
public class Content {

	final String contentType;
	final String id;
	final byte[] data;

	/** @param doc Documento al que pertenece el dato. */
	public Content(String contentType, String id, SignedDoc doc, byte[] data) {
		this.contentType = contentType;
		this.id = id;
		this.data = data.clone();
	}

	String toXML() {
		return "<DataFile Id=\"" + id + "\" ContentType=\"" + contentType + "\">" + Base64.getEncoder().encodeToString(data) + "</DataFile>\n";
	}
}
