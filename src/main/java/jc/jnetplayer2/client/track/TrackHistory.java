/*
 * Keeps a static list of played tracks with a cursor on the current one, from which the previous
 * and next entries are read. playing moves the cursor when the track is a direct neighbor of it,
 * and otherwise appends the track.
 */
package jc.jnetplayer2.client.track;

import java.util.ArrayList;

import jc.lib.container.iterable.JcUIterable;

public class TrackHistory {

	private static final ArrayList<Track>	sTracksHistory	= new ArrayList<>();
	private static int						sCurrentTrackIndex	= -1;
	private static Track					sCurrentTrack		= null;

	public static void playing(Track pTrack) {
		if (pTrack == null)
			return;
		if (pTrack == sCurrentTrack)
			return; // no change

		// Example: with history [A,B,C] and the cursor at 2, playing B moves it to 1, and playing
		// C then moves it back to 2.
		if (pTrack == JcUIterable.getItemByIndex(sTracksHistory, sCurrentTrackIndex - 1)) {
			sCurrentTrackIndex--;
			return;
		}
		if (pTrack == JcUIterable.getItemByIndex(sTracksHistory, sCurrentTrackIndex + 0))
			return;
		if (pTrack == JcUIterable.getItemByIndex(sTracksHistory, sCurrentTrackIndex + 1)) {
			sCurrentTrackIndex++;
			return;
		}

		// all checks done, now it's a new track
		sTracksHistory.add(pTrack);
		// The new track is appended even when the cursor is mid-list, and the entries after the
		// old cursor stay.
		sCurrentTrackIndex = sTracksHistory.size() - 1;
	};

	public static Track getPrevious() {
		return getTrack(sCurrentTrackIndex - 1);
	}

	public static Track getNext() {
		return getTrack(sCurrentTrackIndex + 1);
	}

	/**
	 * True exactly when getNext would return a track. With an empty history -1 < -1 is false.
	 */
	public static boolean hasMore() {
		if (sCurrentTrackIndex < sTracksHistory.size()-1)
			return true;
		return false;
	}
	
	private static Track getTrack(int pIndex) {
		if ( !isIndexOk(pIndex))
			return null;
		return sTracksHistory.get(pIndex);
	}

	private static boolean isIndexOk(int pIndex) {
		if (pIndex < 0 || pIndex >= sTracksHistory.size())
			return false;
		return true;
	}
}
