/*
 * Connects the main window's playlist and player panel to a single current audio player, held in
 * mPlayer along with the current track and its file. Selecting a track stops any old player,
 * builds a new one for that track and starts it at position 0 on a separate thread. Progress
 * events from the player go through a delayed updater to the player panel and the status line. End
 * and error events select the next playlist entry, and that selection event plays it, which forms
 * the playback loop. When the window is disposed, the last track's path is saved to settings and
 * background helpers are stopped.
 */
package jc.jnetplayer2.client;

import java.io.File;

import jc.jnetplayer2.client.gui.MainWindow;
import jc.jnetplayer2.client.gui.panels.PlayerPanel;
import jc.jnetplayer2.client.gui.panels.PlaylistPanel;
import jc.jnetplayer2.client.player.APlayer;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.TrackInfoManager;
import jc.lib.debug.JcUDebug;
import jc.lib.gui.dialog.JcMessage;
import jc.lib.java.JcRamSaver;
import jc.lib.lang.app.JcAppInfo;
import jc.lib.lang.app.JcEAppReleaseState;
import jc.lib.lang.app.JcUApp;
import jc.lib.lang.thread.JcDelayedUpdater;
import jc.lib.lang.thread.JcUThread;
import jc.lib.math.statistics.JcProgress;
import jc.lib.session.JcSettings;

@JcAppInfo(aTitle="JNetPlay", bVMjr=2, cVMnr=1, dVSec=3, eVState=JcEAppReleaseState.RELEASE_CANDIDATE, fRelYr=2022, gRelMth=7, hRelDy=11)
public class JNetPlay2 {
	
	static {
		JcUApp.init();
	}
	
	public static void handleException(Exception e) {
		e.printStackTrace();
		JcMessage.error("Fehler: ", e);
	}
	
	public static void main(String[] args) {
		JcUDebug.parseMainParamsForDebug(args);
		try {
			// All later work happens in the listeners that the constructor registers; a failure
			// while building them is shown in an error dialog rather than thrown out of main.
			new JNetPlay2();
		} catch (final Exception e) {
			e.printStackTrace();
			JcMessage.error(JcUApp.getDefaultDialogTitle() + " could not be started!\n\nReason:\n" + e, JcUApp.getDefaultDialogTitle() + " Error");
		}
	}
	
	private final MainWindow mMainWindow = new MainWindow();
	/**
	 * Player progress is pushed here rather than painted right away, and the updater later hands a
	 * value to update().
	 */
	private final JcDelayedUpdater<JcProgress<APlayer,Track>> mDelayedUpdater = new JcDelayedUpdater<>(500, t -> update(t));
	
	private final JcRamSaver mRamSaver = new JcRamSaver();
	
	private final JcSettings mSettings = new JcSettings(getClass());
	private APlayer mPlayer;
	/**
	 * Field initializers run in textual order, so mSettings must stay declared above this line.
	 * The value is restored under FILE with "." as the default, and dispose() writes it back.
	 */
	private File mFile = new File(this.mSettings.loadString(FILE, "."));
	private Track mTrack;
	
	public JNetPlay2() {
		this.mRamSaver.start(600_000);
		final PlaylistPanel plp = this.mMainWindow.getPlayListPanel();
		final PlayerPanel pp = this.mMainWindow.getPlayerPanel();
		
		// Next, previous, track end and error handling all start playback only through this
		// selection event.
		plp.EVENT_TRACK_SELECTED.addListener((p1, p2) -> JNetPlay2.this.playTrack(p2));
		pp.EVENT_PREVIOUS_TRACK_REQUESTED.addListener(p -> plp.selectPreviousTrack());
		pp.EVENT_NEXT_TRACK_REQUESTED.addListener(p -> plp.selectNextTrack());
		pp.EVENT_STOP_REQUESTED.addListener(p -> JNetPlay2.this.stopPlayer());
		// After a stop there is no player, so Play starts the current track again from its start.
		pp.EVENT_START_REQUESTED.addListener(p -> {
			if (JNetPlay2.this.mPlayer == null) JNetPlay2.this.playTrack(JNetPlay2.this.mTrack);
			else JNetPlay2.this.startPlayer(null);
		});
		pp.EVENT_POSITION_IN_TRACK_REQUESTED.addListener((p, q) -> JNetPlay2.this.startPlayer(q));
		pp.EVENT_VOLUME_REQUESTED.addListener((p, q) -> JNetPlay2.this.iPlayerPanel_scrVolume_Mouse(q));
		
		this.mMainWindow.EVENT_DISPOSE.addListener(p -> JNetPlay2.this.dispose());
	}
	
	/**
	 * A progress value without a Message leaves the previous status text in place.
	 */
	public void update(JcProgress<APlayer, Track> pProgress) {
		this.mMainWindow.getPlayerPanel().updateProgress(pProgress);
		if (pProgress.Message != null) this.mMainWindow.displayStatus(pProgress.Message);
	}
	
	/**
	 * Ignored while no player exists, for example after Stop.
	 */
	public void iPlayerPanel_scrVolume_Mouse(Double pNewNormalizedGain) {
		if (this.mPlayer != null && pNewNormalizedGain != null)
			this.mPlayer.setGain(pNewNormalizedGain);
	}
	
	/**
	 * Steps run in this order: stop the old player, record the track and file, build the new
	 * player, then start it at position 0. A null track is ignored, and exceptions are only
	 * printed.
	 */
	public void playTrack(Track pTrack) {
		if (pTrack == null) return;
		try {
			stopPlayer();
			this.mMainWindow.displayStatus("Loading track " + pTrack.getFile());
			this.mTrack = pTrack;
			this.mFile = this.mTrack.getFile();
			this.mMainWindow.setTitle(this.mTrack.toShortString());
			// Its own stopPlayer() call finds no player here, because one has just been stopped.
			createSetPlayer();
			startPlayer(0);
		} catch (final Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Each call starts a new thread named after the class, so the event-dispatching caller is not
	 * blocked by loading.
	 */
	private void startPlayer(Integer pPosition) {
		// run new thread to unlock caller thread
		// TODO keep reference to thread so only one instance run instead of interrupt
		new Thread(() -> playPositionThread(pPosition), getClass().getSimpleName()).start();
	}
	
	protected void playPositionThread(Integer pPosition) {
		// A stop since the request has dropped the player, so there is nothing to start.
		final APlayer player = this.mPlayer;
		if (player == null) return;
		try {
			this.mMainWindow.displayStatus("Loading. " + this.mTrack);
			final String toolTip = "Playing: " + this.mTrack;
			if (this.mMainWindow.getTray() != null) this.mMainWindow.getTray().getIcon().setToolTip(toolTip);
			this.mMainWindow.displayStatus("Starting " + this.mTrack);
			// play() is called only with a position. A null request (the Play button while a player
			// exists) just refreshes the status and tray tooltip.
			if (pPosition != null) player.play(pPosition);
		} catch (final Exception e) {
			// The field is passed again, so it may already be null after a stop; handleError then
			// prints "(no player)".
			handleError(this.mPlayer, e);
		}
	}
	
	/**
	 * All listeners are attached before the player is published in mPlayer. The panel is then
	 * repainted for the new player.
	 */
	private void createSetPlayer() {
		stopPlayer();
		final APlayer player = APlayer.createTritonPlayer(this.mTrack);
		// === add player events ===
		player.EVENT_LOADING.addListener((p, q) -> JNetPlay2.this.mDelayedUpdater.push(new JcProgress<>(null, null, 0.0, q.intValue(), 0.0, null)));
		player.EVENT_PLAYING.addListener((p, q) -> JNetPlay2.this.mDelayedUpdater.push(q));
		// The status shows the end, the listener waits, and then the next track is selected;
		// playing it stops this player.
		player.EVENT_ENDED.addListener((p, q) -> {
			JNetPlay2.this.mMainWindow.displayStatus("Finished " + q.intValue());
			JcUThread.sleep(1000);
			JNetPlay2.this.mMainWindow.getPlayListPanel().selectNextTrack(); // selects next track which triggers playing it
		});
		player.EVENT_ERROR.addListener((p, p2) -> JNetPlay2.this.handleError(p, p2));
		this.mPlayer = player;
		this.mMainWindow.getPlayerPanel().repaint();
	}
	
	/**
	 * Clearing the field is what lets the Play button and playPositionThread detect the stopped
	 * state.
	 */
	private void stopPlayer() {
		if (this.mPlayer == null) return;
		this.mPlayer.stop();
		this.mPlayer = null;
		this.mMainWindow.displayStatus("Stopped.");
	}
	
	/**
	 * Runs from the window's EVENT_DISPOSE, before the frame itself is disposed. It saves the last
	 * file path and the track info list, then calls JcUThread.shutDown(1000).
	 */
	public void dispose() {
		this.mRamSaver.stop();
		this.mMainWindow.getPlayerPanel().stop();
		this.mSettings.saveString(FILE, this.mFile.getAbsolutePath());
		this.mDelayedUpdater.stop();
		TrackInfoManager.saveList();
		JcUThread.shutDown(1000);
	}
	
	/**
	 * Logs to stderr, shows the message, and advances the playlist so that a failing track is
	 * skipped.
	 */
	private void handleError(APlayer pPlayer, Throwable pThrowable) {
		System.err.println("JNetPlay caught player error:");
		System.err.println("Selected song: " + (pPlayer == null ? "(no player)" : pPlayer.getTrack()));
		pThrowable.printStackTrace();
		this.mMainWindow.displayStatus("ERROR: " + pThrowable.getLocalizedMessage());
		this.mMainWindow.getPlayListPanel().selectNextTrack(); //selects next track which triggers playing of it
	}
	
	/**
	 * Settings key under which the last played file path is stored.
	 */
	private static final String FILE = "file";
	
}
