/*
 * Provides the application frame: a playlist tab, the player panel and a one-line status field
 * stacked vertically. A tray icon's popup menu routes Stop and Play to the player panel's events
 * and Previous and Next to the playlist. A left click on the tray icon toggles visibility and,
 * when an iconified window is shown, restores the last extended state that was not ICONIFIED.
 * dispose() fires EVENT_DISPOSE first so listeners can save state before the tray and the frame
 * are released.
 */
package jc.jnetplayer2.client.gui;

import java.awt.Dimension;
import java.awt.Frame;
import java.awt.TrayIcon;
import java.io.InputStream;

import javax.swing.Box;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

import jc.jnetplayer2.client.gui.panels.PlayerPanel;
import jc.jnetplayer2.client.gui.panels.PlaylistPanel;
import jc.jnetplayer2.client.res.IncludedResources;
import jc.lib.aop.lombok.java.lang.string.JcAString;
import jc.lib.gui.input.mouse.JcEMouseAction;
import jc.lib.gui.layout.JcYLayout;
import jc.lib.gui.menu.JcPopupMenu;
import jc.lib.gui.tray.JcTray;
import jc.lib.gui.tray.JcUTrayIcon;
import jc.lib.gui.window.frame.JcSavingFrame;
import jc.lib.io.images.JcSerializableImage;
import jc.lib.io.images.JcUImage;
import jc.lib.io.resources.JcUResourceManager;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.thread.event.JcEvent;

public class MainWindow extends JcSavingFrame {

	static {
		// JavaFX (JMediaPlayer) runs on GTK 3 only; the look and feel lookup would load GTK 2 first.
		System.setProperty("jdk.gtk.version", "3");
		try {
			// Set in the static initializer so it applies before this class creates any component;
			// on failure the default look and feel stays.
			UIManager.setLookAndFeel(UIManager.getSystemLookAndFeelClassName());
		} catch (final Exception ex) {
		}
	}


	private static final long serialVersionUID = -1324041363030078690L;
	public final JcEvent<MainWindow> EVENT_DISPOSE = new JcEvent<>();
	protected final PlaylistPanel gPanPlayList = new PlaylistPanel();
	protected final PlayerPanel gPanPlayer = new PlayerPanel();
	private final JTextField gTxtStatus;
	private final JcPopupMenu gTrayPopupMenu = new JcPopupMenu();


	/**
	 * Stays null if the icon or tray could not be created; getTray() callers and dispose() check
	 * for null.
	 */
	protected JcTray gTray;
	/**
	 * Starts at 0, which is Frame.NORMAL, until setExtendedState records another state.
	 */
	protected int mLastExtendedState;

	public MainWindow() {
		super();
		// Closing the window therefore calls dispose(), which fires EVENT_DISPOSE.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		setTitle("");

		setLayout(new JcYLayout());
		{
			final JTabbedPane tabs = new JTabbedPane();
			tabs.add(this.gPanPlayList, "Playlist");

			add(tabs);
		}
		add(this.gPanPlayer);
		{
			add(Box.createVerticalStrut(10));
			final Box b = Box.createHorizontalBox();
			b.add(new JLabel("Status: "));
			b.add(this.gTxtStatus = new JTextField("Status"));
			// A width of Short.MAX_VALUE lets the field stretch horizontally in the box while its
			// height stays capped.
			this.gTxtStatus.setPreferredSize(new Dimension(Short.MAX_VALUE, 20));
			this.gTxtStatus.setMaximumSize(new Dimension(Short.MAX_VALUE, 25));
			add(b);
		}


		this.gTrayPopupMenu.addMenuEntry("Exit", () -> dispose());
		this.gTrayPopupMenu.addSeparator();

		// The tray entries fire the same events as the panel buttons, so one set of JNetPlay2
		// listeners handles both.
		this.gTrayPopupMenu.addMenuEntry("Stop", () -> MainWindow.this.gPanPlayer.EVENT_STOP_REQUESTED.trigger(MainWindow.this.gPanPlayer));
		this.gTrayPopupMenu.addMenuEntry("Play", () -> MainWindow.this.gPanPlayer.EVENT_START_REQUESTED.trigger(MainWindow.this.gPanPlayer));
		this.gTrayPopupMenu.addSeparator();
		this.gTrayPopupMenu.addMenuEntry("Previous", () -> MainWindow.this.gPanPlayList.selectPreviousTrack());
		this.gTrayPopupMenu.addMenuEntry("Next", () -> MainWindow.this.gPanPlayList.selectNextTrack());

		try {
			// On any failure here the window gets neither an icon nor a tray, but it is still
			// shown.
			try (final InputStream is = JcUResourceManager.openRelative(IncludedResources.class, "player.png")) {
				final JcSerializableImage img = JcUImage.createImage(is);
				setIconImage(img);
				final TrayIcon ico = JcUTrayIcon.createTrayIcon(img);
				this.gTray = new JcTray(ico);
				this.gTray.setPopUpMenu(this.gTrayPopupMenu);
				this.gTray.EVENT_MOUSE.addListener(p -> gTray_MouseAction(p));
			}
		} catch (final Exception e) {
			e.printStackTrace();
		}
		setVisible(true);
	}



	/**
	 * Only left clicks are handled. Showing the frame again while it is ICONIFIED queues a return
	 * to mLastExtendedState.
	 */
	private void gTray_MouseAction(JcEMouseAction pParam) {
		if (pParam == JcEMouseAction.LCLICK) {
			final boolean isVis = isVisible();
			setVisible(!isVis);
			if (!isVis)
				if (getExtendedState() == Frame.ICONIFIED) {
					SwingUtilities.invokeLater(() -> setExtendedState(this.mLastExtendedState)); //no idea why this works

				}
		}
	}

	@Override
	public void setExtendedState(int pState) {
		// Iconifying is not recorded, so restoring from the tray returns to, for example,
		// maximized rather than minimized.
		if (pState != Frame.ICONIFIED)
			this.mLastExtendedState = pState;
		super.setExtendedState(pState);
	}

	@Override
	public void setTitle(String pTitle) {
		// For "Song" the title becomes "Song - " followed by the default dialog title; when the
		// check rejects pTitle, only the application title is shown.
		super.setTitle((JcAString.ΔisInvalidString(pTitle) ? "" : pTitle + " - ") + JcUApp.getDefaultDialogTitle());
	}

	@Override
	public void dispose() {
		// Listeners run first, while the tray and the frame are still alive.
		this.EVENT_DISPOSE.trigger(this);
		if (this.gTray != null)
			this.gTray.dispose();
		super.dispose();
	}

	public void displayStatus(final String pStatusTxt) {
		this.gTxtStatus.setText(pStatusTxt);
	}

	public PlayerPanel getPlayerPanel() {
		return this.gPanPlayer;
	}

	public PlaylistPanel getPlayListPanel() {
		return this.gPanPlayList;
	}

	public JcTray getTray() {
		return this.gTray;
	}

}
