package jc.lib.io.audio.mp3;

import jc.lib.aop.lombok.java.lang.string.JcAString;

/** What an MP3 file's tag tells of its track. A track number below 1 means none. */
public interface TagIf {

	String getTitle();
	String getArtist();
	String getAlbum();
	int getTrackNumber();
	int getVersionMajor();
	int getVersionMinor();

	/** True when the tag has something to show. */
	default boolean isValid() {
		return !JcAString.ΔisInvalidString(getTitle()) || !JcAString.ΔisInvalidString(getArtist()) || !JcAString.ΔisInvalidString(getAlbum());
	}

	/** The track number, or null when there is none. */
	default Integer getTrackNumberR() {
		return getTrackNumber() < 1 ? null : Integer.valueOf(getTrackNumber());
	}

}
