/*
 * Reads heap use from Runtime and asks the JVM for a collection and finalization pass, a request
 * the JVM may ignore.
 */
package jc.lib.java.environment;

public final class JcEnvironmentMemory {

	/** Bytes of the heap in use. */
	public static long getMemoryUsedInsideVM() {
		final Runtime rt = Runtime.getRuntime();
		return rt.totalMemory() - rt.freeMemory();
	}

	@SuppressWarnings("deprecation")
	public static void runGarbageCollectorAndFinalization() {
		System.gc();
		System.runFinalization();
	}

	private JcEnvironmentMemory() {}

}
