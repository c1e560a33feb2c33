/*
 * A popup menu whose entries run a Runnable when chosen, and which opens itself over a component
 * on the platform's popup gesture.
 */
package jc.lib.gui.menu;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public class JcPopupMenu extends JPopupMenu {
	private static final long serialVersionUID = -3384306331282009183L;

	public JcPopupMenu() {}

	public JcPopupMenu(final String pLabel) {
		super(pLabel);
	}

	public JMenuItem addMenuEntry(final String pText, final Runnable pAction) {
		final JMenuItem item = new JMenuItem(pText);
		item.addActionListener(e -> pAction.run());
		add(item);
		return item;
	}

	/** Opens this menu on a right click on the component. */
	public void attachToComponent(final Component pComponent) {
		// Both press and release are checked because platforms differ in which of the two is the
		// popup trigger.
		pComponent.addMouseListener(new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pEvent) {
				showIfTrigger(pEvent);
			}

			@Override
			public void mouseReleased(final MouseEvent pEvent) {
				showIfTrigger(pEvent);
			}
		});
	}

	private void showIfTrigger(final MouseEvent pEvent) {
		// Opens at the click point, relative to the component the event came from.
		if (pEvent.isPopupTrigger()) show(pEvent.getComponent(), pEvent.getX(), pEvent.getY());
	}

}
