/*
 * Turns an existing AudioInputStream into an instance of this subclass so its protected frame
 * counter can be read. The factory copies the source's underlying stream, format and frame length
 * by reflection, so both objects then read from the same InputStream.
 */
package jc.jnetplayer2.client.util;

import java.io.InputStream;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;

import jc.lib.lang.reflect.JcFieldAccess;
import lombok.SneakyThrows;

public class AudioInputStreamWrapper extends AudioInputStream {

	@SneakyThrows
	public static AudioInputStreamWrapper of(AudioInputStream pOriginal) throws NoSuchFieldException, SecurityException, IllegalArgumentException, IllegalAccessException {
		try (//
				final JcFieldAccess streamAccess = new JcFieldAccess(AudioInputStream.class.getDeclaredField("stream"));
				final JcFieldAccess formatAccess = new JcFieldAccess(AudioInputStream.class.getDeclaredField("format"));
				final JcFieldAccess frameLengthAccess = new JcFieldAccess(AudioInputStream.class.getDeclaredField("frameLength"));
		) {
			InputStream stream = (InputStream) streamAccess.getField().get(pOriginal);
			AudioFormat format = (AudioFormat) formatAccess.getField().get(pOriginal);
			long frameLength = frameLengthAccess.getField().getLong(pOriginal);
			return new AudioInputStreamWrapper(stream, format, frameLength);
		}
	}

	public AudioInputStreamWrapper(InputStream pStream, AudioFormat pFormat, long pLength) {
		super(pStream, pFormat, pLength);
	}

	/**
	 * Counts frames read through this wrapper since it was constructed, starting at zero; reads
	 * made earlier on the source stream are not included.
	 */
	public long getPosition() {
		return this.framePos;
	}

}
