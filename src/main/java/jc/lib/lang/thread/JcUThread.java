package jc.lib.lang.thread;

public final class JcUThread {

	/** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
	public static void sleep(final long pMs) {
		try {
			Thread.sleep(pMs);
		} catch (final InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	public static Thread start(final Runnable pRunnable, final String pName) {
		final Thread t = new Thread(pRunnable, pName);
		t.start();
		return t;
	}

	public static Thread startDaemonThread(final Class<?> pOwner, final Runnable pRunnable) {
		final Thread t = new Thread(pRunnable, pOwner.getSimpleName());
		t.setDaemon(true);
		t.start();
		return t;
	}

	/** Returns at once and ends the JVM after pMs, so the caller's remaining work still runs. */
	public static void shutDown(final int pMs) {
		startDaemonThread(JcUThread.class, () -> {
			sleep(pMs);
			System.exit(0);
		});
	}

	private JcUThread() {}

}
