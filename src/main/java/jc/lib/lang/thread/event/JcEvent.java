package jc.lib.lang.thread.event;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * Runs its listeners at once on the triggering thread, in the order they were added; a listener
 * already added is not added again. Listeners may be added from any thread, also while the event
 * fires.
 */
public class JcEvent<T> {

	private final CopyOnWriteArrayList<Consumer<T>> mListeners = new CopyOnWriteArrayList<>();

	public void addListener(final Consumer<T> pListener) {
		mListeners.addIfAbsent(pListener);
	}

	public void trigger(final T pItem) {
		for (final Consumer<T> l : mListeners) {
			l.accept(pItem);
		}
	}

}
