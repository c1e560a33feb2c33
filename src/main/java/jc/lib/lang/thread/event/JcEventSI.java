package jc.lib.lang.thread.event;

import java.util.function.BiConsumer;

/**
 * A {@link JcEvent} that hands its source to each listener beside the item.
 */
public class JcEventSI<S, I> {

	private final S				mSource;
	private final JcEvent<I>	mEvent	= new JcEvent<>();

	public JcEventSI(final S pSource) {
		mSource = pSource;
	}

	public void addListener(final BiConsumer<S, I> pListener) {
		mEvent.addListener(i -> pListener.accept(mSource, i));
	}

	public void trigger(final I pItem) {
		mEvent.trigger(pItem);
	}

}
