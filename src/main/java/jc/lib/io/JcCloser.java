package jc.lib.io;

public final class JcCloser {

	/** Closes each one in turn; nulls are skipped and errors swallowed. */
	public static void closeSilently(final AutoCloseable... pCloseables) {
		for (final AutoCloseable c : pCloseables) {
			if (c == null) continue;
			try {
				c.close();
			} catch (final Exception e) { /* silently */ }
		}
	}

	private JcCloser() {}

}
