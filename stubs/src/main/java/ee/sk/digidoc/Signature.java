package ee.sk.digidoc;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Sustituto de JDigiDoc: una firma, con su SignedInfo, su valor y el certificado del firmante. */
public class Signature {

	private final String id;
	private final SignedInfo signedInfo;
	private final String certificate;
	private byte[] signatureValue = new byte[0];

	Signature(String id, SignedInfo signedInfo, String certificate) {
		this.id = id;
		this.signedInfo = signedInfo;
		this.certificate = certificate;
	}

	public SignedInfo getSignedInfo() {
		return signedInfo;
	}

	public void setSignatureValue(byte[] signatureValue) {
		this.signatureValue = signatureValue.clone();
	}

	String toXML() {
		return "<Signature Id=\"" + id + "\">\n" + new String(signedInfo.toXML(), StandardCharsets.UTF_8)
				+ "\n<SignatureValue>" + Base64.getEncoder().encodeToString(signatureValue) + "</SignatureValue>\n"
				+ "<KeyInfo><X509Certificate>" + certificate + "</X509Certificate></KeyInfo>\n</Signature>\n";
	}
}
