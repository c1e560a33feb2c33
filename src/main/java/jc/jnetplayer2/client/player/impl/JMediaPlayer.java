/*
 * Plays a track with the JavaFX media player, opened from the file's URI. The constructor wires
 * the player's callbacks to this player's events and the track's playing flag. play starts
 * playback, optionally seeks, and starts a daemon thread that reports the position about every 300
 * ms until stop clears the thread field.
 */
package jc.jnetplayer2.client.player.impl;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URI;

import javafx.embed.swing.JFXPanel;
import javafx.scene.media.Media;
import javafx.scene.media.MediaPlayer;
import javafx.util.Duration;

import jc.jnetplayer2.client.player.APlayer;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.VolumeManager;

import jc.lib.lang.thread.JcUThread;
import jc.lib.math.JcUMath;
import jc.lib.math.statistics.JcProgress;

public class JMediaPlayer extends APlayer {

	/* attachments */

	private final Track mTrack;

	/* services */

	private final MediaPlayer mPlayer;
	private Thread mThread;
	static {
		// initializes the JavaFX toolkit
		new JFXPanel();
	}
	public JMediaPlayer(final Track pTrack) throws FileNotFoundException, IOException {
		this.mTrack 				= pTrack;
		
		this.EVENT_LOADING.trigger(0);
		final File file = pTrack.getFile();
		final URI uri = file==null?null:file.toURI();
		final String url = uri==null ? null : uri.toString();
		
		final Media media = new Media(url);
		System.out.println("URL: "+ url);
        mPlayer = new MediaPlayer(media);
        // When the media is ready, the loading event reports its length in milliseconds, following
        // the 0 sent earlier.
        this.mPlayer.setOnReady(()->EVENT_LOADING.trigger((int) media.getDuration().toMillis()));
        this.mPlayer.setOnPlaying(()->this.mTrack.setPlaying(true));
        this.mPlayer.setOnEndOfMedia(()->{mTrack.setPlaying(false); EVENT_ENDED.trigger((int) media.getDuration().toMillis());});
        this.mPlayer.setOnError(()->EVENT_ERROR.trigger(mPlayer.getError()));
        this.mPlayer.setOnStopped(()->this.mTrack.setPlaying(false));

        setGain(VolumeManager.getGain());
        
        this.mTrack.getStream(); // Blockade
	}

	@Override
	public void play(int pFrameIndex) {
		this.mPlayer.play();
    	// The seek happens after play; 1500 starts 1.5 s in, and 0 or less skips seeking.
    	if (pFrameIndex > 0) {
    		final Duration newTime = Duration.millis(pFrameIndex);
            this.mPlayer.seek(newTime);
    	}
    	
        // Each call replaces the field, so an earlier polling loop sees a different thread and
        // ends.
        mThread = new Thread(()->runTimerLoop(), "JMediaPlayer Timer Loop");
        mThread.setDaemon(true);
        mThread.start();
        
        mTrack.setPlaying(true);
	}
	private void runTimerLoop() {
		while (this.mThread == Thread.currentThread()) {
			final Duration current = this.mPlayer.getCurrentTime();
			final Duration total = this.mPlayer.getMedia().getDuration();
			// Both values are cut to int milliseconds, e.g. 125000 of 240000.
			this.EVENT_PLAYING.trigger(new JcProgress<>(this, this.mTrack, 0.0, (int) current.toMillis(), (int)total.toMillis(), null));
			JcUThread.sleep(300);
		}
	}

	@Override
	public void stop() {
        mTrack.setPlaying(false);
        this.mPlayer.stop();
        // Clearing the field ends the polling loop at its next check, within about 300 ms.
        mThread = null;
	}

	@Override
	public void setGain(double pNormalizedGain) {
		// scale the normalized 0..1 gain to the 0..1 volume, then square it
		float newGain = (float) JcUMath.scale(0, pNormalizedGain, 1, 0, 1d);
		// Squaring turns a normalized gain of 0.5 into volume 0.25, so loudness drops faster
		// toward the low end.
		newGain *= newGain;
		this.mPlayer.setVolume(newGain);
	}

	@Override
	public Track getTrack() {
		return this.mTrack;
	}

	@Override
	protected void finalize() throws Throwable {
		stop();
		super.finalize();
	}

	



}
