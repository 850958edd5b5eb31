/*
 * Maps one code character to a voltage level; getByCode scans all constants and returns null for
 * an unknown character.
 */
package smart.identifier;

public enum VoltageLevel {
	KV6('6'),
	KV9('9'),
	KV13_8('1'),
	KV69('2'),
	KV138('3'),
	KV230('4'),
	KV500('5');

	private char code;

	private VoltageLevel(char code) {
		this.code = code;
	}

	private char getCode() {
		return this.code;
	}

	public static VoltageLevel getByCode(char code) {
		for (VoltageLevel vl : values()) {
			if (vl.getCode() == code) {
				return vl;
			}
		}
		return null;
	}
}
