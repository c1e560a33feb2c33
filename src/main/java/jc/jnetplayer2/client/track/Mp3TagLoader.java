/*
 * Loads ID3 tags for a list of tracks on a background thread at minimum priority, unless the list
 * is empty or debug mode is on. Each call to loadTracks starts a fresh thread. That thread
 * interrupts the previous one and takes over the shared sLoadingThread slot. An older thread sees
 * it has been replaced and stops before its next track, so only the newest list keeps loading.
 */
package jc.jnetplayer2.client.track;

import java.util.ArrayList;

import jc.lib.debug.JcUDebug;
import jc.lib.lang.thread.JcUThread;

public class Mp3TagLoader {

	private static volatile ArrayList<Track> sTracks = null;
	private static volatile Thread sLoadingThread = null;

	public static void loadTracks(ArrayList<Track> pTracks) {
		if (pTracks == null || pTracks.size() < 1) {
			System.out.println("ID3 Tag Loading not started; no tracks given");
			return;
		}
		if (JcUDebug.isEnabled()) {
			System.out.println("ID3 Tag Loading aborted due to debug mode");
			return;
		}
		sTracks = pTracks;
		// The new thread, not this method, claims sLoadingThread, so replacement happens only once
		// the thread is running.
		new Thread(() -> loadId3Tags()	, "loadId3Tags()").start();
	}

	private static void loadId3Tags() {
		// a newer loading thread replaces any older one
		if (sLoadingThread != null) sLoadingThread.interrupt();
		sLoadingThread = Thread.currentThread();
		sLoadingThread.setPriority(Thread.MIN_PRIORITY);
		
		// A local copy keeps this loop on its own list even if a later call swaps sTracks.
		final ArrayList<Track> t = sTracks;
		if ( t == null || t.size() < 1)
			return;
		// During the one-second pause a quickly following call can replace this thread, and the
		// check after it then ends this one before any tag is read.
		JcUThread.sleep(1000);
		if (Thread.currentThread() != sLoadingThread) return;
		System.out.println("ID3 Tag Loading starting" + System.currentTimeMillis() + " with " + sTracks.size() + " items");
		for (Track track : t) {
			if (Thread.currentThread() != sLoadingThread) return;
			track.loadMp3Tag();
		}
	}

}
