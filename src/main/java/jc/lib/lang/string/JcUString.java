package jc.lib.lang.string;

public final class JcUString {

	/** Upper-cases the first letter of each word: "the beatles" gives "The Beatles". */
	public static String toCamelCase(final String pText) {
		if (pText == null) return null;
		final char[] chars = pText.toCharArray();
		boolean wordStart = true;
		for (int i = 0; i < chars.length; i++) {
			if (wordStart) chars[i] = Character.toUpperCase(chars[i]);
			wordStart = Character.isWhitespace(chars[i]);
		}
		return new String(chars);
	}

	/** Pads pText on the left with pFiller up to pLength: ("5", 2, "0") gives "05". */
	public static String toLength_r(final String pText, final int pLength, final String pFiller) {
		final StringBuilder sb = new StringBuilder(pText);
		while (sb.length() < pLength) sb.insert(0, pFiller);
		return sb.toString();
	}

	private JcUString() {}

}
