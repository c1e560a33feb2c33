/*
 * Preloads tracks into memory on a daemon thread and drops loaded ones when JVM memory use passes
 * a limit. addTracks marks the requested tracks LOAD and queues them, and marks the other loaded
 * tracks DISCARD. The loop takes each queued track and loads it through Track.loadToRAM, which
 * reports back via trackLoadedToRAM, then checks memory. Discarding prefers DISCARD tracks before
 * any loaded one. getData serves a loaded track's bytes by canonical path.
 */
package jc.jnetplayer2.client.track;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

import jc.lib.debug.JcUDebug;
import jc.lib.java.environment.JcEnvironmentMemory;
import jc.lib.lang.thread.JcUThread;

public class TrackLoadBalancer {

	/**
	 * 1 * 1024^3 = 1,073,741,824 bytes, which fits in an int. A value below 1 stops addTracks from
	 * queueing.
	 */
	private static int MAX_RAM_USAGE_BYTES = 1 * 1024 * 1024 * 1024;

	private static final Set<Track>						sLoadedTracks			= ConcurrentHashMap.newKeySet();
	private static final Map<String,Track>				sFilename2Track			= new ConcurrentHashMap<>();
	private static final LinkedBlockingQueue<Track>		sTracksToLoad			= new LinkedBlockingQueue<>();
	private static volatile boolean						sMayRun;
	private static Thread								sRunningThread;

	static {
		// In debug mode no loader thread starts, so queued tracks are never loaded here.
		if ( !JcUDebug.isEnabled())
			JcUThread.startDaemonThread(TrackLoadBalancer.class, () -> runMainLoop());
	}

	public static void setMAX_RAM_USAGE_BYTES(int pMAX_RAM_USAGE_BYTES) {
		MAX_RAM_USAGE_BYTES = pMAX_RAM_USAGE_BYTES;
		checkRAMConsumption();
	}
	
	public static void addTracks(Collection<Track> pTracksToLoad) {
		// Lookup uses Track.equals, so a loaded track is spared when the new list holds any Track
		// for the same file.
		final HashSet<Track> toLoad = new HashSet<>(pTracksToLoad);
		for (final Track loadedTrack : sLoadedTracks) {
			if ( !toLoad.contains(loadedTrack))
				loadedTrack.setCachingStrategy(TrackCachingStrategy.DISCARD);
		}
		// Below 1 the tracks are neither marked LOAD nor queued, but the DISCARD marking above has
		// already happened.
		if (MAX_RAM_USAGE_BYTES < 1)
			return;
		for (final Track trackToLoad : pTracksToLoad) {
			trackToLoad.setCachingStrategy(TrackCachingStrategy.LOAD);
			sTracksToLoad.add(trackToLoad);
		}
	}

	public static void stop() {
		sMayRun = false;
		if (sRunningThread != null)
			sRunningThread.interrupt();
	}

	protected static void runMainLoop() {
		sMayRun = true;
		sRunningThread = Thread.currentThread();
		while (sMayRun) {

			try {
				// Blocks until a track is queued; stop interrupts this wait and ends the loop.
				final Track track = sTracksToLoad.take();
				track.loadToRAM();
				checkRAMConsumption();
			} catch (final InterruptedException e) {
				break;
			} catch (final Exception e) {
				// a track that fails here is skipped; preloading goes on with the next one
			}

		}
	}

	private static void checkRAMConsumption() {
		while (true) {
			// Runs only while more than two tracks are loaded, so two stay even over the limit.
			// Example: with 1.2 GiB used, a 1 GiB limit and three loaded tracks, one is dropped
			// and the check repeats.
			if (JcEnvironmentMemory.getMemoryUsedInsideVM() > MAX_RAM_USAGE_BYTES && sLoadedTracks.size() > 2) {
				if (discardOneTrack(true))
					continue;
				// nothing marked for discarding: stop preloading and drop any loaded track
				sTracksToLoad.clear();
				if (discardOneTrack(false))
					continue;
			}
			break;
		}
	}

	private static boolean discardOneTrack(boolean pDoDiscardCheck) {
		// Returns after the first discard, which discardFromRAM removes from sLoadedTracks.
		for (final Track t : sLoadedTracks) {
			// Only LOADED tracks qualify, so LOADING or failed tracks are left alone.
			boolean discard = t.getCacheState() == TrackCacheState.LOADED;
			if (pDoDiscardCheck) discard &= t.getCachingStrategy() == TrackCachingStrategy.DISCARD;
			if (discard) {
				try {
					t.discardFromRAM();
				} catch (final IOException e) {
					System.err.println("TrackLoadBalancer.discardOneTrack() ERROR");
					e.printStackTrace();
				}
				return true;
			}
		}
		return false;
	}

	public static void trackLoadedToRAM(Track pTrack) throws IOException {
		sLoadedTracks.add(pTrack);
		// getCanonicalPath can throw here after sLoadedTracks is updated; getStream then marks the
		// track EXCEPTION.
		sFilename2Track.put(pTrack.getFile().getCanonicalPath(), pTrack);
		checkRAMConsumption();
	}

	public static void trackDiscardedFromRAM(Track pTrack) throws IOException {
		sLoadedTracks.remove(pTrack);
		sFilename2Track.remove(pTrack.getFile().getCanonicalPath());
	}

	private TrackLoadBalancer() {}
	
	
	/**
	 * Throws IllegalStateException for a path with no loaded track. If the bytes were dropped
	 * meanwhile, getStream reads the file again.
	 */
	public static ByteArrayInputStream getData(String pCanonicalPath) {
		final Track track = sFilename2Track.get(pCanonicalPath);
		if ( track == null) throw new IllegalStateException();
		return track.getStream();
	}

}
