/*
 * Represents one MP3 file and manages its in-memory bytes, decoded tag and duration. getStream
 * reads the file once and registers it with TrackLoadBalancer, which may later call discardFromRAM
 * to drop the bytes again. Cache state changes, tag loads, playing changes and completed loads
 * fire EVENT_UPDATE. Equality, hash and ordering depend only on the File. STOP_TRACK, EXIT_TRACK
 * and SHUTDOWN_TRACK have a null file and equal only themselves.
 */
package jc.jnetplayer2.client.track;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jc.jnetplayer2.client.util.UDuration;
import jc.lib.io.audio.mp3.InvalidTagException;
import jc.lib.io.audio.mp3.JcMp3TagDecoder;
import jc.lib.io.audio.mp3.TagIf;
import jc.lib.java.environment.JcEnvironmentMemory;
import jc.lib.lang.JcUFile;
import jc.lib.lang.thread.event.JcEvent;

public class Track implements Comparable<Track> {

	/**
	 * Keeps only names ending in lowercase ".mp3", in array order.
	 */
	public static ArrayList<Track> createTracks(File[] pFiles) {
		final ArrayList<Track> ret = new ArrayList<>(pFiles.length);
		for (int c = 0; c < pFiles.length; c++) {
			final File f = pFiles[c];
			if ( !f.getName().endsWith(".mp3"))
				continue;
			ret.add(new Track(f));
		}
		return ret;
	}

	private final File					mFile;
	private byte[]						mData				= null;
	private TrackCachingStrategy		mCachingStrategy;
	private TrackCacheState				mCacheState			= TrackCacheState.INACTIVE;
	/**
	 * volatile so a change made on one thread is seen by reads on another.
	 */
	private volatile boolean			mPlaying;
	/**
	 * Holds the most recent load or tag error. Each new failure replaces it, and nothing here
	 * clears it.
	 */
	private Exception					mException;
	/**
	 * Null until loadMp3Tag succeeds, then either a decoded tag or a Mp3TagDummy.
	 */
	private TagIf						mMp3Tag;
	private UDuration.TrackDuration		mDuration;

	public Track( File pFile ) {
		mFile = pFile;
	}

	public File getFile() {
		return mFile;
	}

	public UDuration.TrackDuration getDuration() {
		return mDuration;
	}

	/**
	 * Reads the whole file into memory on first use. Every call returns a fresh stream over the
	 * same bytes; an unreadable file gives an empty stream, with its exception kept.
	 */
	public ByteArrayInputStream getStream() {
		// Loads when no bytes are held, so a call after discardFromRAM reads the file again.
		if (mData == null) try {
			this.setCacheState(TrackCacheState.LOADING);
			mData = JcUFile.readBytes(mFile);
			// Runs while the state is still LOADING, and the memory check it triggers discards
			// only LOADED tracks, so it cannot drop this track.
			TrackLoadBalancer.trackLoadedToRAM(this);
			this.setCacheState(TrackCacheState.LOADED);
			// mp3spi measures the duration of a File only, not of a stream.
			mDuration = UDuration.getDurationMsWithMp3Spi(mFile);
			this.loadMp3Tag();
			EVENT_UPDATE.trigger(this);
		} catch (final Exception e) {
			// If readBytes failed, mData stays null and an empty stream is returned. If a later
			// step failed, the bytes stay but the state is EXCEPTION.
			this.setException(e);
			this.setCacheState(TrackCacheState.EXCEPTION);
		}
		return new ByteArrayInputStream(mData == null ? new byte[0] : mData);
	}

	/**
	 * Called from Mp3TagLoader's thread and from getStream. After an exception mMp3Tag stays null,
	 * so a later call tries again.
	 */
	public void loadMp3Tag() {
		if (mMp3Tag != null)
			return;
		try {
			mMp3Tag = JcMp3TagDecoder.getTag(mFile);
			// After this line mMp3Tag is non-null, so later calls return at once.
			if (mMp3Tag == null || !mMp3Tag.isValid())
				mMp3Tag = new Mp3TagDummy(mFile);
			EVENT_UPDATE.trigger(this);
		} catch (final InvalidTagException e) {
			this.setException(new IOException("ID3-Error in file: " + mFile, e));
		} catch (final IOException e) {
			this.setException(e);
		}
	}

	@Override
	public String toString() {
		final TagIf tag = this.getMp3Tag();
		return tag.getTitle() + " " + tag.getArtist() + " " + tag.getAlbum() + " " + tag.getTrackNumber() + " " + mFile;
	}

	public String toShortString() {
		final TagIf tag = this.getMp3Tag();
		return tag.getTitle() + " (" + tag.getArtist() + ": " + tag.getAlbum() + ")";
	}

	@Override
	public boolean equals(Object pObj) {
		if (pObj == null)
			return false;
		if ( !(pObj instanceof Track))
			return false;
		final Track o = (Track) pObj;
		// Two Track objects for the same path are equal, so TrackLoadBalancer's sets and maps
		// treat them as one.
		return this.mFile.equals(o.mFile);
	}

	@Override
	public int hashCode() {
		// Marker tracks have a null file and hash to 0. TrackInfoManager uses this value as its
		// storage key, so changing it detaches saved ratings.
		if (this.mFile == null)
			return 0;
		return this.mFile.hashCode();
	}

	////// cache management //////

	public void loadToRAM() {
		// The stream is dropped; only the load and its registration matter.
		this.getStream();
	}

	public void discardFromRAM() throws IOException {
		this.setCacheState(TrackCacheState.DISCARDING);
		mData = null;
		TrackLoadBalancer.trackDiscardedFromRAM(this);
		this.setCacheState(TrackCacheState.DISCARDED);
		// Requests a collection so the used-memory figure read in TrackLoadBalancer's discard loop
		// can fall after each discard.
		JcEnvironmentMemory.runGarbageCollectorAndFinalization();
	}

	/**
	 * Null until TrackLoadBalancer.addTracks sets it.
	 */
	public TrackCachingStrategy getCachingStrategy() {
		return mCachingStrategy;
	}

	public void setCachingStrategy(TrackCachingStrategy pCachingStrategy) {
		mCachingStrategy = pCachingStrategy;
	}

	public TrackCacheState getCacheState() {
		return mCacheState;
	}

	private void setCacheState(TrackCacheState pCacheState) {
		mCacheState = pCacheState;
		EVENT_UPDATE.trigger(this);
	}

	public boolean isPlaying() {
		return mPlaying;
	}

	public void setPlaying(boolean pPlaying) {
		mPlaying = pPlaying;
		this.EVENT_UPDATE.trigger(this);
	}

	public Exception getException() {
		return mException;
	}

	public void setException( Exception pException ) {
		mException = pException;
	}

	@Override
	public int compareTo(Track pO) {
		return mFile.compareTo(pO.mFile);
	}

	/**
	 * Until a tag is loaded, each call returns a new unstored dummy, so loadMp3Tag still decodes
	 * later.
	 */
	public TagIf getMp3Tag() {
		if (mMp3Tag == null)
			return new Mp3TagDummy(mFile);
		return mMp3Tag;
	}

	public final JcEvent<Track> EVENT_UPDATE = new JcEvent<>();

	/**
	 * Identity-only equals keeps these markers from matching each other or any real track.
	 */
	public static final Track STOP_TRACK 	= new Track(null) {
		@Override
		public String toString() { 	return "[ STOP ]"; 		}
		
		@Override
		public boolean equals (Object pObj) {
			if ( this == pObj)
				return true;
			return false;
		}
	};
	public static final Track EXIT_TRACK 	= new Track(null) {
		@Override
		public String toString() { 	return "[ EXIT ]"; 		}
		
		@Override
		public boolean equals (Object pObj) {
			if ( this == pObj)
				return true;
			return false;
		}
	};
	public static final Track SHUTDOWN_TRACK = new Track(null) {
		@Override
		public String toString() { 	return "[ SHUTDOWN ]"; 		}
		
		@Override
		public boolean equals (Object pObj) {
			if ( this == pObj)
				return true;
			return false;
		}
	};

}
