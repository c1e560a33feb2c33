package jc.lib.gui.panel;

import java.awt.BorderLayout;
import java.awt.Window;
import java.awt.event.HierarchyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import jc.lib.gui.layout.JcELayout;
import jc.lib.lang.thread.event.JcEvent;

/**
 * A panel with an optional titled border. EVENT_PANEL_CLOSING fires once, when the window it sits
 * in is closed or disposed.
 */
public class JcCPanel extends JPanel {
	private static final long serialVersionUID = -6361457329185843047L;

	public final JcEvent<JcCPanel>	EVENT_PANEL_CLOSING	= new JcEvent<>();
	private Window					mWindow;
	private boolean					mClosed;

	public JcCPanel(final String pTitle, final JcELayout pLayout) {
		setLayout(pLayout == JcELayout.X ? new BoxLayout(this, BoxLayout.X_AXIS) : new BorderLayout());
		if (pTitle != null) setBorder(BorderFactory.createTitledBorder(pTitle));
		addHierarchyListener(e -> {
			if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) watchWindow();
		});
	}

	private void watchWindow() {
		final Window window = SwingUtilities.getWindowAncestor(this);
		if (window == null || window == mWindow) return;
		mWindow = window;
		window.addWindowListener(new WindowAdapter() {
			@Override
			public void windowClosed(final WindowEvent pEvent) {
				if (mClosed) return;
				mClosed = true;
				EVENT_PANEL_CLOSING.trigger(JcCPanel.this);
			}
		});
	}

	/** Called by subclasses as their window closes; here it does nothing more. */
	protected void jcPanel_Close() {}

}
