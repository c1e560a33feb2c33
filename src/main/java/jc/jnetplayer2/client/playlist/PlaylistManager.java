/*
 * Static registry of playlists keyed by title, together with the folder they are stored in. The
 * folder comes from saved settings or from the user and is cached in a static field. Each playlist
 * file is that folder plus the title and the .plb extension. getPlaylists and getPlaylistByTitle
 * first scan the folder and load any file whose title is not yet in the map, reading only its
 * header. Creation checks the name with a trial write, checks that the title is free, and lets the
 * Playlist constructor register itself.
 */
package jc.jnetplayer2.client.playlist;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

import jc.jnetplayer2.client.gui.panels.PlaylistPanel;
import jc.jnetplayer2.client.track.TrackInfoManager;
import jc.lib.Jc;
import jc.lib.gui.JcUGui;
import jc.lib.gui.dialog.JcInput;
import jc.lib.gui.dialog.JcMessage;
import jc.lib.gui.window.dialog.JcUDialog;
import jc.lib.gui.window.dialog.files.JcFileChooser;
import jc.lib.lang.JcUFile;
import jc.lib.lang.app.JcUApp;
import jc.lib.session.JcSettings;

public class PlaylistManager {
	private static final String PLAYLIST_DIR_TAG = "playlistDir";
	private static final String PLAYLIST_FILEEXTENSION = ".plb";

	/**
	 * Keyed by title, so one title maps to one playlist. Lookups by id scan the values.
	 */
	private static final HashMap<String, Playlist>	sPlaylistsMap	= new HashMap<>();
	private static File												sPlayListFolder	= null;
	
	/**
	 * With pForceNew false, returns the cached folder if it is valid, else the folder stored in
	 * settings, and asks the user only when none is stored. With true, it always asks. Cancelling
	 * the chooser falls back to the previous folder, and with no previous folder an exception is
	 * thrown. Whenever the cache is not used, the result is saved to settings and track info is
	 * refreshed.
	 */
	public static File getPlaylistFolder(final boolean pForceNew) throws PlaylistPanel.PlaylistDirNotLocatedException {
		if (!pForceNew && Jc.isValid(sPlayListFolder))
			return sPlayListFolder;
		final Class<?>			clazz		= PlaylistManager.class;
		final JcSettings	sd			= new JcSettings(clazz);
		File retFile	= null;
		if (!pForceNew)
			retFile = sd.loadFile(PLAYLIST_DIR_TAG, true);
		if (pForceNew || retFile == null) {
			if (!Jc.isValid(sPlayListFolder)) {
				JcMessage.show(
						"A location for storing the playlists has not been selected. Plase choose one:",
						JcUApp.getDefaultDialogTitle());
			}
			retFile = JcFileChooser.getDirectory(clazz);
			if (retFile == null) {
				retFile = sPlayListFolder;
			}
		}
		if (retFile == null)
			throw new PlaylistPanel.PlaylistDirNotLocatedException();
		PlaylistManager.sPlayListFolder = retFile;
		sd.saveFile(PLAYLIST_DIR_TAG, PlaylistManager.sPlayListFolder);
		TrackInfoManager.refreshList();
		return sPlayListFolder;
	}
	/**
	 * Shows any failure as an error dialog and returns null, so callers must handle a null folder.
	 */
	public static File getPlaylistFolder() {
		try {
			return getPlaylistFolder(false);
		} catch (final Exception e) {
			JcUDialog.showError(null, "Error: " + e);
			return null;
		}
	}
	static File getPlaylistFileByTitle(final String pTitle) {
		final File path = getPlaylistFolder();
		if (path == null) return null;
		return new File(path, pTitle + PLAYLIST_FILEEXTENSION);
	}
	static String getPlaylistTitleByFile(final File pFile) {
		return JcUFile.getFileWOExtension(pFile.getName());
	}

	/**
	 * Tests a title with a trial write. An existing file must be writable. Otherwise the file is
	 * created empty and then deleted. Any failure, such as a name the file system rejects, gives
	 * false.
	 */
	private static boolean isValidSavingFileName(final String pPlaylistTitle) {
		final String tmp = "" + getPlaylistFileByTitle(pPlaylistTitle);
		try {
			final File f = new File(tmp);
			if (f.exists()) return f.canWrite();
			try (final FileOutputStream fos = new FileOutputStream(f)){
			}
			f.delete();
			return true;
		} catch (final Exception ex) {
			return false;
		}
	}
	
	

	/**
	 * Keeps prompting until the user gives a usable name that is not taken. Cancel or a blank
	 * entry returns null. A name that starts with a slash or contains a colon is refused before
	 * the trial write.
	 */
	public static String getValidPlaylistName() {
		String tmpName = "<name>";
		while (true) {
			tmpName = JcInput.show("Please enter a name for the new playlist:", tmpName);
			if (tmpName == null) return null;
			tmpName = tmpName.trim();
			if (tmpName.isEmpty()) return null;
			if (!tmpName.startsWith("/") && !tmpName.contains(":") && isValidSavingFileName(tmpName)) {
				if (getPlaylistByTitle(tmpName) != null) {
					JcMessage.show("Playlist with that title already exists; choose another one!");
					continue;
				}
				return tmpName;
			}
			JcMessage.show("Invalid characters. Please select another playlist name!");
		}
	}

	/**
	 * A failure reading one file ends the scan of the remaining files. A file whose title is
	 * already in the map is skipped, so playlists in memory are never reloaded from disk.
	 */
	private static void refreshPlaylists() {
		JcUGui.runCatch(null, () -> {
			final File plFolder = getPlaylistFolder();
			if (plFolder == null) return;
			final File[] files = plFolder.listFiles(new FilenameFilter() {
				@Override
				public boolean accept(final File pDir, final String pName) { return pName.endsWith(PLAYLIST_FILEEXTENSION);
				}
			});
			for (final File f : files) {
				final String playlistName	= getPlaylistTitleByFile(f);
				Playlist							pl					= sPlaylistsMap.get(playlistName);
				
				
				if (pl == null) {
					try(final FileInputStream fis = new FileInputStream(f)){
					try(final DataInputStream dis = new DataInputStream(fis)){
						pl = new Playlist(dis);
						sPlaylistsMap.put(playlistName, pl);
						System.out.println("Loaded " + pl + " from file " + f);						
					}}
				}
			}
		});
	}
	/**
	 * Each playlist decides for itself whether it needs writing. Nothing happens when no folder is
	 * available.
	 */
	public static void savePlaylists() {
		final File plFolder = getPlaylistFolder();
		if (plFolder == null) return;
		for (final Playlist pl : sPlaylistsMap.values()) {
			pl.save();
		}
	}

	public static ArrayList<Playlist> getPlaylists() {
		refreshPlaylists();
		final ArrayList<Playlist> ret = new ArrayList<>();
		ret.addAll(sPlaylistsMap.values());
		Collections.sort(ret);
		return ret;
	}
	public static Playlist getPlaylistByTitle(final String pPlaylistName) {
		refreshPlaylists();
		return sPlaylistsMap.get(pPlaylistName);
	}
	/**
	 * Searches only the playlists already in the map and does not scan the folder. Returns null
	 * when no id matches.
	 */
	public static Playlist getPlayListByID(final int pID) {
		for (final Playlist l : sPlaylistsMap.values()) {
			if (pID == l.getID()) return l;
		}
		return null;
	}
	/**
	 * Returns one more than the highest id in the map, or 1 when the map is empty. For example,
	 * ids 2 and 5 give 6. A deleted id is reused only if it was the highest.
	 */
	static int getUnusedId() {
		int id = 1;
		for (final Playlist l : sPlaylistsMap.values()) {
			if (id <= l.getID()) {
				id = l.getID() +1;
			}
		}
		
		return id;
	}
	static void addPlaylist(final Playlist pPlaylist) {
		sPlaylistsMap.put(pPlaylist.getTitle(), pPlaylist);
	}
	public static Playlist createPlaylist() {
		final String name = getValidPlaylistName();
		if (name == null) return null;
		return createPlaylist(name);
	}
	/**
	 * Returns null for an unwritable name or a title that is taken. The title check scans the
	 * folder first.
	 */
	public static Playlist createPlaylist(final String pName) {
		if (!isValidSavingFileName(pName)) return null;
		if (getPlaylistByTitle(pName) != null) return null;
		try {
			return new Playlist(pName);
		} catch (final PlayListWithSameNameAlreadyExistsException e) {
			return null;
		}
	}
	/**
	 * Asks for a new name, adds the same node objects to the new playlist, then removes the old
	 * playlist and deletes its file.
	 */
	public static void renamePlaylist(final Playlist pPlaylist) {
		final Playlist newPlaylist = createPlaylist();
		if (newPlaylist == null) return;
		
		for (final PlaylistNode n : pPlaylist.getNodes()) {
			newPlaylist.addNode(n);
		}
		
		deletePlaylist(pPlaylist);
		
	}
	/**
	 * Removes the playlist from the map and deletes its file. The result of delete is ignored.
	 */
	public static void deletePlaylist(final Playlist pPlaylist) {
		if (pPlaylist == null) return;
		sPlaylistsMap.remove(pPlaylist.getTitle());
		final File file = getPlaylistFileByTitle(pPlaylist.getTitle());
		file.delete();
	}
	
}
