package jc.lib.container.iterable;

import java.util.List;

public final class JcUIterable {

	public static boolean isIndexOk(final List<?> pList, final int pIndex) {
		return pList != null && pIndex >= 0 && pIndex < pList.size();
	}

	/** The item at pIndex, or null when the index is out of range. */
	public static <T> T getItemByIndex(final List<T> pList, final int pIndex) {
		return isIndexOk(pList, pIndex) ? pList.get(pIndex) : null;
	}

	private JcUIterable() {}

}
