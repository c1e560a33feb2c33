package jc.lib.aop.lombok.java.lang;

import java.util.function.Consumer;
import java.util.function.Function;

import jc.lib.java.lang.util.JcUValidityChecker;

/**
 * <h1>JcAObject</h1><br>
 * <br>
 * This class provides a bunch of utility methods for objects.<br>
 **/
public final class JcAObject {


	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX    valid-check    XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX


	/**Validity check for any object, returns true if object is valid.*/
	public static boolean ΔisValid(final Object pObject) {
		if (pObject != null)
			return true;
		return false;
	}

	/**
	 * The exact negation of ΔisValid, so it is true only for null.
	 */
	public static boolean ΔisInvalid(final Object pObject) {
		return !ΔisValid(pObject);
	}

	/**Checks if the passed object is valid; if not, it throws a NullPointException.*/
	public static void ΔensureValid(Object pObject) {
		if (!ΔisValid(pObject))
			throw new NullPointerException("Parameter is null!");
	}

	/**Checks if the passed object is valid; if not, it throws a NullPointException with specified message.
	 * But heads up, string concatenation is happening inside of this method, so any string
	 * concatenation done before the parameters are passed will be done before the parameters are evaluated/validated.*/
	public static void ΔensureValid(Object pObject, String pVarName) {
		if (!ΔisValid(pObject))
			throw new NullPointerException("Parameter '" + pVarName + "' is null!");
	}

	/**
	 * Only the array is checked, not its elements: a single null argument gives a one-element
	 * array and returns true, while an empty call returns false.
	 */
	public static boolean ΔisValidArray(Object... pObjects) {
		if (pObjects == null)
			return false;
		if (pObjects.length <= 0)
			return false;
		return true;
	}


	/**Gets an or-chain of parameters (separated by commas) and returns the first parameter
	 * that is valid, otherwise the first that is not null, or null if all parameters are null.*/
	@SuppressWarnings("unchecked")
	@SafeVarargs // Ja, das ist safe!
	public static <T> T Δor(final T pItem, final T... pIfNulls) {
		// Two passes: first the first element JcUValidityChecker accepts, then the first merely
		// non-null one.
		if (JcUValidityChecker.isValid(pItem))
			return pItem;

		if (!JcUValidityChecker.isValid(pIfNulls))
			return null;

		for (final T cur : pIfNulls)
			if (JcUValidityChecker.isValid(cur))
				return cur;
		for (final T cur : pIfNulls)
			if (cur != null)
				return cur;
		return null;
	}

	@SuppressWarnings("unchecked")
	@SafeVarargs // Ja, das ist safe!
	public static <T> T Δdo(final T pItem, final Consumer<T>... pConsumers) {
		// The return value is always null, even after the consumers ran; invalid consumers are
		// skipped.
		if (!JcUValidityChecker.isValid(pItem))
			return null;
		if (!JcUValidityChecker.isValid(pConsumers))
			return null;

		for (final Consumer<T> c : pConsumers)
			if (JcUValidityChecker.isValid(c))
				c.accept(pItem);

		return null;
	}

	/**
	 * A null result is ambiguous: invalid item, invalid function, or the function itself returned
	 * null.
	 */
	public static <T, U> U Δget(final T pItem, final Function<T, U> pFunction) {
		if (!JcUValidityChecker.isValid(pItem))
			return null;
		if (!JcUValidityChecker.isValid(pFunction))
			return null;

		return pFunction.apply(pItem);
	}

	public static String ΔtoString(final Object pObject) {
		if (pObject == null)
			return null;
		return pObject.toString();
	}

	/**Casts the passed object to the given class (instead of the hard coded type!), including some
	 * null-checks. Any operation that fails returns null.*/
	public static <T> T Δas(final Object pItem, final Class<T> pClass) {

		if (pClass == null)
			return null;

		if (pItem == null)
			return null;

		// Tested on the runtime class, so primitive targets such as int.class never match a boxed
		// value and give null.
		if (!pClass.isAssignableFrom(pItem.getClass()))
			return null;

		return pClass.cast(pItem);
	}

	/**
	 * pLambda is not checked; a null lambda with a non-null item throws NullPointerException.
	 */
	public static <T, U> U ΔuseFor(final T pItem, final Function<T, U> pLambda, final U pOther) {
		return ΔisValid(pItem)
				? pLambda.apply(pItem)
				: pOther;
	}

	public static <T, U> U ΔuseFor(final T pItem, final Function<T, U> pLambda) {
		return ΔuseFor(pItem, pLambda, null);
	}


	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX    number-casting    XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX


	/**Casts an object to byte.*/
	public static byte ΔtoByte(final Object pObject, final byte pDefault) {
		// Narrowing wraps instead of clamping: 300 becomes 44 as a byte.
		return toMaxInt(pObject, pDefault).byteValue();
	}

	/**Casts an object to short.*/
	public static short ΔtoShort(final Object pObject, final short pDefault) {
		return toMaxInt(pObject, pDefault).shortValue();
	}

	/**Casts an object to int.*/
	public static int ΔtoInt(final Object pObject, final int pDefault) {
		return toMaxInt(pObject, pDefault).intValue();
	}

	public static long ΔtoLong(final Object pObject, final long pDefault) {
		return toMaxInt(pObject, pDefault);
	}

	public static float ΔtoFloat(final Object pObject, final float pDefault) {
		return toMaxFloat(pObject, pDefault).floatValue();
	}

	public static double ΔtoDouble(final Object pObject, final double pDefault) {
		return toMaxFloat(pObject, pDefault).doubleValue();
	}



	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX    number-reflection-casting    XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX


	/**Tries casting any object into byte. If cast failed, a NullPointerException is thrown.*/
	public static byte ΔtoByteR(final Object pObject) {
		// With a null default an unconvertible input yields null, and unboxing it throws the
		// documented NullPointerException.
		return toMaxIntR(pObject, null).byteValue();
	}

	/**Tries casting any object into short. If cast failed, a NullPointerException is thrown.*/
	public static short ΔtoShortR(final Object pObject) {
		return toMaxIntR(pObject, null).shortValue();
	}

	/**Tries casting any object into int. If cast failed, a NullPointerException is thrown.*/
	public static int ΔtoIntR(final Object pObject) {
		return toMaxIntR(pObject, null).intValue();
	}

	/**Tries casting any object into long. If cast failed, a NullPointerException is thrown.*/
	public static long ΔtoLongR(final Object pObject) {
		// Returning the Long as long unboxes it, so a null result throws NullPointerException
		// here.
		return toMaxIntR(pObject, null);
	}

	/**Tries casting any object into float. If cast failed, a NullPointerException is thrown.*/
	public static float ΔtoFloatR(final Object pObject) {
		return toMaxFloatR(pObject, null).floatValue();
	}

	/**Tries casting any object into double. If cast failed, a NullPointerException is thrown.*/
	public static double ΔtoDoubleR(final Object pObject) {
		return toMaxFloatR(pObject, null).doubleValue();
	}






	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX    util    XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX
	// XXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXXX


	private static Long toMaxInt(final Object pObject, final long pDefault) {
		final Long ret = toMaxIntR(pObject, null);
		return ret != null
				? ret
				: pDefault;
	}

	private static Long toMaxIntR(final Object pObject, final Long pDefault) {
		if (pObject instanceof Long)
			return (Long) pObject;

		// Other Number types go through longValue, so fractions are truncated: 2.9 becomes 2.
		if (pObject instanceof Number)
			return ((Number) pObject).longValue();

		if (pObject instanceof String)
			try {
				// Strings are parsed as whole numbers only; "1.5" falls back to pDefault.
				return Long.valueOf((String) pObject);
			} catch (final Exception e) {
				return pDefault;
			}

		// Any other type, including null, gives pDefault.
		return pDefault;
	}

	private static Double toMaxFloat(final Object pObject, final double pDefault) {
		final Double ret = toMaxFloatR(pObject, null);
		return ret != null
				? ret
				: pDefault;
	}

	private static Double toMaxFloatR(final Object pObject, final Double pDefault) {
		if (pObject instanceof Double)
			return (Double) pObject;

		if (pObject instanceof Number)
			return ((Number) pObject).doubleValue();

		if (pObject instanceof String)
			try {
				// Unlike the integer path, decimal strings such as "1.5" parse here.
				return Double.valueOf((String) pObject);
			} catch (final Exception e) {
				return pDefault;
			}

		return pDefault;
	}



	private JcAObject() {
		// Throws so that even reflective instantiation fails.
		throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
	}

}
