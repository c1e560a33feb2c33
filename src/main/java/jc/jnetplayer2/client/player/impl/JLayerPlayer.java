package jc.jnetplayer2.client.player.impl;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.decoder.SampleBuffer;

import jc.jnetplayer2.client.player.APlayer;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.VolumeManager;
import jc.jnetplayer2.client.util.JcAudioDevice;
import jc.jnetplayer2.client.util.JcBitStream;
import jc.lib.io.JcCloser;
import jc.lib.lang.thread.JcUThread;
import jc.lib.math.statistics.JcProgress;

/** Allows to play music tracks (on compatible file formats) */
public final class JLayerPlayer extends APlayer {
	

	/* attachments */

	private final Track mTrack;

	/* services */

	private final ByteArrayInputStream mBufferedResetStream;
	private final Decoder	mDecoder;

	/* local data */
	
	/** @see #countFrames() */
	private final int mFrameCount;
	
	/** Set by {@link #playing(int)} */
	private int mCurrentFrameIndex = 0;
	
	private final JcAudioDevice mAudio;

	/* thread handling */

	protected volatile Thread mRunningThread;
	

	/* life cycle */
	
	/**
	 * Open audio devices for playback.
	 */
	public JLayerPlayer(final Track pTrack) throws JavaLayerException, IOException {
		this.mTrack 				= pTrack;
		// ByteArrayInputStream.close has no effect, so closing this stream does not stop later
		// reads from it.
		this.mBufferedResetStream 	= this.mTrack.getStream();
		this.mDecoder	= new Decoder();
		
		// The device must exist before setGain below, which writes to it.
		this.mAudio = new JcAudioDevice();
		this.mAudio.open(this.mDecoder);
		
		setGain(VolumeManager.getGain());
		
		// Counting runs in the constructor and fires EVENT_LOADING once per frame. Listeners added
		// after construction never see these events.
		this.mFrameCount = countFrames();
	}
	/**
	 * Returns the number of frames that can be skipped; an empty stream gives 0.
	 */
	protected int countFrames() throws JavaLayerException {
		try (JcBitStream bs = new JcBitStream(mBufferedResetStream);) {
			int counter = 0;
			while(bs.skipFrame()) {
				counter++;
				EVENT_LOADING.trigger(counter);
			}
			return counter;
		}
	}	

	/**
	 * Plays the file in a separate thread. The action listeners get notified on certain events.
	 */
	@Override
	public void play(int pFrameIndex) {
		JcUThread.start(()->playing(pFrameIndex), "JcPlayer decoder");
	}

	@Override
	public void stop() {
		// Clearing the thread makes mayRun false, so the decoder loop exits at its next check.
		mRunningThread = null;
		close();
	}
	@Override
	public void setGain(double pNormalizedGain) {
		this.mAudio.setLineGain(pNormalizedGain);
	}
	private boolean mayRun() {
		if (Thread.currentThread() != mRunningThread) return false;
		else 										return true;
	}
	/**
	 * Plays the file from the given frame on and closes the stream and audio device when done.
	 */
	protected void playing(final int pPlayFrame) {
		// Each call claims the slot, so calling play again stops the earlier decoder thread at its
		// next frame.
		this.mRunningThread = Thread.currentThread();
		
		this.mTrack.setPlaying(true);
		try (JcBitStream bs = new JcBitStream(mBufferedResetStream);) {
			// Backward seeks restart counting at 0. Forward seeks skip only the difference: at
			// frame 100, a request for 150 skips 50 frames.
			if (pPlayFrame < this.mCurrentFrameIndex) this.mCurrentFrameIndex = 0;
			while (mCurrentFrameIndex < pPlayFrame && mayRun()) {
				final boolean avail = bs.skipFrame();
				if (!avail) 		break;
				this.mCurrentFrameIndex++;
			}
			// Reports the requested frame even if the stream ran out while skipping.
			this.EVENT_PLAYING.trigger(new JcProgress<>(this, this.mTrack, 0.0, pPlayFrame, this.mFrameCount, null));
			while (mayRun()) {
				final boolean avail = playFrame(bs);
				if (!avail) {
					// EVENT_ENDED fires only when the frames run out, not after stop().
					this.EVENT_ENDED.trigger(mCurrentFrameIndex);
					break;
				}
				this.mCurrentFrameIndex++;
				this.EVENT_PLAYING.trigger(new JcProgress<>(this, this.mTrack, 0.0, mCurrentFrameIndex, mFrameCount, null));
			}
		} catch (Throwable t) {
			EVENT_ERROR.trigger(t);
		} finally {
			// Runs after the track ends, after stop and after an error alike, so the device and
			// stream are closed every time, except by a thread that a later play call replaced.
			if (this.mRunningThread == null || mayRun()) {
				this.mAudio.flush();
				this.close();
				this.mTrack.setPlaying(false);
			}
		}
	}


	/**
	 * Plays one frame.
	 * 
	 * @return false if there are no more frames
	 * @throws JavaLayerException when something went wrong
	 */
	private boolean playFrame(JcBitStream pBitstream) throws JavaLayerException {
		try {
			Header h = pBitstream.readFrame();
			if (h == null) return false;
			Bitstream bs = pBitstream.getBitStream();
			
			SampleBuffer output = (SampleBuffer) this.mDecoder.decodeFrame(h, bs);

			this.mAudio.write(output.getBuffer(), 0, output.getBufferLength());

			// Releases the current frame so that the next readFrame moves on.
			pBitstream.closeFrame();
		} catch (RuntimeException ex) {
			throw new JavaLayerException("Exception decoding audio frame", ex);
		}
		return true;
	}
	@Override
	public Track getTrack() {
		return this.mTrack;
	}
	/**
	 * Synchronized because stop() on the caller's thread and playing's finally on the decoder
	 * thread can both close.
	 */
	private synchronized void close() {
		JcCloser.closeSilently(mBufferedResetStream, mAudio);
	}
	@Override
	protected void finalize() throws Throwable {
		close();
		super.finalize();
	}



}
