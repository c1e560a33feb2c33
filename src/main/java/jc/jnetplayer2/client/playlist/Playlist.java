/*
 * Table model of one playlist's tracks, backed by a list of nodes that is read from the playlist
 * file on first use and written back by save. The nodes are expanded into a cached track list,
 * which supplies the table rows. setTracks and clearTracks drop that cache, mark the save state
 * invalid and rebuild the nodes. Both constructors register the new instance with PlaylistManager,
 * which also supplies the file path derived from the title. The file holds the id, the title, the
 * node count and then each node, so loading must skip the header that the stream constructor
 * already read.
 */
package jc.jnetplayer2.client.playlist;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;

import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.TrackInfoManager;
import jc.lib.container.iterable.JcUIterable;
import jc.lib.gui.controls.table.JcJTableColumnWrapper;
import jc.lib.gui.controls.table.JcTableModel;
import jc.lib.java.lang.exceptions.implementation.notimplemented.JcXNotImplementedCaseException;

public class Playlist extends JcTableModel<Track> implements Comparable<Playlist> {
	/**
	 * False until the nodes were last loaded from the file or saved to it. save writes only when
	 * this is false or the file is missing.
	 */
	private boolean mValidSaveState = false;
	
	private final int	mID;
	private final String mTitle;
	
	/**
	 * Null until the first getNodes call, which loads the nodes from the file.
	 */
	private ArrayList<PlaylistNode>	mNodes;
	/**
	 * Track list expanded from the nodes. Null means the next getItems(true) must rebuild it.
	 */
	private ArrayList<Track>		mTemporaryTracks = null;

	/**
	 * Refuses a title that PlaylistManager already knows, takes the next id after the highest one
	 * in use, then registers itself under its title.
	 */
	Playlist(final String pTitle) throws PlayListWithSameNameAlreadyExistsException {
		if (PlaylistManager.getPlaylistByTitle(pTitle) != null)
			throw new PlayListWithSameNameAlreadyExistsException("Playlist with name '" + pTitle + "' already exists!");
		mID = PlaylistManager.getUnusedId();
		mTitle = pTitle;
		loadColumns();
		PlaylistManager.addPlaylist(this);

	}
	/**
	 * Reads only the id and the title from the stream. The nodes stay unloaded until getNodes
	 * reopens the file by title.
	 */
	Playlist(final DataInputStream pDIS) throws IOException {
		mID = pDIS.readInt();
		mTitle = pDIS.readUTF();
		loadColumns();
		PlaylistManager.addPlaylist(this);
	}
	
	/**
	 * The order of these columns sets the column index that getValueAt uses.
	 */
	private void loadColumns() {
		getColumns().add(new JcJTableColumnWrapper<>("Title",		pTrack-> pTrack.getMp3Tag().getTitle()));
		getColumns().add(new JcJTableColumnWrapper<>("Artist",		pTrack-> pTrack.getMp3Tag().getArtist()));
		getColumns().add(new JcJTableColumnWrapper<>("Album",		pTrack-> pTrack.getMp3Tag().getAlbum()));
		getColumns().add(new JcJTableColumnWrapper<>("Duration",	pTrack-> pTrack.getDuration()));
		getColumns().add(new JcJTableColumnWrapper<>("Status",		pTrack-> pTrack.getCacheState()));
		getColumns().add(new JcJTableColumnWrapper<>("TrackNo",		pTrack-> pTrack.getMp3Tag().getTrackNumberR()));
		getColumns().add(new JcJTableColumnWrapper<>("Stars",		pTrack-> TrackInfoManager.getExtendedTrackInfo(pTrack).mStars.getValue()));
		getColumns().add(new JcJTableColumnWrapper<>("File",		pTrack-> pTrack.getFile()));
		
	}
	/**
	 * Does not drop the cached track list, so getItems keeps returning the old rows until
	 * something clears the cache.
	 */
	public void addNode(final PlaylistNode pNode) {
		getNodes().add(pNode);
		mValidSaveState = false;
	}
	ArrayList<PlaylistNode> getNodes(){
		if (mNodes == null) 
			loadNodes();
		return mNodes;
	}
	public String getTitle() {
		return mTitle;
	}
	public int getID() {
		return mID;
	}
	
	/**
	 * Replaces all nodes with one FILE node per track path, so any DIR and PLAYLIST nodes are
	 * flattened into single files.
	 */
	public void setTracks(final ArrayList<Track> pTracks) {
		mTemporaryTracks = null;
		mValidSaveState = false;
		getNodes().clear();
		for (Track t : pTracks) {
			final PlaylistNode n = new PlaylistNode(t.getFile().toString());
			getNodes().add(n);
		}
		System.out.println("Playlist.setTracks() added " + pTracks.size() +" items");
		
		fireTableDataChanged();
	}
	@Override
	public ArrayList<Track> getItems(){
		return getItems(true);
	}
	@Deprecated
	@Override
	public void setItems(Collection<Track> pItems) {
		//items can't be set directly, hence the temporary track list
		throw new JcXNotImplementedCaseException();
	}
	/**
	 * removeAll edits the cached list in place. setTracks then drops the cache and rebuilds the
	 * nodes from that same list.
	 */
	public void removeTracks(final ArrayList<Track> pTracks) {
		final ArrayList<Track> items = getItems();
		items.removeAll(pTracks);
		setTracks(items);
	}
	public void clearTracks() {
		getNodes().clear();
		mTemporaryTracks = null;
		mValidSaveState = false;
		fireTableDataChanged();
	}
	/**
	 * contains skips tracks that are already listed, so adding a track twice keeps one copy. The
	 * result becomes FILE nodes only, through setTracks.
	 */
	public void addTracks(final ArrayList<Track> pTracks) {
		final ArrayList<Track>  items = getItems();
		for (final Track track : pTracks) {
			if (!items.contains(track))
				items.add(track);
		}
		setTracks(items);
	}

	/**
	 * Equality and hash use only the id, so two instances with the same id are equal whatever
	 * their titles.
	 */
	@Override public boolean equals(final Object pObj) {
		if (pObj == null)	return false;
		if (!(pObj instanceof Playlist)) return false;
		if (this.mID == ((Playlist) pObj).mID)	return true;
		return false;
	}
	@Override public int hashCode() {
		return mID;
	}
	
	/**
	 * Skips writing when nothing has changed since the last load or save and the file still
	 * exists. Errors are printed, not thrown, and they leave the state invalid.
	 */
	public void save() {
		final File file = PlaylistManager.getPlaylistFileByTitle(getTitle());
		if (mValidSaveState && file.exists())  return;
		System.out.println(this+".saving...");
		try (final FileOutputStream	fos = new FileOutputStream(file)) {
			try (final DataOutputStream	dos = new DataOutputStream(fos)) {
				saveToStream(dos);
				this.mValidSaveState = true;
			}
			System.out.println("\tSaved "+this+" with "+getNodes().size()+" items to "+file);
		} catch (final Exception ex) {
			System.err.println("\t" + this + ": Error saving playlist " + file + "\t" + ex);
		}
	}
	/**
	 * Writes the id, the title, the node count and then the nodes. The stream constructor and
	 * loadNodesFromStream read this same order.
	 */
	private void saveToStream(final DataOutputStream pDOS) throws IOException {
		pDOS.writeInt(this.mID);
		pDOS.writeUTF(this.mTitle);
		pDOS.writeInt(getNodes().size());
		for (final PlaylistNode n : getNodes()) {
			n.saveToStream(pDOS);
		}
	}
	/**
	 * The empty list is set before reading, so a missing or unreadable file leaves an empty
	 * playlist, and the error is only printed.
	 */
	private void loadNodes() {
		this.mNodes = new ArrayList<>();
		final File file = PlaylistManager.getPlaylistFileByTitle(getTitle());
		try (final FileInputStream	fis = new FileInputStream(file)) {
		try (final DataInputStream	dis = new DataInputStream(fis)) {
			loadNodesFromStream(dis);
			// Set after the read because each addNode during loading marks the state invalid.
			this.mValidSaveState = true;
		}} catch (final Exception ex) {
			System.err.println(this + ": Error loading playlist " + file + "\t" + ex );
		}
	}
	private void loadNodesFromStream(final DataInputStream pDIS) throws IOException {
		// skip id and title, they were read in the constructor
		pDIS.readInt();
		pDIS.readUTF();
		// This count decides how many nodes follow in the stream.
		final int			entryCount	= pDIS.readInt();
		for (int i = 0; i < entryCount; i++) {
			final PlaylistNode node	= PlaylistNode.loadNode(pDIS);
			addNode(node);
		}
	}

	@Override public void setValueAt(final Object pAValue, final int pRowIndex, final int pColumnIndex) { /*ignored*/ }
	/**
	 * A row outside the track list returns null instead of throwing. The column index must fall
	 * within the list built by loadColumns.
	 */
	@Override public Object getValueAt(final int pRow, final int pColumn) {
		final ArrayList<Track> items = getItems();
		if (!JcUIterable.isIndexOk(items, pRow)) return null;
		final Track track = items.get(pRow);
		return getColumns().get(pColumn).getValue(track);
	}

	@Override
	public String toString() {
		// Uses getItems(false), so printing never loads the nodes or the tracks.
		final String trackInfo = getItems(false) == null ? "tracks nicht geladen" : "" + getItems(false).size() + "tracks";
		return "Playlist[" + getTitle() + ", " + trackInfo + "]";
	}
	@Override
	public int compareTo(final Playlist pO) {
		// Orders by title, ignoring case, for the sort in PlaylistManager. This differs from
		// equals, which compares ids.
		return getTitle().toLowerCase().compareTo(pO.getTitle().toLowerCase());
	}

	/**
	 * With false, returns the cache, or null, without loading anything. With true and no cache,
	 * expands each node into the list once. A node instance seen earlier is skipped, because
	 * PlaylistNode keeps Object equality. A PLAYLIST node pulls in that playlist's tracks.
	 */
	public ArrayList<Track> getItems(boolean pLoadIfNotLoaded) {
		if (mTemporaryTracks == null && pLoadIfNotLoaded) {
			final HashSet<PlaylistNode> checkedNodes = new HashSet<>();
			mTemporaryTracks = new ArrayList<>();
			for (PlaylistNode node : getNodes()) {
				if (!checkedNodes.contains(node)) { // skip nodes already added
					node.addTracksToList(mTemporaryTracks);
					checkedNodes.add(node);
				}
			}
		}
		return mTemporaryTracks;
	}
}
