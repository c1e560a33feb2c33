package jc.lib.lang;

public final class JcUEnum {

	/** The constant with the given ordinal; an ordinal out of range throws. */
	public static <E extends Enum<E>> E resolve(final Class<E> pClass, final int pOrdinal) {
		return pClass.getEnumConstants()[pOrdinal];
	}

	private JcUEnum() {}

}
