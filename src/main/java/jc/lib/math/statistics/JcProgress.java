package jc.lib.math.statistics;

/** A progress report: where Current stands between Min and Max, with an optional message. */
public class JcProgress<S, I> {

	public final S		Source;
	public final I		Item;
	public final double	Min;
	public final double	Current;
	public final double	Max;
	public final String	Message;

	public JcProgress(final S pSource, final I pItem, final double pMin, final double pCurrent, final double pMax, final String pMessage) {
		Source = pSource;
		Item = pItem;
		Min = pMin;
		Current = pCurrent;
		Max = pMax;
		Message = pMessage;
	}

}
