package ee.sk.digidoc;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;
import java.util.List;

/** Sustituto de JDigiDoc: lo que se firma, una referencia con el resumen SHA-1 de cada dato. */
public class SignedInfo {

	private final String[] ids;
	private final byte[][] digests;

	SignedInfo(List<Content> contents) throws NoSuchAlgorithmException {
		ids = new String[contents.size()];
		digests = new byte[contents.size()][];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = contents.get(i).id;
			digests[i] = MessageDigest.getInstance("SHA-1").digest(contents.get(i).data);
		}
	}

	/** Fija el resumen de los datos firmados, el de la primera referencia. */
	public void setOrigDigest(byte[] digest) {
		digests[0] = digest.clone();
	}

	/** El elemento SignedInfo tal como lo incluye el documento. */
	public byte[] toXML() {
		StringBuilder xml = new StringBuilder("<SignedInfo>\n<SignatureMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#rsa-sha1\"/>\n");
		for (int i = 0; i < ids.length; i++) {
			xml.append("<Reference URI=\"#").append(ids[i]).append("\"><DigestMethod Algorithm=\"http://www.w3.org/2000/09/xmldsig#sha1\"/><DigestValue>")
					.append(Base64.getEncoder().encodeToString(digests[i])).append("</DigestValue></Reference>\n");
		}
		return xml.append("</SignedInfo>").toString().getBytes(StandardCharsets.UTF_8);
	}
}
