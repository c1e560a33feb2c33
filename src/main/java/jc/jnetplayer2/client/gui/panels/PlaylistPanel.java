/*
 * A playlist view with a filterable track table, a play queue shown above it, Shuffle and Repeat1
 * boxes, and menus for adding files, rating tracks and queueing the STOP, EXIT and SHUTDOWN
 * control tracks. Every route to a new track (table double-click, queue, history, next-track
 * logic) ends in notifyTrackSelected. That method records mCurrentTrack, logs it in TrackHistory,
 * selects its row and fires EVENT_TRACK_SELECTED. Each change to the playlist contents is followed
 * by filter(), which reapplies the search text, hooks the update listener onto visible tracks and
 * requests their tags. Checkbox states, search text and column order are restored at construction
 * and saved in jcPanel_Close.
 */
package jc.jnetplayer2.client.gui.panels;

import java.awt.Dimension;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;

import javax.swing.Box;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.event.TableModelEvent;

import jc.jnetplayer2.client.playlist.Playlist;
import jc.jnetplayer2.client.playlist.PlaylistManager;
import jc.jnetplayer2.client.track.Mp3TagLoader;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.TrackHistory;
import jc.jnetplayer2.client.track.TrackInfoManager;
import jc.jnetplayer2.client.track.TrackLoadBalancer;
import jc.lib.collection.list.JcList;
import jc.lib.container.collection.JcLinkedList;
import jc.lib.gui.JcUGui;
import jc.lib.gui.controls.GJcLabel;
import jc.lib.gui.controls.JcButton;
import jc.lib.gui.controls.JcMouseAdapterABC;
import jc.lib.gui.controls.list.GJcList;
import jc.lib.gui.controls.table.JcCTable;
import jc.lib.gui.controls.tagvalue.TagValue;
import jc.lib.gui.input.mouse.JcEMouseAction;
import jc.lib.gui.layout.GL;
import jc.lib.gui.layout.JcELayout;
import jc.lib.gui.menu.JcPopupMenu;
import jc.lib.gui.panel.JcCPanel;
import jc.lib.gui.window.dialog.JcUDialog;
import jc.lib.gui.window.dialog.files.JcFileChooser;
import jc.lib.io.files.finder.JcFileFinder;
import jc.lib.java.environment.JcEnvironmentDesktop;
import jc.lib.lang.thread.event.JcEventSI;
import jc.lib.lang.variable.JcVariable;
import jc.lib.session.JcSettings;

public final class PlaylistPanel extends JcCPanel {
	private static final long			serialVersionUID		= 7636919859395665194L;

	/**
	 * Settings key for the last chosen location; all three add actions read it as the chooser's
	 * start point and overwrite it.
	 */
	private static final String			LASTDIR				= "lastdir";
	/**
	 * Title of the playlist that getPlaylist looks up, or creates, when no playlist has been set.
	 */
	private static final String			DEFAULT_PLAYLIST_NAME  = "default";

	public final JcEventSI<PlaylistPanel, Track>	EVENT_TRACK_SELECTED	= new JcEventSI<>(this);
	private final JcSettings					   mSettings				= new JcSettings(this.getClass());
	/**
	 * Tracks that play before the table order. This list backs gLstQueuedSongs, so adding or
	 * removing items here changes what the list shows.
	 */
	protected final JcLinkedList<Track>			mQueuedTracks			= new JcLinkedList<>();

	/**
	 * Stays null until getPlaylist or setPlayList assigns it.
	 */
	private volatile Playlist					  mPlaylist			= null;
	/**
	 * The last track passed to notifyTrackSelected, possibly null. selectNextTrack removes it from
	 * the queue before choosing the next track.
	 */
	private Track									  mCurrentTrack;

	protected final JcCTable<Track>		 gTabTracks			= new JcCTable<>();
	protected final GJcList<Track>		gLstQueuedSongs		= new GJcList<>(this.mQueuedTracks);
	private final JCheckBox				 gChkShuffle			= new JCheckBox("Shuffle");
	private final JCheckBox				 gChkRepeat1			= new JCheckBox("Repeat1");
	protected final TagValue					   gTxtFilter			= new TagValue("Search:", a -> this.gTxtFilter_action());
	private final JcPopupMenu				 gMnuMain				= new JcPopupMenu();

	public PlaylistPanel () {
		super(null, JcELayout.BORDER);

		this.EVENT_PANEL_CLOSING.addListener(e -> this.jcPanel_Close());

		{
			final Box y = Box.createVerticalBox();
			this.add(y);
			{
				final Box x = Box.createHorizontalBox();
				y.add(x);

				x.add(this.gChkShuffle);
				this.gChkShuffle.setName("chkShuffle");
				// Each checkbox is named before mSettings.load restores its saved state, which
				// defaults to unchecked. jcPanel_Close writes the state back.
				this.mSettings.load(this.gChkShuffle, false);
				x.add(this.gChkRepeat1);
				this.gChkRepeat1.setName("chkRepeat1");
				this.mSettings.load(this.gChkRepeat1, false);
				x.add(Box.createHorizontalGlue());
				x.add(this.gTxtFilter);
				this.mSettings.load(this, this.gTxtFilter, "");
				// Empties the search text and reapplies the filter in one click.
				x.add(new GJcLabel("X", a -> {
					this.gTxtFilter.setText("");
					this.gTxtFilter_action();
				}));
				x.add(Box.createHorizontalGlue());
				{
					final JcPopupMenu menu = new JcPopupMenu();
					menu.addMenuEntry("Add Files...", () -> this.menuAddFiles_Click());
					menu.addMenuEntry("Add Directory...", () -> this.menuAddDir_Click());
					menu.addMenuEntry("Add Subdirectories...", () -> this.menuAddSubDirs_Click());
					// The menu opens at offset 10,10 inside the button that was clicked.
					final JcButton button = new JcButton("Add...", a -> menu.show((JComponent) a.getSource(), 10, 10));
					menu.attachToComponent(button);
					x.add(button);
				}
				x.add(new JcButton("Save", a -> {
					PlaylistManager.savePlaylists();
				}));
				x.add(new JcButton("Remove", a -> this.gBtnRemoveTracks_Click()));

				// The queue list is visible only while it holds at least one item. This listener
				// recomputes that on every change to the backing list.
				this.gLstQueuedSongs.getBackingList().addListener((p, o, l) -> this.gLstQueuedSongs.setVisible(this.mQueuedTracks.getItemCount() > 0));
				this.gLstQueuedSongs.addMouseListener(new JcMouseAdapterABC() {
					@Override
					protected void mouseAction (EJcMouseAdapterAction pAction, int pX, int pY, MouseEvent pMouseEvent) {
						if (pAction == EJcMouseAdapterAction.LDBLCLICK) {
							PlaylistPanel.this.gLstQueue_DblClick();
						}
					}
				});
				this.gLstQueuedSongs.setMinimumSize(new Dimension(10, 10));
				// The preferred height is Short.MAX_VALUE / 4, which is 8191, so the queue takes a
				// smaller share of the vertical box than the table.
				this.gLstQueuedSongs.setPreferredSize(new Dimension(Short.MAX_VALUE, Short.MAX_VALUE / 4));
				// Starts hidden because the queue starts empty; the listener above shows it once
				// items arrive.
				this.gLstQueuedSongs.setVisible(false);
				{
					final JcPopupMenu menu = new JcPopupMenu("QM");
					menu.addMenuEntry("Re-add to queue", () -> this.mQueuedTracks.addItems(this.gLstQueuedSongs.getSelectedItems()));
					menu.addSeparator();
					// Control tracks are queued like songs and recognised by identity in
					// gLstQueue_DblClick when they reach the head.
					menu.addMenuEntry("Add STOP to queue", () -> this.mQueuedTracks.addItems(Track.STOP_TRACK));
					menu.addMenuEntry("Add EXIT to queue", () -> this.mQueuedTracks.addItems(Track.EXIT_TRACK));
					menu.addMenuEntry("Add SHUTDOWN to queue", () -> this.mQueuedTracks.addItems(Track.SHUTDOWN_TRACK));
					menu.addSeparator();
					menu.addMenuEntry("Remove from queue", () -> this.gLstQueuedSongs.removeSelectedItems());
					menu.addMenuEntry("Clear queue", () -> this.mQueuedTracks.removeAllItems());
					menu.attachToComponent(this.gLstQueuedSongs);
				}
				y.add(this.gLstQueuedSongs);

				this.gMnuMain.addMenuEntry("Add to queue", () -> this.mQueuedTracks.addItems(this.gTabTracks.getSelectedItems()));
				// Puts the selection at the front of the queue instead of the end.
				this.gMnuMain.addMenuEntry("Play next", () -> this.mQueuedTracks.addItemsFirst(this.gTabTracks.getSelectedItems()));
				this.gMnuMain.addSeparator();
				this.gMnuMain.addMenuEntry("Add STOP to queue", () -> this.mQueuedTracks.addItems(Track.STOP_TRACK));
				this.gMnuMain.addMenuEntry("Add EXIT to queue", () -> this.mQueuedTracks.addItems(Track.EXIT_TRACK));
				this.gMnuMain.addMenuEntry("Add SHUTDOWN to queue", () -> this.mQueuedTracks.addItems(Track.SHUTDOWN_TRACK));
				this.gMnuMain.addSeparator();
				this.gMnuMain.addMenuEntry("+1 stars", () -> this.changeTrackStars(this.gTabTracks.getSelectedItems(), 1));
				this.gMnuMain.addMenuEntry("-1 stars", () -> this.changeTrackStars(this.gTabTracks.getSelectedItems(), -1));
				this.gMnuMain.addSeparator();
				this.gMnuMain.addMenuEntry("Open file in browser", () -> this.gMnuOpenFileInBrowser());
				this.gMnuMain.addMenuEntry("Remove all missing file links", () -> this.gMnuRemoveMissingFileLinks());

				// The same key is used to restore the order now and to save it in jcPanel_Close.
				this.gTabTracks.setColumnOrderKey			("main-list");
				this.gTabTracks.restoreColumnOrder();
				this.gTabTracks.addMouseListener(new MouseAdapter() { @Override public void mousePressed (MouseEvent me) { PlaylistPanel.this.gTabTracks_MousePressed(me); } });
				this.gTabTracks.setFillsViewportHeight			(true);

				final JScrollPane sp = new JScrollPane(this.gTabTracks);
				sp.setPreferredSize(GL.MAX_DIM);
				y.add(sp);
			}
		}

		// initialize playlist
		getPlaylist();

		this.gTxtFilter_action();

	}

	/**
	 * A left double-click plays the selected row, a right click opens the main menu at the mouse
	 * position, and any other action is ignored.
	 */
	protected void gTabTracks_MousePressed (final MouseEvent me) {
		final JcEMouseAction ma = JcEMouseAction.of(me);
		switch (ma) {
		case LDBLCLICK -> this.notifyTrackSelected(this.gTabTracks.getSelectedItem());
		case RCLICK -> this.gMnuMain.show(this.gTabTracks, me.getX(), me.getY());
		default -> {}
		}
	}

	/**
	 * Tracks without a file are kept; only those whose file no longer exists on disk are removed.
	 * They are collected first and removed in one call, so the list is not changed while it is
	 * being iterated.
	 */
	private void gMnuRemoveMissingFileLinks () {
		final ArrayList<Track> items = this.getPlaylist().getItems();
		final ArrayList<Track> toRemove = new ArrayList<>();
		for (final Track track : items) {
			final File file = track.getFile();
			if (file == null) {
				continue;
			}
			if (file.exists()) {
				continue;
			}
			toRemove.add(track);
		}
		this.getPlaylist().removeTracks(toRemove);
		this.filter();
		JcUDialog.showMessage(this, "Removed " + toRemove.size() + " dead file links.");
	}


	/**
	 * With no row selected nothing happens. An IOException is printed and also shown in a dialog.
	 */
	private void gMnuOpenFileInBrowser () {
		try {
			final Track item = this.gTabTracks.getSelectedItem();
			if (item == null) {
				return;
			}
			JcEnvironmentDesktop.showInFileExplorer(item.getFile());
		} catch (final IOException e) {
			e.printStackTrace();
			JcUDialog.showError(this, e);
		}
	}

	/**
	 * TrackHistory.getPrevious may give null; notifyTrackSelected still fires the event in that
	 * case.
	 */
	public void selectPreviousTrack () {
		this.notifyTrackSelected(TrackHistory.getPrevious());
	}

	/**
	 * Precedence: the queue head first, then a replay of the selected row under Repeat1, then
	 * forward history, then a random or the following visible row.
	 */
	public void selectNextTrack () {
		// Drops the track that just played, so a queued track is not picked again.
		this.mQueuedTracks.removeItem(this.mCurrentTrack);

		if (this.mQueuedTracks.getItemCount() > 0) {
			// The head goes through the double-click path, so a STOP, EXIT or SHUTDOWN entry acts
			// when it is reached.
			this.gLstQueuedSongs.setSelectedIndex(0);
			this.gLstQueue_DblClick();
		} else if (this.gChkRepeat1.isSelected()) {
			this.gTabTracks_DblClick();
		} else {
			if (TrackHistory.hasMore()) {
				this.notifyTrackSelected(TrackHistory.getNext());
			} else {
				int index = 0;
				final ArrayList<Track> visibleTracks = this.gTabTracks.getVisibleItems();
				if (visibleTracks.isEmpty()) {
					return;
				}
				if (this.gChkShuffle.isSelected()) {
					// Math.random is below 1, so the index falls in 0 to size-1.
					index = (int) (Math.random() * visibleTracks.size());
				} else {
					// Wraps to the top. With 5 visible rows and row 4 selected, (4+1)%5 gives 0.
					// With no selection the row is -1, which also gives 0.
					index = (this.gTabTracks.getSelectedRow() + 1) % visibleTracks.size();
				}
				if (index >= visibleTracks.size()) {
					return;
				}
				this.gTabTracks.setRowSelectionInterval(index, index);
				this.gTabTracks.scrollToVisible(index, 0);
				this.gTabTracks_DblClick();
			}
		}
	}

	/**
	 * A null argument leaves the current playlist in place. The playlist itself becomes the
	 * table's data model.
	 */
	public void setPlayList (Playlist pPlaylist) {
		if (pPlaylist == null) return;
		this.mPlaylist = pPlaylist;
		this.gTabTracks.setDataModel(this.mPlaylist);
		this.filter();
	}

	public Playlist getPlaylist () {
		if ( this.mPlaylist == null ) {
			Playlist pl = PlaylistManager.getPlaylistByTitle(DEFAULT_PLAYLIST_NAME);
			if (pl == null) {
				pl = PlaylistManager.createPlaylist(DEFAULT_PLAYLIST_NAME);
			}
			this.setPlayList(pl);
		}
		return this.mPlaylist;
	}

	protected void gTxtFilter_action () {
		this.filter();

	}

	protected void gBtnRemoveTracks_Click () {
		this.getPlaylist().removeTracks(this.gTabTracks.getSelectedItems());
		this.filter();
	}


	/**
	 * The first chosen file's absolute path, not its folder, is stored as the next start location.
	 * Exceptions are handled by JcUGui.runCatch.
	 */
	protected void menuAddFiles_Click () { JcUGui.runCatch(this, ()->{
		final File[] files = JcFileChooser.getFiles(this.mSettings.loadString(LASTDIR, null));
		if (files == null || files.length < 1) return;
		this.mSettings.saveString(LASTDIR, files[0].getAbsolutePath());

		this.getPlaylist().addTracks(Track.createTracks(files));
		this.filter();
	});}


	protected void menuAddDir_Click (){ JcUGui.runCatch(this, ()->{
		final File dir = JcFileChooser.getDirectory(this.mSettings.loadString(LASTDIR, null));
		if (dir == null) return;
		this.mSettings.saveString(LASTDIR, dir.getAbsolutePath());
		// listFiles only returns the directory's direct entries; it does not descend into
		// subfolders.
		final File[] files = dir.listFiles();

		this.getPlaylist().addTracks(Track.createTracks(files));
		this.filter();
	});}

	protected void menuAddSubDirs_Click (){ JcUGui.runCatch(this, ()->{
		final File dir = JcFileChooser.getDirectory(this.mSettings.loadString(LASTDIR, null));
		if (dir == null) return;
		this.mSettings.saveString(LASTDIR, dir.getAbsolutePath());
		// The true argument makes the search recursive. Arrays.sort orders File objects by
		// pathname, so tracks are added in path order.
		final JcList<File> files = JcFileFinder.findInDir(dir, true);
		final File[] fileArr = files.toArray(File.class);
		Arrays.sort(fileArr);
		this.getPlaylist().addTracks(Track.createTracks(fileArr));
		this.filter();
	});}




	/**
	 * STOP removes one STOP entry from the queue and selects nothing, so playback does not move
	 * on. EXIT ends the JVM with status 0. SHUTDOWN runs the system shutdown command. Anything
	 * else, including null, is passed to notifyTrackSelected.
	 */
	protected void gLstQueue_DblClick () {
		final Track t = this.gLstQueuedSongs.getSelectedItem();
		if ( t == Track.STOP_TRACK ) {
			this.gLstQueuedSongs.getBackingList().remove(Track.STOP_TRACK);
		} else if ( t == Track.EXIT_TRACK ){
			System.exit(0);
		} else if ( t == Track.SHUTDOWN_TRACK ){
			try {
				Runtime.getRuntime().exec("shutdown -s");
			} catch (final IOException e) {
				e.printStackTrace();
				JcUDialog.showError(this, e);
			}
		} else {
			this.notifyTrackSelected(t);
		}
	}


	protected void gTabTracks_DblClick () {
		final Track t = this.gTabTracks.getSelectedItem();
		this.notifyTrackSelected(t);
	}

	/**
	 * Each track's star count changes by pAmount with no bound applied here. Firing EVENT_UPDATE
	 * lets the registered listener refresh that track's row.
	 */
	private void changeTrackStars (final List<Track> pSelectedItems, final int pAmount) {
		for (final Track t : pSelectedItems) {
			final JcVariable s = TrackInfoManager.getExtendedTrackInfo(t).mStars;
			s.set(s.getInt() + pAmount);
			t.EVENT_UPDATE.trigger(t);
		}
	}

	/**
	 * A null track skips registration, history and row selection, but still fires
	 * EVENT_TRACK_SELECTED with null and still feeds the load balancer.
	 */
	protected void notifyTrackSelected (final Track pTrack) {
		this.mCurrentTrack =pTrack ;
		if (this.mCurrentTrack != null) {
			this.registerWithTrack(this.mCurrentTrack);
			TrackHistory.playing(this.mCurrentTrack);
			// Uses the row index after filtering, so a track hidden by the search is not selected.
			final int index = this.gTabTracks.getViewIndexOfVisibleItem(this.mCurrentTrack);
			if ( index >= 0) { // if track is not found, index will be -1
				this.gTabTracks.setRowSelectionInterval(index, index);
				this.gTabTracks.scrollToVisible(index, 0);
			}
		}
		this.EVENT_TRACK_SELECTED.trigger(this.mCurrentTrack);
		// Hands over the whole unfiltered list, not just the visible rows, on every selection.
		TrackLoadBalancer.addTracks(this.gTabTracks.getUnfilteredItems());
	}


	@Override
	protected void jcPanel_Close () {
		// Persists each piece of state before the superclass close runs.
		this.mSettings.save(this.gChkShuffle);
		this.mSettings.save(this.gChkRepeat1);
		this.mSettings.save(this, this.gTxtFilter);
		this.gTabTracks.saveColumnOrder();
		super.jcPanel_Close();
	}


	/**
	 * Reapplies the current search text, then registers the update listener and requests tags only
	 * for the rows left visible.
	 */
	private void filter () {
		this.gTabTracks.setFilter_SimpleUserRegEx(this.gTxtFilter.getText(), true);
		for (final Track t : this.gTabTracks.getVisibleItems()) {
			this.registerWithTrack(t);
		}
		Mp3TagLoader.loadTracks(this.gTabTracks.getVisibleItems());
	}

	/**
	 * The row index is looked up when the event fires, not at registration, so it follows later
	 * reordering. A track no longer in the playlist gives -1. The one listener is added to each
	 * track once, however often the track is registered.
	 */
	private final Consumer<Track> mTrackUpdateListener = pTrack -> {
		final int index = this.getPlaylist().getItems().indexOf(pTrack);
		// Fires an update event for that one row on the playlist, which is also the table's model.
		final TableModelEvent e = new TableModelEvent(this.getPlaylist(), index);
		this.getPlaylist().fireTableChanged(e);
	};
	private void registerWithTrack (final Track pTrack) {
		if (pTrack != null) {
			pTrack.EVENT_UPDATE.addListener(this.mTrackUpdateListener);
		}
	}

	/**
	 * Extends IOException, so code that catches IOException also catches it. Its message is fixed.
	 */
	public static class PlaylistDirNotLocatedException extends IOException {
		private static final long serialVersionUID = -543578822210632859L;
		public PlaylistDirNotLocatedException() { super("Playlist could not be located!"); }
	}

}
