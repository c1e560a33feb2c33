package jc.lib.gui.tray;

import java.awt.AWTException;
import java.awt.SystemTray;
import java.awt.TrayIcon;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import jc.lib.gui.input.mouse.JcEMouseAction;
import jc.lib.gui.menu.JcPopupMenu;
import jc.lib.lang.thread.event.JcEvent;

/**
 * An icon in the system tray. A right click opens its popup menu; every click reaches EVENT_MOUSE.
 * Without a system tray the constructor throws.
 */
public class JcTray {

	public final JcEvent<JcEMouseAction>	EVENT_MOUSE	= new JcEvent<>();
	private final TrayIcon					mIcon;
	private JcPopupMenu						mMenu;

	public JcTray(final TrayIcon pIcon) throws AWTException {
		mIcon = pIcon;
		mIcon.addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent pEvent) {
				EVENT_MOUSE.trigger(JcEMouseAction.of(pEvent));
			}

			@Override
			public void mousePressed(final MouseEvent pEvent) {
				showMenu(pEvent);
			}

			@Override
			public void mouseReleased(final MouseEvent pEvent) {
				showMenu(pEvent);
			}
		});
		SystemTray.getSystemTray().add(mIcon);
	}

	/** Tray mouse events carry screen coordinates, so the menu opens right there. */
	private void showMenu(final MouseEvent pEvent) {
		if (mMenu == null || !pEvent.isPopupTrigger()) return;
		mMenu.setInvoker(mMenu);
		mMenu.setLocation(pEvent.getX(), pEvent.getY());
		mMenu.setVisible(true);
	}

	public void setPopUpMenu(final JcPopupMenu pMenu) {
		mMenu = pMenu;
	}

	public TrayIcon getIcon() {
		return mIcon;
	}

	public void dispose() {
		SystemTray.getSystemTray().remove(mIcon);
	}

}
