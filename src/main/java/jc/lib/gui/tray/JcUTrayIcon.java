package jc.lib.gui.tray;

import java.awt.Image;
import java.awt.TrayIcon;

public final class JcUTrayIcon {

	/** A tray icon that scales the image to the tray's size. */
	public static TrayIcon createTrayIcon(final Image pImage) {
		final TrayIcon icon = new TrayIcon(pImage);
		icon.setImageAutoSize(true);
		return icon;
	}

	private JcUTrayIcon() {}

}
