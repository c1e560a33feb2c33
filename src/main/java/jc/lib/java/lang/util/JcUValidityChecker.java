package jc.lib.java.lang.util;

import java.lang.reflect.Array;
import java.util.Collection;

public final class JcUValidityChecker {

	/**
	 * Null is invalid, and so is an empty String, array or collection. Everything else is valid.
	 */
	public static boolean isValid(final Object pObject) {
		if (pObject == null) return false;
		if (pObject instanceof String) return !((String) pObject).isEmpty();
		if (pObject instanceof Collection) return !((Collection<?>) pObject).isEmpty();
		if (pObject.getClass().isArray()) return Array.getLength(pObject) > 0;
		return true;
	}

	private JcUValidityChecker() {}

}
