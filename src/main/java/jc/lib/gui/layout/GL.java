/*
 * Holds small Swing layout helpers.
 */
package jc.lib.gui.layout;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Box;

/** Layout helpers. */
public final class GL {

	/**
	 * Short.MAX_VALUE on both axes, big enough for a component to stretch freely.
	 */
	public static final Dimension MAX_DIM = new Dimension(Short.MAX_VALUE, Short.MAX_VALUE);

	public static Component xstrut(final int pWidth) {
		return Box.createHorizontalStrut(pWidth);
	}

	private GL() {}

}
