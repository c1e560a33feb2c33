package jc.jnetplayer2.client.util;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import jc.lib.lang.reflect.JcFieldAccess;
import lombok.SneakyThrows;

/**
 * Subclass whose only purpose is to make the protected frame counter readable from outside.
 */
public class AudioInputStreamWrapper extends AudioInputStream {

	/**
	 * Copies the original's stream, format and frame length by reflection on private fields; both
	 * objects then read from the same underlying stream.
	 */
	@SneakyThrows
	public static AudioInputStreamWrapper of(AudioInputStream pOriginal) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		try (//
				final JcFieldAccess fa1 = new JcFieldAccess(AudioInputStream.class.getDeclaredField("stream"));
				final JcFieldAccess fa2 = new JcFieldAccess(AudioInputStream.class.getDeclaredField("format"));
				final JcFieldAccess fa3 = new JcFieldAccess(AudioInputStream.class.getDeclaredField("frameLength"));
		) {
			InputStream stream = (InputStream) fa1.getField().get(pOriginal);
			AudioFormat format = (AudioFormat) fa2.getField().get(pOriginal);
			long frameLength = fa3.getField().getLong(pOriginal);
			AudioInputStreamWrapper wrapper = new AudioInputStreamWrapper(stream, format, frameLength);
			return wrapper;
		}
	}

	public AudioInputStreamWrapper(InputStream pStream, AudioFormat pFormat, long pLength) {
		super(pStream, pFormat, pLength);
	}

	/**
	 * Frames read through this wrapper; counting starts at construction, not at the original's
	 * position.
	 */
	public long getPosition() {
		return this.framePos;
	}

}
