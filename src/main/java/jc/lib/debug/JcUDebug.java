/*
 * Holds a process-wide debug flag set from the command-line arguments.
 */
package jc.lib.debug;

public final class JcUDebug {

	private static volatile boolean sEnabled = false;

	/** The argument -debug switches debug mode on. */
	public static void parseMainParamsForDebug(final String[] pArgs) {
		for (final String arg : pArgs) {
			// Case is ignored, so -DEBUG works too; later calls never turn the flag off.
			if ("-debug".equalsIgnoreCase(arg)) sEnabled = true;
		}
	}

	public static boolean isEnabled() {
		return sEnabled;
	}

	private JcUDebug() {}

}
