package jc.lib.collection.list;

import java.lang.reflect.Array;
import java.util.ArrayList;

public class JcList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 2785153226306424129L;

	/** The items in a new array of the given component type. */
	@SuppressWarnings("unchecked")
	public T[] toArray(final Class<T> pClass) {
		return toArray((T[]) Array.newInstance(pClass, size()));
	}

}
