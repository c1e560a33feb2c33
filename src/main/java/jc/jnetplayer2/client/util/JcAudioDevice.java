/*
 * Plays decoded 16-bit PCM samples through a Java Sound SourceDataLine as a JLayer audio device.
 * The format comes from open(AudioFormat) or else from the decoder, and the line is only created
 * on the first write. Each write converts shorts to little-endian bytes in a reused buffer, and
 * close shuts down on a background thread.
 */
package jc.jnetplayer2.client.util;

import java.io.Closeable;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.FloatControl;
import javax.sound.sampled.Line;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.JavaLayerException;
import javazoom.jl.player.AudioDeviceBase;

import jc.lib.lang.thread.JcUThread;
import jc.lib.math.JcUMath;

public class JcAudioDevice extends AudioDeviceBase implements Closeable {

	private SourceDataLine mSourceLine = null;
	private AudioFormat mAudioFormat = null;
	private byte[] mBuffer = new byte[4096];

	// ◙――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――◙
	// | MEMBERS |///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ◙―――――――――――――◢◤――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――▫

	public static int millisecondsToBytes(AudioFormat fmt, int time) {
		// The 8000 combines 1000 ms per second with 8 bits per byte; e.g. 1000 ms of 44100 Hz
		// stereo 16-bit gives 1000 × 1411200 / 8000 = 176400 bytes.
		return (int) (time * (fmt.getSampleRate() * fmt.getChannels() * fmt.getSampleSizeInBits()) / 8000.0);
	}

	/**
	 * Sets the audio format and opens the audio device.
	 */
	public void open(AudioFormat fmt) {
		// A second open on an already open device is ignored, including its format; the line
		// itself is not created here but on the first write.
		if (!isOpen()) {
			setAudioFormat(fmt);
			openImpl();
			setOpen(true);
		}
	}

	public static void setLineGain(final SourceDataLine pSourceLine, final double pNormalizedGain) {
		// The range check comes before the null check, so an out-of-range gain throws even when no
		// line exists yet.
		if (pNormalizedGain < 0.0 || 1.0 < pNormalizedGain)
			throw new IllegalArgumentException("Gain must be 0 <= gain <= 1 !");
		if (pSourceLine == null)
			return;
		FloatControl volControl = null;
		try {
			volControl = (FloatControl) pSourceLine.getControl(FloatControl.Type.MASTER_GAIN);
		} catch (final Exception e) {
			// getControl throws when the line lacks MASTER_GAIN, so VOLUME is tried next; only if
			// both fail are both errors printed and volControl left null.
			try {
				volControl = (FloatControl) pSourceLine.getControl(FloatControl.Type.VOLUME);
			} catch (final Exception e1) {
				System.err.println("Error while setting MASTER_GAIN: " + e.getLocalizedMessage());
				System.err.println("Error while setting VOLUME: " + e1.getLocalizedMessage());
			}
		}
		if (volControl != null) {
			final float newGain = (float) JcUMath.scale(0.0, pNormalizedGain, 1.0, volControl.getMinimum(), volControl.getMaximum());
			volControl.setValue(newGain);
		} else
			System.err.println("Error setting line gain.");
	}

	// ◙――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――◙
	// | METHODS |///////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ◙―――――――――――――◢◤――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――▫

	public void setLineGain(final double gain) {
		setLineGain(this.mSourceLine, gain);
	}

	/*
	 * NB test() is not synchronized, so it could fail if called at the same
	 * time as open().
	 */
	public void test() throws JavaLayerException {
		try {
			// 2205 zero samples at 22050 Hz are 0.1 s of mono silence, enough to check that a line
			// can be obtained and played.
			this.open(new AudioFormat(22050, 16, 1, true, false));

			final short[] data = new short[2205];
			this.write(data, 0, data.length);
			this.flush();
			this.close();

		} catch (final RuntimeException ex) {
			throw new JavaLayerException("Device test failed: " + ex);
		}
	}

	/*
	 * This implementation should give reasonable results for pure sequential
	 * decodes, but if seek is being used, or if the consumer of the decoded
	 * audio does some buffering of its own, this will be not be accurate.
	 */
	@Override
	public int getPosition() {
		int pos = 0;

		// Microseconds are divided down to milliseconds; the result stays 0 until the first write
		// creates the line.
		if (this.mSourceLine != null)
			pos = (int) (this.mSourceLine.getMicrosecondPosition() / 1000);

		return pos;
	}

	/**
	 * Closes this audio device
	 * EXECUTES THIS TASK IN A SEPERATE THREAD TO AVOID WAITING FOR ANY CLOSE JOBS
	 */
	@Override
	public synchronized void close() {
		// Returns at once while the base close, and with it closeImpl, runs on the Audio Closer
		// thread, so the line may still be open when this returns.
		JcUThread.start(new Runnable() {
			@Override
			public void run() {
				closeAudioDevice();
			}
		}, "Audio Closer");
	}

	protected void closeAudioDevice() {
		super.close();
	}

	// ◙――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――◙
	// | SUBS |///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	// ◙―――――――――――――◢◤――――――――――――――――――――――――――――――――――――――――――――――――――――――――――――▫

	protected void setAudioFormat(final AudioFormat fmt) {
		this.mAudioFormat = fmt;
	}

	protected AudioFormat getAudioFormat() {
		if (this.mAudioFormat == null) {
			final Decoder decoder = this.getDecoder();

			// Without an explicit format, one is derived from the decoder as signed 16-bit
			// little-endian, matching the byte order toByteArray writes.
			this.mAudioFormat = new AudioFormat(decoder.getOutputFrequency(), 16, decoder.getOutputChannels(), true, false);
		}
		return this.mAudioFormat;
	}

	protected DataLine.Info getSourceLineInfo() {
		this.getAudioFormat();
		return new DataLine.Info(SourceDataLine.class, this.mAudioFormat);
	}

	protected void createSource() throws JavaLayerException {
		Throwable t = null;
		try {
			final Line line = AudioSystem.getLine(getSourceLineInfo());

			if (line instanceof SourceDataLine) {
				this.mSourceLine = (SourceDataLine) line;
				this.mSourceLine.open(this.mAudioFormat);
				this.mSourceLine.start();
			}
		} catch (final RuntimeException | LinkageError | LineUnavailableException ex) {
			t = ex;
			this.mSourceLine = null;
		}
		// A failure, or a line that is not a SourceDataLine, leaves mSourceLine null and becomes a
		// JavaLayerException whose cause is null in the latter case.
		if (this.mSourceLine == null)
			throw new JavaLayerException("cannot obtain source audio line", t);
	}

	protected byte[] getByteArray(final int length) {
		if (this.mBuffer.length < length) {
			// The buffer only grows, with 1024 bytes of slack, so it may be longer than requested;
			// e.g. asking for 8192 with a 4096 buffer allocates 9216.
			this.mBuffer = new byte[length + 1024];
		}
		return this.mBuffer;
	}

	protected byte[] toByteArray(final short[] samples, final int poffs, final int plen) {
		int len = plen;
		int offs = poffs;
		final byte[] b = this.getByteArray(len * 2);
		int idx = 0;
		short s;

		while (len-- > 0) {
			s = samples[offs++];
			// Low byte first: 0x1234 becomes 0x34, 0x12; the byte cast keeps only the low 8 bits,
			// so the sign bits >>> brings in do not matter.
			b[idx++] = (byte) s;
			b[idx++] = (byte) (s >>> 8);
		}
		return b;
	}

	protected void openImpl() {}

	@Override
	protected void closeImpl() {
		if (this.mSourceLine != null)
			this.mSourceLine.close();
	}

	@Override
	protected void writeImpl(final short[] samples, final int offs, final int len) throws JavaLayerException {
		if (this.mSourceLine == null)
			this.createSource();
		final byte[] b = this.toByteArray(samples, offs, len);
		// Only len × 2 bytes are written, since the reused buffer may hold stale bytes beyond
		// them.
		this.mSourceLine.write(b, 0, len * 2);
	}

	@Override
	protected void flushImpl() {
		if (this.mSourceLine != null)
			this.mSourceLine.drain();
	}

}
