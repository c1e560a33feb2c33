package jc.lib.lang.thread;

import java.util.concurrent.atomic.AtomicReference;
import java.util.function.Consumer;

import javax.swing.Timer;

/**
 * Hands on the newest pushed value at most once per period, on the Swing event thread.
 */
public class JcDelayedUpdater<T> {

	private final AtomicReference<T>	mPending	= new AtomicReference<>();
	private final Timer					mTimer;

	public JcDelayedUpdater(final int pPeriodMs, final Consumer<T> pConsumer) {
		mTimer = new Timer(pPeriodMs, e -> {
			final T value = mPending.getAndSet(null);
			if (value != null) pConsumer.accept(value);
		});
		mTimer.start();
	}

	public void push(final T pValue) {
		mPending.set(pValue);
	}

	/** Nothing is handed on after this. */
	public void stop() {
		mTimer.stop();
		mPending.set(null);
	}

}
