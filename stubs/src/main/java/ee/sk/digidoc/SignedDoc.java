package ee.sk.digidoc;

import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;

/**
 * Sustituto de JDigiDoc: documento firmado, con su formato y versión, sus datos y sus firmas,
 * serializado en XML.
 */
public class SignedDoc {

	private final String format;
	private final String version;
	private final List<Content> contents = new ArrayList<Content>();
	private final List<Signature> signatures = new ArrayList<Signature>();

	public SignedDoc(String format, String version) {
		this.format = format;
		this.version = version;
	}

	public void addContentItem(byte[] data, String contentType) {
		addDataFile(new Content(contentType, "D" + contents.size(), this, data));
	}

	public void addDataFile(Content content) {
		contents.add(content);
	}

	/**
	 * Prepara una firma de todos los datos del documento por el firmante.
	 * @param roles no usado
	 * @param place no usado
	 */
	public Signature prepareSignature(X509Certificate signer, String[] roles, String place) throws DigiDocException {
		try {
			Signature signature = new Signature("S" + signatures.size(), new SignedInfo(contents),
					Base64.getEncoder().encodeToString(signer.getEncoded()));
			signatures.add(signature);
			return signature;
		} catch (Exception e) {
			throw new DigiDocException("No se puede preparar la firma: " + e.getMessage(), e);
		}
	}

	public String toXML() {
		StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<SignedDoc format=\"" + format + "\" version=\"" + version + "\">\n");
		for (Content content : contents) {
			xml.append(content.toXML());
		}
		for (Signature signature : signatures) {
			xml.append(signature.toXML());
		}
		return xml.append("</SignedDoc>\n").toString();
	}

	public String toString() {
		return toXML();
	}
}
