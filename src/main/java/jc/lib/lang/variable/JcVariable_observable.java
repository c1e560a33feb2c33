/*
 * A JcVariable whose setValue stores an int through set.
 */
package jc.lib.lang.variable;

public class JcVariable_observable extends JcVariable {

	public JcVariable_observable(final Object pValue) {
		super(pValue);
	}

	public void setValue(final int pValue) {
		set(pValue);
	}

}
