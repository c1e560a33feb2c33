package jc.lib.gui.window.frame;

import java.awt.Rectangle;

import javax.swing.JFrame;

import jc.lib.session.JcSettings;

/**
 * A frame that comes back at the bounds it had when it was last disposed, saved under its class.
 */
public class JcSavingFrame extends JFrame {
	private static final long serialVersionUID = 5036420925380373722L;

	private static final String BOUNDS = "bounds";

	private final JcSettings mSettings = new JcSettings(getClass());

	public JcSavingFrame() {
		final String[] b = mSettings.loadString(BOUNDS, "").split(",");
		if (b.length == 4) {
			setBounds(Integer.parseInt(b[0]), Integer.parseInt(b[1]), Integer.parseInt(b[2]), Integer.parseInt(b[3]));
		} else {
			setSize(1000, 700);
			setLocationRelativeTo(null);
		}
	}

	@Override
	public void dispose() {
		final Rectangle r = getBounds();
		mSettings.saveString(BOUNDS, r.x + "," + r.y + "," + r.width + "," + r.height);
		super.dispose();
	}

}
