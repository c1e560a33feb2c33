package jc.lib.lang.variable;

import jc.lib.aop.lombok.java.lang.JcAObject;

/** A mutable value holder. */
public class JcVariable {

	private volatile Object mValue;

	public JcVariable(final Object pValue) {
		mValue = pValue;
	}

	public Object getValue() {
		return mValue;
	}

	/** The value as int; 0 when it is none. */
	public int getInt() {
		return JcAObject.ΔtoInt(mValue, 0);
	}

	public void set(final int pValue) {
		mValue = Integer.valueOf(pValue);
	}

}
