/*
 * Drives the player in a JVM of its own, so that a restart can be checked. Mode "first" starts
 * with fresh settings, then adds two tracks, saves, rates, shuffles, filters, sets the volume,
 * plays, moves a column, resizes and closes. Any other mode starts on the saved state, prints each
 * restored value as key=value on standard output, and then queues a shutdown and an exit. The
 * helpers come from Program and ProgramTest and act on Swing components.
 */
package jc.jnetplayer2.client;

import static jc.jnetplayer2.client.Program.*;
import static jc.jnetplayer2.client.ProgramTest.*;

import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JList;

import jc.jnetplayer2.client.gui.MainWindow;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.TrackInfoManager;
import jc.jnetplayer2.client.track.VolumeManager;
import jc.lib.gui.controls.JcCScrollBar;
import jc.lib.session.JcSettings;

/** The program in a JVM of its own, for RestartTest: "first" sets things and closes, "second" reports them and exits. */
public class Child {

	public static void main(final String[] pArgs) {
		try {
			// Any failure prints its trace and exits with code 1, so the failure shows in the
			// process's exit code.
			run(pArgs[0]);
		} catch (final Throwable e) {
			e.printStackTrace();
			System.exit(1);
		}
	}

	static void run(final String pMode) throws Exception {
		if (pMode.equals("first")) {
			prepare();
			final MainWindow w = start(true);
			click("Add...");
			click("Add Files...");
			answerChooser(new File(MUSIC, "01 first.mp3"), new File(MUSIC, "the band - a tune.mp3"));
			waitFor(() -> table().getRowCount() == 2);
			click("Save");
			// Waits for the saved playlist file, so that the second run finds it.
			waitFor(() -> new File(PLAYLISTS, "default.plb").exists());
			final Track tune = playlist().getItems().get(1);
			contextMenu(tune);
			click("+1 stars");
			waitFor(() -> TrackInfoManager.getExtendedTrackInfo(tune).mStars.getInt() == 1);
			edt(find(JCheckBox.class, c -> c.getText().equals("Shuffle"))::doClick);
			search("tune");
			// The volume bar is told apart from the position bar by lying beyond x 500.
			final JcCScrollBar volume = find(JcCScrollBar.class, b -> b.getX() > 500);
			// A press a quarter along the volume bar sets the gain that the second run prints.
			mouse(volume, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON1, volume.getWidth() / 4, 5, 1);
			doubleClick(tune);
			waitFor(tune::isPlaying);
			edt(() -> {
				table().moveColumn(0, 2);
				w.setBounds(10, 20, 900, 600);
				// A real WINDOW_CLOSING event lets the program close as a user's close would, so
				// the moved column and the bounds can be reported next run.
				w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
			});
		} else {
			start(false);
			// waitFor keeps polling while the lambda gives null, and returns the second track once
			// both tracks have loaded.
			final Track tune = waitFor(() -> playlist().getItems().size() == 2 ? playlist().getItems().get(1) : null);
			System.out.println("tracks=" + playlist().getItems().stream().map(t -> t.getFile().getName()).toList());
			System.out.println("stars=" + TrackInfoManager.getExtendedTrackInfo(tune).mStars.getInt());
			System.out.println("shuffle=" + find(JCheckBox.class, c -> c.getText().equals("Shuffle")).isSelected());
			System.out.println("visible=" + table().getVisibleItems().size());
			System.out.println("gain=" + VolumeManager.getGain());
			System.out.println("column=" + table().getColumnName(2));
			System.out.println("bounds=" + find(MainWindow.class, m -> true).getBounds());
			System.out.println("file=" + new JcSettings(JNetPlay2.class).loadString("file", null));
			contextMenu(tune);
			click("Add SHUTDOWN to queue");
			waitFor(() -> find(JList.class, l -> true));
			click(">>");
			// The appearance of shutdown.log is taken as the sign that the SHUTDOWN entry ran.
			waitFor(() -> new File(DIR, "shutdown.log").exists());
			final JList<?> queue = find(JList.class, l -> true);
			// A right press on the queue list opens its menu, which holds Clear queue.
			mouse(queue, MouseEvent.MOUSE_PRESSED, MouseEvent.BUTTON3, 5, 5, 1);
			click("Clear queue");
			contextMenu(tune);
			click("Add EXIT to queue");
			click(">>");
		}
	}

}
