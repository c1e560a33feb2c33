/*
 * Builds tag values from an MP3 file's name instead of from ID3 data, and Track uses it when no
 * valid decoded tag exists. The constructor first tries to split the name at " - ", then at a bare
 * "-". A successful split sets artist, title and, if present, album. Otherwise the whole name
 * without its extension becomes the title. Track number and both version numbers are always -1.
 */
package jc.jnetplayer2.client.track;

import java.io.File;

import jc.lib.io.audio.mp3.TagIf;
import jc.lib.lang.JcUFile;
import jc.lib.lang.string.JcUString;

public class Mp3TagDummy implements TagIf {

	private final File		mFile;
	private String			mTitle			= null;
	private String			mArtist			= null;
	private String			mAlbum			= null;
	private final int		mTrackNumber	= -1;

	public Mp3TagDummy(File pFile) {
		mFile = pFile;
		// Example: "Artist - Song.mp3" splits into "Artist" and "Song.mp3", so the extension is
		// removed only on the fallback path below.
		final String[] splitsSpaceDash = mFile.getName().split(" - ");
		if (this.testSplits(splitsSpaceDash)) return;
		final String[] splitsDash = mFile.getName().split("-");
		if (this.testSplits(splitsDash)) return;
		// Reached when neither split gives two parts, for example "Song.mp3": artist and album
		// stay null and the title is built from "Song".
		mTitle = JcUString.toCamelCase(JcUFile.getFileWOExtension(mFile.getName()));
	}

	/**
	 * Needs at least two parts. A third part becomes the album, and any parts after the third are
	 * ignored.
	 */
	private boolean testSplits(String[] pSplits) {
		if (pSplits.length >= 2) {
			mArtist = JcUString.toCamelCase(pSplits[0]);
			mTitle = JcUString.toCamelCase(pSplits[1]);
			if (pSplits.length >= 3) {
				mAlbum = JcUString.toCamelCase(pSplits[2]);
			}
			return true;
		}
		return false;
	}

	@Override
	public String getTitle() {
		return mTitle;
	}

	@Override
	public String getArtist() {
		return mArtist;
	}

	@Override
	public String getAlbum() {
		return mAlbum;
	}

	@Override
	public int getTrackNumber() {
		return mTrackNumber;
	}

	@Override
	public int getVersionMajor() {
		return -1;
	}

	@Override
	public int getVersionMinor() {
		return -1;
	}

}
