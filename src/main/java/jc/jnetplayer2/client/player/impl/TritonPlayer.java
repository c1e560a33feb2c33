/*
 * Plays a track on a worker thread by decoding its stream through Java Sound into 16-bit signed
 * little-endian PCM and writing it to a source line. Each run marks itself as the current thread;
 * stop clears that mark and the loop ends before its next chunk. setGain queues a gain that the
 * loop applies after each chunk written, so changes take effect during playback.
 */
package jc.jnetplayer2.client.player.impl;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.SourceDataLine;

import jc.jnetplayer2.client.player.APlayer;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.VolumeManager;
import jc.jnetplayer2.client.util.AudioInputStreamWrapper;
import jc.jnetplayer2.client.util.JcAudioDevice;
import jc.lib.lang.thread.JcUThread;
import jc.lib.math.statistics.JcProgress;

/** Allows to play music tracks (on compatible file formats) */
public final class TritonPlayer extends APlayer {


	/* attachments */

	private final Track mTrack;

	/* thread handling */

	protected volatile Thread mRunningThread;
	private Double mGainToSet;
	
	

	/* life cycle */

	public TritonPlayer(final Track pTrack) {
		this.mTrack = pTrack;
		
		setGain(VolumeManager.getGain());
	}
	
	
	
	@Override 
	public void play(int pFrameIndex) {
		// A second call starts a new thread that takes over mRunningThread, so the older loop
		// ends.
		JcUThread.start(()->playing(pFrameIndex), "JcPlayer TritonPlayer");
	}
	
	@Override
	public void stop() {
		this.mRunningThread = null;
	}

	@Override
	public synchronized void setGain(double pNormalizedGain) {
		this.mGainToSet = pNormalizedGain;
		// The gain is also stored globally, so the next player's constructor starts with it.
		VolumeManager.setGain(pNormalizedGain);
	}
	@Override
	public Track getTrack() {
		return this.mTrack;
	}
	
	
	/* work */
	
	
	private boolean mayRun() {
		return Thread.currentThread() == this.mRunningThread;
		
	}
	
	protected void playing(final int pPlayFrame) {
		this.mRunningThread = Thread.currentThread();
		
		try (AudioInputStreamWrapper in = AudioInputStreamWrapper.of(AudioSystem.getAudioInputStream(this.mTrack.getStream()));) {
			final AudioFormat outFormat = getOutFormat(in.getFormat());
			final DataLine.Info info = new DataLine.Info(SourceDataLine.class, outFormat);
			try (SourceDataLine line = (SourceDataLine) AudioSystem.getLine(info);) {
				try (AudioInputStream as = AudioSystem.getAudioInputStream(outFormat, in);) {
					if (line != null) {
						this.mTrack.setPlaying(true);
						// Progress compares the wrapper's position against the bytes available on
						// the raw track stream at this point.
						final long totalBytes = this.mTrack.getStream().available();
						long currentBytes = 0;
						
						// pPlayFrame counts bytes of the converted stream; with stereo 16-bit
						// output one sample frame is 4 bytes.
						currentBytes += as.skip(pPlayFrame);
						
						line.open(outFormat);
						line.start();
						final byte[] buffer = new byte[4096];
						// Each pass reads up to 4096 bytes; line.write blocks until the line
						// accepts them, which paces the loop to playback speed.
						while (mayRun()) {
							final int bytesRead = as.read(buffer, 0, buffer.length);
							if (bytesRead == -1) {
								EVENT_ENDED.trigger(0);
								break;
							}
							line.write(buffer, 0, bytesRead);
							currentBytes += bytesRead;
							EVENT_PLAYING.trigger(new JcProgress<>(this, this.mTrack, 0.0, in.getPosition(), totalBytes, null));
							checkSetGain(line);
						}
						System.out.println("WHILE LOOP ended: currentBytes="+currentBytes+", File size: "+this.mTrack.getFile().length());
						line.drain();
						line.stop();
						
					} else throw new IllegalStateException("Could not alocate an audio line (SourceDataLine)!");
				}
			}
		} catch (Exception e) { // IOException, LineUnavailableException, UnsupportedAudioFileException
			EVENT_ERROR.trigger(e);
		} finally {
		    this.mTrack.setPlaying(false);
		}
	}
	private synchronized void checkSetGain(SourceDataLine pLine) {
		if (this.mGainToSet == null) return;
		try {	
			JcAudioDevice.setLineGain(pLine, this.mGainToSet);
		} catch (Exception e) {
			System.err.println("Warning: set line gain failed: " + this.mGainToSet);					
		}
		// Cleared even when setting fails, so a rejected gain is not retried on every chunk.
		this.mGainToSet = null;
		
	}
	private static AudioFormat getOutFormat(AudioFormat inFormat) {
		final int ch = inFormat.getChannels();
		final float rate = inFormat.getSampleRate();
		// The frame size is channels times 2 bytes, e.g. 2 channels at 44100 Hz gives 4-byte
		// frames at 44100 frames per second.
		return new AudioFormat(AudioFormat.Encoding.PCM_SIGNED, rate, 16, ch, ch * 2, rate, false);
	}



}
