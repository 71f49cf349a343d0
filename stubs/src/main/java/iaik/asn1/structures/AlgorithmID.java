package iaik.asn1.structures;

/** Sustituto de la clase de IAIK-JCE: identificador de algoritmo, por OID y nombre. */
public class AlgorithmID {

	public static final AlgorithmID sha1WithRSAEncryption = new AlgorithmID("1.2.840.113549.1.1.5", "sha1WithRSAEncryption");

	private final String objectId;
	private final String name;

	public AlgorithmID(String objectId, String name) {
		this.objectId = objectId;
		this.name = name;
	}

	public String getName() {
		return name;
	}

	public boolean equals(Object obj) {
		return obj instanceof AlgorithmID && ((AlgorithmID) obj).objectId.equals(objectId);
	}

	public int hashCode() {
		return objectId.hashCode();
	}
}
