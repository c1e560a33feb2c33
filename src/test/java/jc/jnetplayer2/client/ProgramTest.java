/*
 * Takes the player through a user's jobs in a fixed order on one shared started program, each test
 * building on the playlist, queue and settings that earlier tests left. Helpers find showing Swing
 * components by type, act on them on the event thread, and read results from the Playlist model.
 * Playback is watched through each tracked track's update event. A start puts the track on sStarts
 * and then blocks the thread that fired it on sRelease, so a test sees which track started and has
 * to release it, or stop and release it, before playback goes on.
 */
package jc.jnetplayer2.client;

import static jc.jnetplayer2.client.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.SystemTray;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelListener;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

import jc.jnetplayer2.client.gui.MainWindow;
import jc.jnetplayer2.client.playlist.Playlist;
import jc.jnetplayer2.client.playlist.PlaylistManager;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.TrackCacheState;
import jc.jnetplayer2.client.track.TrackLoadBalancer;
import jc.jnetplayer2.client.track.VolumeManager;
import jc.lib.gui.controls.GJcLabel;
import jc.lib.gui.controls.JcCScrollBar;
import jc.lib.gui.controls.table.JcCTable;
import jc.lib.gui.controls.tagvalue.TagValue;
import jc.lib.math.statistics.JcProgress;
import jc.lib.session.JcSettings;

/** The jobs on the started program, in the order a user takes them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ProgramTest {

	/**
	 * The shared main window, set once before all tests.
	 */
	static MainWindow										sWindow;
	/** Tracks as they start playing; each start holds its player until released. */
	static final LinkedBlockingQueue<Track>					sStarts		= new LinkedBlockingQueue<>();
	/**
	 * Starts with no permits; each release lets one blocked start listener return.
	 */
	static final Semaphore									sRelease	= new Semaphore(0);
	/**
	 * Watched tracks mapped to their last seen playing state. Keys are compared by identity, and
	 * the map is synchronized because updates fire off the test thread.
	 */
	static final Map<Track, Boolean>						sWatched	= Collections.synchronizedMap(new IdentityHashMap<>());

	@BeforeAll
	static void start() throws Exception {
		// Program.start starts the player only once and returns the same window on later calls.
		sWindow = Program.start();
	}

	@SuppressWarnings("unchecked")
	static JcCTable<Track> table() {
		return find(JcCTable.class, t -> true);
	}

	static Playlist playlist() {
		// The model holds every track, while the table may show only the filtered rows.
		return (Playlist) table().getModel();
	}

	/** The track of that file name, watched for starts. */
	static Track track(final String pName) {
		// Throws when no track has that name; with duplicates the first wins.
		final Track t = playlist().getItems().stream().filter(x -> x.getFile().getName().equals(pName)).findFirst().orElseThrow();
		// putIfAbsent gives null only on the first call for a track, so each track gets a single
		// listener.
		if (sWatched.putIfAbsent(t, false) == null) t.EVENT_UPDATE.addListener(x -> {
			// put gives the previous state, so only a change from not playing to playing counts as
			// a start; for example, false then true goes on, while true then true, or any stop,
			// returns.
			if (Boolean.valueOf(x.isPlaying()).equals(sWatched.put(x, x.isPlaying())) || !x.isPlaying()) return;
			sStarts.add(x);
			// Holds the player's thread at the start of the track until a test releases a permit.
			sRelease.acquireUninterruptibly();
		});
		return t;
	}

	static Object cell(final Track pTrack, final String pColumn) {
		final Playlist p = playlist();
		for (int c = 0; c < p.getColumnCount(); c++)
			if (p.getColumnName(c).equals(pColumn)) return p.getValueAt(p.getItems().indexOf(pTrack), c);
		throw new IllegalArgumentException(pColumn);
	}

	static Track nextStart() throws InterruptedException {
		// Gives null when no start comes within 20 seconds.
		return sStarts.poll(20, TimeUnit.SECONDS);
	}

	static String status() {
		// The status is the one text field outside any TagValue; the search field sits inside one.
		return find(JTextField.class, f -> SwingUtilities.getAncestorOfClass(TagValue.class, f) == null).getText();
	}

	static void edt(final Runnable pRun) throws Exception {
		SwingUtilities.invokeAndWait(pRun);
	}

	static void mouse(final Component pComp, final int pId, final int pButton, final int pX, final int pY, final int pCount) throws Exception {
		// Only buttons 1 and 3 are used, and any button other than 1 gets the button 3 mask; a
		// right press sets the popup flag, so it opens a context menu.
		final int mask = pButton == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK : InputEvent.BUTTON3_DOWN_MASK;
		edt(() -> pComp.dispatchEvent(new MouseEvent(pComp, pId, System.currentTimeMillis(), mask, pX, pY, pCount, pButton == MouseEvent.BUTTON3, pButton)));
	}

	static void doubleClick(final Track pTrack) throws Exception {
		// The row is the view row, because filtering moves tracks; a press 3 pixels into it with a
		// click count of 2 reads as a double click.
		final int row = table().getViewIndexOfVisibleItem(pTrack);
		mouse(table(), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, 5, table().getCellRect(row, 0, true).y + 3, 2);
	}

	static void select(final Track... pTracks) throws Exception {
		edt(() -> {
			// Clears first, so only the given tracks end up selected.
			table().clearSelection();
			for (final Track t : pTracks) {
				final int row = table().getViewIndexOfVisibleItem(t);
				table().addRowSelectionInterval(row, row);
			}
		});
	}

	/** Selects the rows of the tracks and opens the table's context menu. */
	static void contextMenu(final Track... pTracks) throws Exception {
		select(pTracks);
		// The press only has to fall on the table; the menu then acts on the rows selected just
		// before.
		mouse(table(), MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 5, 5, 1);
	}

	/** Stops the held player, then lets it go on. */
	static void stopHeld() throws Exception {
		click("||");
		// Waits for the stop before the release, so the resumed thread does not play on.
		waitFor(() -> status().equals("Stopped."));
		sRelease.release();
	}

	static void search(final String pText) throws Exception {
		final JTextField f = find(JTextField.class, x -> SwingUtilities.getAncestorOfClass(TagValue.class, x) != null);
		edt(() -> {
			f.setText(pText);
			// The action event applies the filter at once, as Enter would.
			f.postActionEvent();
		});
	}

	@Test @Order(1)
	void startShowsWindowTrayAndRemembersThePlaylistFolder() {
		// The first start asked for a playlist folder and was answered with PLAYLISTS, which has
		// to be saved and still exist.
		assertTrue(sFirstMessage.contains("location for storing the playlists"), sFirstMessage);
		assertEquals(PLAYLISTS, new JcSettings(PlaylistManager.class).loadFile("playlistDir", true));
		assertTrue(sWindow.isShowing());
		assertEquals("JNetPlay 2.1.3", sWindow.getTitle());
		for (final String b : new String[] { "Add...", "Save", "Remove", "<<", "||", ">", ">>" })
			assertNotNull(find(AbstractButton.class, x -> b.equals(x.getText())), b);
		assertNotNull(find(JCheckBox.class, x -> "Repeat1".equals(x.getText())));
		// The program's icon has to be the first one in the system tray.
		assertSame(SystemTray.getSystemTray().getTrayIcons()[0], sWindow.getTray().getIcon());
	}

	@Test @Order(2)
	void addFilesDirectoryAndSubdirectoriesWithoutDuplicates() throws Exception {
		click("Add...");
		click("Add Files...");
		answerChooser(new File(MUSIC, "01 first.mp3"), new File(MUSIC, "02 second.mp3"));
		waitFor(() -> table().getRowCount() == 2);
		click("Add...");
		click("Add Directory...");
		// The chooser opens where the last files came from, MUSIC.
		assertEquals(MUSIC, answerChooser(MUSIC));
		// Adding MUSIC itself adds only its one new file, the tune: the two listed files are not
		// added again and sub is not entered, so the count goes from 2 to 3.
		waitFor(() -> table().getRowCount() == 3);
		click("Add...");
		click("Add Subdirectories...");
		assertEquals(MUSIC, answerChooser(MUSIC));
		// Subdirectories adds sub/deep.mp3, so the count goes from 3 to 4.
		waitFor(() -> table().getRowCount() == 4);
		assertEquals(List.of("01 first.mp3", "02 second.mp3", "the band - a tune.mp3", "deep.mp3"), playlist().getItems().stream().map(t -> t.getFile().getName()).toList());
	}

	@Test @Order(3)
	void tagsFillTheColumnsWithTheFileNameAsFallback() throws Exception {
		final Track first = track("01 first.mp3"), tune = track("the band - a tune.mp3"), deep = track("deep.mp3");
		// Tags are read in the background, so this waits until the title and artist appear.
		waitFor(() -> "First Song".equals(cell(first, "Title")) && "Other".equals(cell(deep, "Artist")));
		assertEquals(List.of("Tester", "Album One", 1), List.of(cell(first, "Artist"), cell(first, "Album"), cell(first, "TrackNo")));
		assertEquals(List.of("Deep", 7), List.of(cell(deep, "Title"), cell(deep, "TrackNo")));
		// Without tags, the artist comes from the file name before " - ", capitalized, and TrackNo
		// stays empty.
		assertEquals("The Band", cell(tune, "Artist"));
		assertNull(cell(tune, "TrackNo"));
	}

	@Test @Order(4)
	void searchKeepsMatchingRowsForPlayingAndXShowsAllAgain() throws Exception {
		// Wildcards and case folding: T*NE keeps only the tune, and d?EP keeps only deep.
		search("T*NE");
		final Track tune = track("the band - a tune.mp3");
		assertEquals(List.of(tune), table().getVisibleItems());
		select(tune);
		click(">>"); // the next row wraps among the rows shown
		assertSame(tune, nextStart());
		stopHeld();
		search("d?EP");
		assertEquals(List.of(track("deep.mp3")), table().getVisibleItems());
		final GJcLabel x = find(GJcLabel.class, l -> true);
		// Clicking the label's listeners clears the search, so all four rows show again.
		for (final MouseListener l : x.getMouseListeners())
			l.mouseClicked(new MouseEvent(x, MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
		assertEquals(4, table().getVisibleItems().size());
		// a track's update redraws its row once, however often the rows were filtered
		final Track deep = track("deep.mp3");
		// An array, so that the lambda can count.
		final int[] updates = { 0 };
		final TableModelListener count = e -> updates[0]++;
		edt(() -> {
			playlist().addTableModelListener(count);
			deep.EVENT_UPDATE.trigger(deep);
			playlist().removeTableModelListener(count);
		});
		assertEquals(1, updates[0]);
	}

	@Test @Order(5)
	void doubleClickPlaysTheTrackThenTheNextRowAndStopHalts() throws Exception {
		final Track first = track("01 first.mp3"), second = track("02 second.mp3");
		track("the band - a tune.mp3");
		track("deep.mp3");
		doubleClick(first);
		// Releasing the first start lets it play to its end and go on to the next row, second.
		assertSame(first, nextStart());
		sRelease.release();
		assertSame(second, nextStart());
		// The title shows the playing track's title, artist and album.
		assertTrue(sWindow.getTitle().startsWith("Second Song (Tester: Album One) - "), sWindow.getTitle());
		assertEquals("Playing: " + second, sWindow.getTray().getIcon().getToolTip());
		assertEquals("0:03", cell(first, "Duration").toString());
		// The position bar has moved past zero.
		assertTrue(find(JcCScrollBar.class, b -> true).getNormalizedLimitedValue() > 0);
		stopHeld();
		// After the stop, no other track starts within 2 seconds.
		assertNull(sStarts.poll(2, TimeUnit.SECONDS));
		// preloaded into RAM in the background after the selection
		waitFor(() -> playlist().getItems().stream().allMatch(t -> t.getCacheState() == TrackCacheState.LOADED));
		// The cached bytes, looked up by canonical path, have to equal the file.
		assertArrayEquals(Files.readAllBytes(first.getFile().toPath()), TrackLoadBalancer.getData(first.getFile().getCanonicalPath()).readAllBytes());
	}

	@Test @Order(6)
	void transportButtonsAndBars() throws Exception {
		final Track second = track("02 second.mp3");
		// Waits until the stop from the last test has taken hold.
		waitFor(() -> !second.isPlaying());
		click(">"); // after a stop, Play starts the track again
		assertSame(second, nextStart());
		stopHeld();
		waitFor(() -> !second.isPlaying());
		// Previous goes back from second to first.
		click("<<");
		assertSame(track("01 first.mp3"), nextStart());
		stopHeld();
		click(">>");
		assertSame(track("02 second.mp3"), nextStart());
		stopHeld();
		// The first bar found is the position bar, and the other one is the volume bar.
		final JcCScrollBar position = find(JcCScrollBar.class, b -> true), volume = find(JcCScrollBar.class, b -> b != position);
		mouse(volume, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, volume.getWidth() / 4, 5, 1);
		// A press a quarter across the volume bar gives a gain of 0.25, which is also saved.
		assertEquals(0.25, VolumeManager.getGain(), 0.01);
		assertEquals(VolumeManager.getGain(), new JcSettings(VolumeManager.class).loadDouble(VolumeManager.GAIN_KEY, 0));
		final Integer[] requested = { null };
		sWindow.getPlayerPanel().EVENT_POSITION_IN_TRACK_REQUESTED.addListener((p, q) -> requested[0] = q);
		click(">>");
		assertSame(track("the band - a tune.mp3"), nextStart());
		// Progress set by the program, 10 out of 0..1000, must not count as a seek request.
		edt(() -> sWindow.getPlayerPanel().updateProgress(new JcProgress<>(null, null, 0, 10, 1000, null)));
		assertNull(requested[0]);
		// the seek plays the held track on from there, to its end and on to the next row
		mouse(position, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, position.getWidth() / 2, 5, 1);
		// A press halfway across asks for 500 of 1000, within 5.
		assertEquals(500, requested[0], 5);
		assertSame(track("deep.mp3"), nextStart());
		stopHeld();
		// Two starts were held, the tune's and deep's; stopHeld frees one, and this release frees
		// the other.
		sRelease.release();
		// a seek after a stop starts nothing
		mouse(position, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, position.getWidth() / 2, 5, 1);
		assertNull(sStarts.poll(2, TimeUnit.SECONDS));
	}

	@Test @Order(7)
	void queueComesFirstAndStopHaltsAdvancing() throws Exception {
		final Track first = track("01 first.mp3"), second = track("02 second.mp3");
		// No queue list is shown while the queue is empty.
		assertNull(find(JList.class, l -> true));
		contextMenu(first);
		click("Add to queue");
		contextMenu(second);
		// Play next puts second ahead of first in the queue.
		click("Play next");
		waitFor(() -> find(JList.class, l -> l.getModel().getSize() == 2));
		// Next takes the head of the queue before the playlist's next row.
		click(">>");
		assertSame(second, nextStart());
		stopHeld();
		click(">>");
		assertSame(first, nextStart());
		stopHeld();
		contextMenu(first);
		click("Add STOP to queue");
		waitFor(() -> find(JList.class, l -> l.getModel().getSize() == 2));
		click(">>");
		// Reaching STOP empties the queue, hides its list and starts no track.
		waitFor(() -> find(JList.class, l -> true) == null);
		assertNull(sStarts.poll(2, TimeUnit.SECONDS));
	}

	@Test @Order(8)
	void nextRepeatsWithRepeat1AndWrapsAtTheEnd() throws Exception {
		final Track first = track("01 first.mp3"), deep = track("deep.mp3");
		final JCheckBox repeat = find(JCheckBox.class, c -> "Repeat1".equals(c.getText()));
		// Selects the last row, deep.
		edt(() -> table().setRowSelectionInterval(3, 3));
		// With Repeat1 on, Next plays the selected track again.
		edt(repeat::doClick);
		click(">>");
		assertSame(deep, nextStart());
		stopHeld();
		// With Repeat1 off, Next wraps from the last row to the first.
		edt(repeat::doClick);
		click(">>");
		assertSame(first, nextStart());
		stopHeld();
	}

	@Test @Order(9)
	void starsChangeAndAreKept() throws Exception {
		final Track second = track("02 second.mp3");
		contextMenu(second);
		click("+1 stars");
		waitFor(() -> Integer.valueOf(1).equals(cell(second, "Stars")));
		contextMenu(second);
		click("+1 stars");
		contextMenu(second);
		click("-1 stars");
		// +1 followed by -1 leaves the count at the earlier 1.
		waitFor(() -> Integer.valueOf(1).equals(cell(second, "Stars")));
	}

	@Test @Order(10)
	void openInFileManagerShowsTheFolderOrAnError() throws Exception {
		contextMenu(track("deep.mp3"));
		click("Open file in browser");
		// Looks through all processes for the file manager whose command line names deep.mp3's
		// folder, sub.
		final ProcessHandle fm = waitFor(() -> ProcessHandle.allProcesses().filter(p -> p.info().commandLine().orElse("").contains("pcmanfm " + new File(MUSIC, "sub"))).findFirst().orElse(null));
		// Ends the process that was opened, so it does not outlive the run.
		fm.destroy();
		final File gone = new File(DIR, "gone/gone.mp3");
		gone.getParentFile().mkdirs();
		Files.copy(new File(MUSIC, "sub/deep.mp3").toPath(), gone.toPath());
		// The track is added before its file and folder are deleted, so it then points nowhere.
		edt(() -> playlist().addTracks(Track.createTracks(new File[] { gone })));
		gone.delete();
		gone.getParentFile().delete();
		contextMenu(track("gone.mp3"));
		click("Open file in browser");
		// The error message names the missing folder.
		assertTrue(answerMessage().contains(gone.getParent()));
	}

	@Test @Order(11)
	void removeSelectedRowsAndDeadLinks() throws Exception {
		select(track("deep.mp3"));
		click("Remove");
		// Five rows, the four plus gone.mp3, drop to four without deep.
		waitFor(() -> table().getRowCount() == 4);
		contextMenu(track("01 first.mp3"));
		click("Remove all missing file links");
		// Only gone.mp3 has a missing file.
		assertEquals("Removed 1 dead file links.", answerMessage());
		assertEquals(List.of("01 first.mp3", "02 second.mp3", "the band - a tune.mp3"), playlist().getItems().stream().map(t -> t.getFile().getName()).toList());
	}

	static void trayClick(final boolean pRight) {
		// Feeds the icon's listeners a press and a click directly; a right click sets the popup
		// flag, so the tray menu opens.
		final MouseEvent e = new MouseEvent(sWindow, MouseEvent.MOUSE_PRESSED, 0, pRight ? InputEvent.BUTTON3_DOWN_MASK : InputEvent.BUTTON1_DOWN_MASK, 100, 100, 1, pRight, pRight ? MouseEvent.BUTTON3 : MouseEvent.BUTTON1);
		for (final MouseListener l : sWindow.getTray().getIcon().getMouseListeners()) {
			l.mousePressed(e);
			l.mouseClicked(e);
		}
	}

	@Test @Order(12)
	void trayTogglesTheWindowAndItsMenuDrivesThePlayer() throws Exception {
		trayClick(false);
		// A left click hides the window, and a second left click shows it again.
		assertFalse(sWindow.isVisible());
		trayClick(true);
		click("Next");
		assertNotNull(nextStart());
		trayClick(true);
		click("Stop");
		trayClick(false);
		assertTrue(sWindow.isVisible());
		// The start from Next is still held and waits for this release.
		waitFor(() -> status().equals("Stopped."));
		sRelease.release();
		// without a tray icon the tracks play all the same
		final Field tray = MainWindow.class.getDeclaredField("gTray");
		tray.setAccessible(true);
		final Object icon = tray.get(sWindow);
		// Clears the tray field through reflection, so playback has to work without it.
		tray.set(sWindow, null);
		try {
			doubleClick(track("01 first.mp3"));
			assertSame(track("01 first.mp3"), nextStart());
			stopHeld();
		} finally {
			// Restored in finally, so the window gets its tray back even when the check fails.
			tray.set(sWindow, icon);
		}
	}

}
