/*
 * Defines the common contract for track players: subclasses start playback from a position, stop,
 * set gain and return their track. They report loading, progress, end and errors through four
 * events that each carry this player as source. Static factories build one of three concrete
 * players for a track.
 */
package jc.jnetplayer2.client.player;

import java.io.FileNotFoundException;
import java.io.IOException;

import javazoom.jl.decoder.JavaLayerException;

import jc.jnetplayer2.client.player.impl.JLayerPlayer;
import jc.jnetplayer2.client.player.impl.JMediaPlayer;
import jc.jnetplayer2.client.player.impl.TritonPlayer;
import jc.jnetplayer2.client.track.Track;
import jc.lib.lang.thread.event.JcEventSI;
import jc.lib.math.statistics.JcProgress;

/** Allows to play music tracks (on compatible file formats) */
public abstract class APlayer {

	/**
	 * The unit of pFrameIndex is up to each player: the JavaFX player reads it as milliseconds,
	 * the Triton player as bytes to skip.
	 */
	public abstract void play(int pFrameIndex);
	public abstract void stop();
	public abstract void setGain(double pNormalizedGain);
	public abstract Track getTrack();
	
	public final JcEventSI<APlayer, Integer>					EVENT_LOADING	= new JcEventSI<>(APlayer.this);
	public final JcEventSI<APlayer, JcProgress<APlayer, Track>>	EVENT_PLAYING	= new JcEventSI<>(APlayer.this);
	public final JcEventSI<APlayer, Integer>					EVENT_ENDED		= new JcEventSI<>(APlayer.this);
	public final JcEventSI<APlayer, Throwable>					EVENT_ERROR		= new JcEventSI<>(APlayer.this);
	
	
	public static JLayerPlayer createJLayerPlayer(Track pTrack) throws JavaLayerException, IOException {
		return new JLayerPlayer(pTrack);
	}
	public static JMediaPlayer createJMediaPlayer(Track pTrack) throws FileNotFoundException, IOException {
		return new JMediaPlayer(pTrack);
	}
	public static TritonPlayer createTritonPlayer(Track pTrack) {
		return new TritonPlayer(pTrack);
	}
	
}
