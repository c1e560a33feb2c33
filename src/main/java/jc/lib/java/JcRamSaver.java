/*
 * Runs a garbage collection and finalization pass every period on a daemon Timer thread, which
 * never keeps the JVM alive; start and stop are synchronized over the one timer.
 */
package jc.lib.java;

import java.util.Timer;
import java.util.TimerTask;

import jc.lib.java.environment.JcEnvironmentMemory;

/** Runs the garbage collector periodically on a daemon thread. */
public class JcRamSaver {

	private Timer mTimer;

	public synchronized void start(final long pPeriodMs) {
		// Cancels any earlier timer first, so only one schedule runs.
		stop();
		mTimer = new Timer(getClass().getSimpleName(), true);
		mTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				JcEnvironmentMemory.runGarbageCollectorAndFinalization();
			}
		}, pPeriodMs, pPeriodMs);
	}

	public synchronized void stop() {
		if (mTimer != null) mTimer.cancel();
		mTimer = null;
	}

}
