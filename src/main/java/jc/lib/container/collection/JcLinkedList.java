/*
 * Keeps a linked list that changes only under the object's own lock, then tells every listener of
 * the change on the calling thread, outside that lock, with a copy of the affected items.
 * Listeners may therefore read or change the list again without blocking, but when two threads
 * make changes, their notifications may arrive in a different order than the changes did.
 */
package jc.lib.container.collection;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A linked list that tells its listeners of every change, after it happened.
 */
public class JcLinkedList<T> implements Iterable<T> {

	public enum EChange {
		ADDED, REMOVED
	}

	@FunctionalInterface
	public interface Listener<T> {
		void changed(JcLinkedList<T> pList, EChange pChange, List<T> pItems);
	}

	private final LinkedList<T>					mItems		= new LinkedList<>();
	/**
	 * Copy-on-write, so a listener added during a notification does not disturb the loop in
	 * notify.
	 */
	private final CopyOnWriteArrayList<Listener<T>>	mListeners	= new CopyOnWriteArrayList<>();

	public void addListener(final Listener<T> pListener) {
		mListeners.add(pListener);
	}

	public synchronized int getItemCount() {
		return mItems.size();
	}

	@SafeVarargs
	public final void addItems(final T... pItems) {
		addItems(Arrays.asList(pItems));
	}

	public void addItems(final Collection<? extends T> pItems) {
		// Copied before locking, so the lock covers only the add and listeners get a fixed
		// snapshot; an empty input still notifies with an empty list.
		final ArrayList<T> items = new ArrayList<>(pItems);
		synchronized (this) {
			mItems.addAll(items);
		}
		notify(EChange.ADDED, items);
	}

	/** Puts the items at the head, keeping their order. */
	public void addItemsFirst(final Collection<? extends T> pItems) {
		final ArrayList<T> items = new ArrayList<>(pItems);
		synchronized (this) {
			mItems.addAll(0, items);
		}
		notify(EChange.ADDED, items);
	}

	/** Removes the first occurrence; true if there was one. */
	@SuppressWarnings("unchecked")
	public boolean remove(final Object pItem) {
		final boolean removed;
		synchronized (this) {
			removed = mItems.remove(pItem);
		}
		// The listener gets the argument itself, not the stored element equal to it.
		if (removed) notify(EChange.REMOVED, List.of((T) pItem));
		return removed;
	}

	public boolean removeItem(final T pItem) {
		return remove(pItem);
	}

	public void removeAllItems() {
		final ArrayList<T> items;
		synchronized (this) {
			items = new ArrayList<>(mItems);
			mItems.clear();
		}
		// An already empty list still fires REMOVED, with an empty list.
		notify(EChange.REMOVED, items);
	}

	/** Iterates over a copy, so the list may change meanwhile. */
	@Override
	public synchronized Iterator<T> iterator() {
		return new ArrayList<>(mItems).iterator();
	}

	private void notify(final EChange pChange, final List<T> pItems) {
		for (final Listener<T> l : mListeners) {
			l.changed(this, pChange, pItems);
		}
	}

}
