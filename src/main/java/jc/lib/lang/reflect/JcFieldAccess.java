package jc.lib.lang.reflect;

import java.lang.reflect.Field;

/**
 * Makes a field accessible for the lifetime of this object and restores its former access on close.
 */
public class JcFieldAccess implements AutoCloseable {

	private final Field		mField;
	private final boolean	mWasAccessible;

	@SuppressWarnings("deprecation")
	public JcFieldAccess(final Field pField) {
		mField = pField;
		mWasAccessible = pField.isAccessible();
		pField.setAccessible(true);
	}

	public Field getField() {
		return mField;
	}

	@Override
	public void close() {
		mField.setAccessible(mWasAccessible);
	}

}
