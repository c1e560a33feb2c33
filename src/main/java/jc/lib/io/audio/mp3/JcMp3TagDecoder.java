/*
 * Opens the file read-only and checks its first ten bytes for an ID3v2 header; if found, it reads
 * the whole tag, footer included, for mp3agic to parse, otherwise it looks for the ID3v1 block
 * that starts with 'TAG' at the end. Either tag is wrapped in the private Tag class behind TagIf.
 * Parser errors and runtime failures become InvalidTagException, while plain I/O errors pass
 * through.
 */
package jc.lib.io.audio.mp3;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import com.mpatric.mp3agic.ID3v1;
import com.mpatric.mp3agic.ID3v1Tag;
import com.mpatric.mp3agic.ID3v2TagFactory;
import com.mpatric.mp3agic.InvalidDataException;
import com.mpatric.mp3agic.NoSuchTagException;
import com.mpatric.mp3agic.UnsupportedTagException;

/**
 * Reads an MP3 file's ID3 tag: the ID3v2 tag at its start (versions 2.2 to 2.4), else the ID3v1
 * tag in its last 128 bytes. The frames are parsed by mp3agic.
 */
public final class JcMp3TagDecoder {

	private static final int	HEADER_LENGTH	= 10;
	private static final int	V1_LENGTH		= 128;

	/** The file's tag, or null when it has none. */
	public static TagIf getTag(final File pFile) throws InvalidTagException, IOException {
		try (RandomAccessFile raf = new RandomAccessFile(pFile, "r")) {
			final byte[] header = new byte[HEADER_LENGTH];
			// A file shorter than ten bytes, or a short read, skips straight to the ID3v1 check.
			if (raf.length() >= HEADER_LENGTH && raf.read(header) == HEADER_LENGTH && header[0] == 'I' && header[1] == 'D' && header[2] == '3') {
				// size: four 7-bit bytes, without the header and the footer
				final int size = (header[6] & 0x7F) << 21 | (header[7] & 0x7F) << 14 | (header[8] & 0x7F) << 7 | header[9] & 0x7F;
				// Only version 2.4 has a footer, flagged by bit 0x10 of the flags byte; it adds
				// another ten bytes.
				final boolean footer = header[3] == 4 && (header[5] & 0x10) != 0;
				// Example: size bytes 00 00 02 01 give 2<<7 | 1 = 257, so a tag without footer
				// needs 267 bytes; the cap at the file's length keeps readFully from running past
				// the end.
				final byte[] tag = new byte[(int) Math.min(raf.length(), HEADER_LENGTH + size + (footer ? HEADER_LENGTH : 0))];
				raf.seek(0);
				raf.readFully(tag);
				return new Tag(ID3v2TagFactory.createTag(tag), header[3], header[4]);
			}
			if (raf.length() >= V1_LENGTH) {
				final byte[] tag = new byte[V1_LENGTH];
				raf.seek(raf.length() - V1_LENGTH);
				raf.readFully(tag);
				if (tag[0] == 'T' && tag[1] == 'A' && tag[2] == 'G') {
					final ID3v1Tag v1 = new ID3v1Tag(tag);
					// The major version is set to 1; a version string that does not parse becomes
					// InvalidTagException through the RuntimeException catch.
					return new Tag(v1, 1, Integer.parseInt(v1.getVersion()));
				}
			}
			return null;
		} catch (final NoSuchTagException | UnsupportedTagException | InvalidDataException | RuntimeException e) {
			throw new InvalidTagException("Malformed ID3 tag in " + pFile + ": " + e.getMessage(), e);
		}
	}

	/**
	 * The ID3v2 tag is accepted as ID3v1, so one wrapper serves both kinds.
	 */
	private static final class Tag implements TagIf {
		private final ID3v1	mTag;
		private final int	mVersionMajor;
		private final int	mVersionMinor;

		Tag(final ID3v1 pTag, final int pVersionMajor, final int pVersionMinor) {
			mTag = pTag;
			mVersionMajor = pVersionMajor;
			mVersionMinor = pVersionMinor;
		}

		@Override public String getTitle() { return mTag.getTitle(); }
		@Override public String getArtist() { return mTag.getArtist(); }
		@Override public String getAlbum() { return mTag.getAlbum(); }
		@Override public int getVersionMajor() { return mVersionMajor; }
		@Override public int getVersionMinor() { return mVersionMinor; }

		/** "3/12" gives 3; -1 when there is none. */
		@Override public int getTrackNumber() {
			// A track such as "A/12", or an empty one, fails to parse and also gives -1.
			final String track = mTag.getTrack();
			if (track == null) return -1;
			try {
				return Integer.parseInt(track.split("/")[0].trim());
			} catch (final NumberFormatException e) {
				return -1;
			}
		}
	}

	private JcMp3TagDecoder() {}

}
