/*
 * Stores a star rating per track in a binary file in the playlist folder, keyed by the track's
 * hashCode. refreshList reads the whole file into a static map. getExtendedTrackInfo triggers that
 * load when the map is null and adds a zero-star entry for unknown tracks. saveList writes the map
 * back and expects it to be loaded already. The file holds an int count followed by that many int
 * pairs of hash and stars.
 */
package jc.jnetplayer2.client.track;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashMap;

import jc.jnetplayer2.client.playlist.PlaylistManager;
import jc.lib.lang.variable.JcVariable_observable;

public class TrackInfoManager {

	private static final String EXTENDEDTRACKINFOFILENAME = "JNetPlay2.efi";
	/**
	 * Null until the first refreshList.
	 */
	private static HashMap<Integer, TrackInfoManager> sInfosMap = null;
	public final int mHash;

	private static File getFile() {
		return new File(PlaylistManager.getPlaylistFolder(), EXTENDEDTRACKINFOFILENAME);
	}

	public static void refreshList() {
		// The map is replaced before reading, so unsaved entries are lost and a read error leaves
		// only the entries read so far.
		sInfosMap = new HashMap<>();
		if ( !getFile().exists())
			return;
		try (DataInputStream dis = new DataInputStream(new FileInputStream(getFile()))) {
			final int count = dis.readInt();
			for (int i = 0; i < count; i++) {
				final TrackInfoManager eti = new TrackInfoManager(dis);
				sInfosMap.put(eti.mHash, eti);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
	}

	public static void saveList() {
		final Collection<TrackInfoManager> values = sInfosMap.values();
		try (DataOutputStream dos = new DataOutputStream(new FileOutputStream(getFile()))) {
			dos.writeInt(values.size());
			for (final TrackInfoManager eti : values) {
				eti.saveToStream(dos);
			}
		} catch (final IOException e) {
			e.printStackTrace();
		}
		System.err.println("ExtendedTrackInfo Saved!");
	}

	public static TrackInfoManager getExtendedTrackInfo(Track pTrack) {
		if (sInfosMap == null)
			refreshList();
		// Two different files with equal hashes would share one entry.
		final Integer key = pTrack.hashCode();
		TrackInfoManager value = sInfosMap.get(key);
		if (value == null) {
			value = new TrackInfoManager(pTrack.hashCode(), 0);
			sInfosMap.put(key, value);
		}
		return value;
	}

	/**
	 * Observable so listeners can react to rating changes.
	 */
	public final JcVariable_observable mStars = new JcVariable_observable(Integer.valueOf(0));

	public TrackInfoManager(int pHashCode, int pStars) {
		mHash = pHashCode;
		mStars.setValue(pStars);
	}

	/**
	 * Java evaluates arguments left to right, so this reads hash then stars, the order
	 * saveToStream writes them.
	 */
	private TrackInfoManager(DataInputStream pDIS) throws IOException {
		this(pDIS.readInt(), pDIS.readInt());
	}

	private void saveToStream(DataOutputStream pDOS) throws IOException {
		pDOS.writeInt(mHash);
		pDOS.writeInt(mStars.getInt());
	}
}
