/*
 * Reads track durations from the properties of a Tritonus audio file format and formats
 * milliseconds as h:m:ss text.
 */
package jc.jnetplayer2.client.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import javax.sound.sampled.AudioFileFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import jc.lib.aop.lombok.java.lang.JcAObject;
import jc.lib.lang.string.JcUString;

import org.tritonus.share.sampled.file.TAudioFileFormat;

public class UDuration {

	public static class TrackDuration {

		public final long mDurationMs;

		public TrackDuration(long pDurationMs) {
			mDurationMs = pDurationMs;
		}

		@Override
		public String toString() {
			return toReadable(mDurationMs);
		}
	}

	public static TrackDuration getDurationMsWithMp3Spi(AudioFileFormat pFormat) {
		// Formats from providers without the Tritonus properties map give null instead of a
		// duration.
		if(!(pFormat instanceof TAudioFileFormat))
			return null;
		Map<String, ?> properties = ((TAudioFileFormat)pFormat).properties();
		// The duration property is in microseconds, so dividing by 1000 gives milliseconds; a
		// missing or non-numeric value becomes 0 rather than null.
		long millis = JcAObject.ΔtoLong(properties.get("duration"), 0) / 1000L;

		return new TrackDuration(millis);
	}

	public static TrackDuration getDurationMsWithMp3Spi(InputStream pIS) throws UnsupportedAudioFileException, IOException {
		AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(pIS);
		return getDurationMsWithMp3Spi(fileFormat);
	}

	public static TrackDuration getDurationMsWithMp3Spi(File file) throws UnsupportedAudioFileException, IOException {
		AudioFileFormat fileFormat = AudioSystem.getAudioFileFormat(file);
		return getDurationMsWithMp3Spi(fileFormat);
	}

	public static String toReadable(long pDurationMS) {
		long totalSec = pDurationMS / 1000L;
		long sec = totalSec % 60L;
		long min = totalSec / 60L;
		long hr = min / 60L;
		// The hour part is omitted when zero and minutes are not padded; e.g. 3725000 ms gives
		// totalSec 3725, hr 1, min 62 % 60 = 2, sec 5.
		return "" + (hr == 0 ? "" : hr + ":") + (min % 60L) + ":" + JcUString.toLength_r(sec + "", 2, "0");
	}
}
