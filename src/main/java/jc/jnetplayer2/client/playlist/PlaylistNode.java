/*
 * One entry of a playlist: a single file path, a directory to search for files, or a reference to
 * another playlist by id. A node is written as its type's ordinal followed by a path string or a
 * playlist id, and loadNode reads the same layout back. addTracksToList expands a node into tracks
 * when a playlist builds its rows.
 */
package jc.jnetplayer2.client.playlist;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import jc.jnetplayer2.client.track.Track;
import jc.lib.collection.list.JcList;
import jc.lib.io.files.finder.JcFileFinder;
import jc.lib.java.lang.exceptions.implementation.notimplemented.JcXNotImplementedCaseException;
import jc.lib.lang.JcUEnum;

public class PlaylistNode {
	
	/**
	 * The ordinal is the stored type code, so reordering or inserting constants changes how
	 * existing files are read.
	 */
	public enum PlaylistNodeType { FILE, DIR, PLAYLIST; }
	
	
	/**
	 * Only the field that matches the type is set. The others stay null.
	 */
	private final PlaylistNodeType	mType;
	private String					mFileName	= null;
	private File						mDirectory	= null;
	private Playlist					mPlayList	= null;
	
	
	static PlaylistNode loadNode(final DataInputStream pDIS) throws IOException {
		final PlaylistNodeType type = JcUEnum.resolve(PlaylistNodeType.class, pDIS.readInt());
		switch (type) {
		case FILE:		return new PlaylistNode(pDIS.readUTF()); 
		case DIR:		return new PlaylistNode(new File(pDIS.readUTF()));
		// The referenced playlist is looked up among the playlists already in memory. If that id
		// is not loaded, the node holds null.
		case PLAYLIST:	return new PlaylistNode(PlaylistManager.getPlayListByID(pDIS.readInt()));
		default: throw new JcXNotImplementedCaseException(type);
		}
	}

	public PlaylistNode(final String pFileName) {
		mType		= PlaylistNodeType.FILE;
		mFileName	= pFileName;
	}
	public PlaylistNode(final File pDirectory) {
		mType		= PlaylistNodeType.DIR;
		mDirectory	= pDirectory;
	}
	public PlaylistNode(final Playlist pPlayList) {
		mType		= PlaylistNodeType.PLAYLIST;
		mPlayList	= pPlayList;
	}
	
	public void saveToStream(final DataOutputStream pDOS) throws IOException {
		pDOS.writeInt(mType.ordinal());
		switch (mType) {
		case FILE:		pDOS.writeUTF(mFileName);				break;
		case DIR:		pDOS.writeUTF(mDirectory.toString());				break;
		case PLAYLIST:	pDOS.writeInt(mPlayList.getID());					break;
		default: throw new JcXNotImplementedCaseException(mType);
		}
	}

	public void addTracksToList(final ArrayList<Track> pList) {
		switch (mType) {
		case FILE: {
			pList.add(new Track(new File(mFileName)));
			break;
		}
		case DIR: {
			final JcFileFinder	ff		= new JcFileFinder();
			// The search runs each time the node is expanded, so the tracks follow the directory's
			// current contents.
			final JcList<File>	files	= ff.findFiles(mDirectory, true);
			pList.addAll(Track.createTracks(files.toArray(File.class)));
			break;
		}
		case PLAYLIST: {
			// Adds the other playlist's whole track list, which getItems loads if it is not cached
			// yet.
			pList.addAll(mPlayList.getItems());
			break;
		}
		default: throw new IllegalStateException("Cannot reach here!");
		}
	}
}
