/*
 * A Swing list that redisplays the whole backing JcLinkedList on any change it reports, and
 * removes selected entries through that list so the change flows back here.
 */
package jc.lib.gui.controls.list;

import java.util.List;
import java.util.Vector;

import javax.swing.JList;

import jc.lib.container.collection.JcLinkedList;

/** Shows a {@link JcLinkedList} and follows each of its changes. */
public class GJcList<T> extends JList<T> {
	private static final long serialVersionUID = -4402958290569342102L;

	private final JcLinkedList<T> mBackingList;

	public GJcList(final JcLinkedList<T> pBackingList) {
		mBackingList = pBackingList;
		// Runs on whatever thread changed the list and ignores what changed, rebuilding
		// everything.
		pBackingList.addListener((pList, pChange, pItems) -> refresh());
		refresh();
	}

	private void refresh() {
		final Vector<T> items = new Vector<>();
		for (final T t : mBackingList) {
			items.add(t);
		}
		setListData(items);
	}

	public JcLinkedList<T> getBackingList() {
		return mBackingList;
	}

	public T getSelectedItem() {
		return getSelectedValue();
	}

	public List<T> getSelectedItems() {
		return getSelectedValuesList();
	}

	public void removeSelectedItems() {
		// Each removal fires a full refresh, so removing three items rebuilds the view three
		// times.
		for (final T t : getSelectedItems()) {
			mBackingList.removeItem(t);
		}
	}

}
