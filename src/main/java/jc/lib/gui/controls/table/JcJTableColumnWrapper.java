package jc.lib.gui.controls.table;

import java.util.function.Function;

/** A table column: its name and how a row's item gives the cell's value. */
public class JcJTableColumnWrapper<T> {

	private final String				mName;
	private final Function<T, ?>	mValueGetter;

	public JcJTableColumnWrapper(final String pName, final Function<T, ?> pValueGetter) {
		mName = pName;
		mValueGetter = pValueGetter;
	}

	public String getName() {
		return mName;
	}

	public Object getValue(final T pItem) {
		return mValueGetter.apply(pItem);
	}

}
