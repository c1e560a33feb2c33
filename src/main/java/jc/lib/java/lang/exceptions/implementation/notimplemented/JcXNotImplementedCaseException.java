package jc.lib.java.lang.exceptions.implementation.notimplemented;

/** Thrown where a case (an enum constant, say) has no implementation. */
public class JcXNotImplementedCaseException extends RuntimeException {
	private static final long serialVersionUID = -2146372385912364816L;

	public JcXNotImplementedCaseException() {
		super("Case not implemented!");
	}

	public JcXNotImplementedCaseException(final Object pCase) {
		super("Case not implemented: " + pCase);
	}

}
