/*
 * Base class for mouse listeners that want one classified action per click instead of raw events;
 * subclasses implement mouseAction.
 */
package jc.lib.gui.controls;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jc.lib.gui.input.mouse.JcEMouseAction;

/** Hands each click to {@link #mouseAction} as what it amounts to. */
public abstract class JcMouseAdapterABC extends MouseAdapter {

	public enum EJcMouseAdapterAction {
		LCLICK, LDBLCLICK, MCLICK, RCLICK
	}

	@Override
	public void mouseClicked(final MouseEvent pEvent) {
		// The two enums share constant names, so valueOf maps each JcEMouseAction by name; a name
		// missing here would throw IllegalArgumentException.
		final EJcMouseAdapterAction action = EJcMouseAdapterAction.valueOf(JcEMouseAction.of(pEvent).name());
		mouseAction(action, pEvent.getX(), pEvent.getY(), pEvent);
	}

	protected abstract void mouseAction(EJcMouseAdapterAction pAction, int pX, int pY, MouseEvent pMouseEvent);

}
