/*
 * Classifies a mouse event as one of four click kinds.
 */
package jc.lib.gui.input.mouse;

import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/** What a mouse event amounts to. */
public enum JcEMouseAction {
	LCLICK, LDBLCLICK, MCLICK, RCLICK;

	public static JcEMouseAction of(final MouseEvent pEvent) {
		// Right wins over middle; anything else counts as left, where a click count of 2 or more,
		// such as 3, gives LDBLCLICK.
		if (SwingUtilities.isRightMouseButton(pEvent)) return RCLICK;
		if (SwingUtilities.isMiddleMouseButton(pEvent)) return MCLICK;
		return pEvent.getClickCount() >= 2 ? LDBLCLICK : LCLICK;
	}
}
