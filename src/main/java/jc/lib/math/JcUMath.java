package jc.lib.math;

public final class JcUMath {

	/** Maps pValue linearly from pMin..pMax onto pNewMin..pNewMax. */
	public static double scale(final double pMin, final double pValue, final double pMax, final double pNewMin, final double pNewMax) {
		return pNewMin + (pValue - pMin) * (pNewMax - pNewMin) / (pMax - pMin);
	}

	private JcUMath() {}

}
