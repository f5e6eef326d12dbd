/*
 * Pairs each sample test type with its display string and maps strings back, returning UNDEFINED,
 * whose string is empty, for unmatched or null input.
 */
package bd.dbentities;

public enum SampleTestType {
	UNDEFINED (""),
	CONSTITUTIONAL ("Constitutional"),
	ONCOLOGY ("Oncology");

	public final String stringValue;
	
	private SampleTestType(String stringValue) {
		this.stringValue = stringValue;
	}
	
	public static String[] stringValues() {
		// Order here is undefined, oncology, constitutional, unlike declaration order.
		return new String[] {UNDEFINED.stringValue, ONCOLOGY.stringValue, CONSTITUTIONAL.stringValue};
	}
	
	public static SampleTestType fromString(String s) {
		for (SampleTestType type : values()) {
			if (type.stringValue.equals(s)) {
				return type;
			}
		}
		return UNDEFINED;
	}
}
