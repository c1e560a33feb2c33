package jc.lib;

import jc.lib.java.lang.util.JcUValidityChecker;

/**
 * Short entry point to the most used checks of the library.
 */
public final class Jc {

	/** Same rule as {@link JcUValidityChecker#isValid(Object)}. */
	public static boolean isValid(final Object pObject) {
		return JcUValidityChecker.isValid(pObject);
	}

	private Jc() {}

}
