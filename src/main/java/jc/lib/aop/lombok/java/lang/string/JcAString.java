package jc.lib.aop.lombok.java.lang.string;

public final class JcAString {

	/** True for null and for strings that hold only white space. */
	public static boolean ΔisInvalidString(final String pString) {
		return pString == null || pString.isBlank();
	}

	private JcAString() {}

}
