/*
 * Drives PlaylistManager and Playlist through their life cycle against the program's PLAYLISTS
 * folder, using titles that start with "pt ", and each test deletes what it created. Saved files
 * are read back with the Playlist constructor over a DataInputStream; single nodes go through
 * saveToStream and loadNode. Renaming asks for names through message dialogs, so it runs on its
 * own thread while the test answers each dialog with answerMessage.
 */
package jc.jnetplayer2.client.playlist;

import static jc.jnetplayer2.client.Program.*;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.stream.Stream;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import jc.jnetplayer2.client.Program;
import jc.jnetplayer2.client.track.Track;

/** Playlists are created, named, renamed, saved, read back and deleted. */
class PlaylistTest {

	@BeforeAll
	static void start() throws Exception {
		Program.start();
	}

	/**
	 * Builds a playlist from file names in MUSIC; the playlist is already registered with the
	 * manager, so the caller must delete it.
	 */
	private static Playlist create(final String pName, final String... pFiles) {
		final Playlist pl = PlaylistManager.createPlaylist(pName);
		pl.addTracks(Track.createTracks(Arrays.stream(pFiles).map(f -> new File(MUSIC, f)).toArray(File[]::new)));
		return pl;
	}

	@Test
	void createGivesANewIdAndRefusesATakenName() {
		final int id = PlaylistManager.getUnusedId();
		final Playlist pl = PlaylistManager.createPlaylist("pt create");
		assertEquals(id, pl.getID());
		assertTrue(PlaylistManager.getPlaylists().contains(pl));
		// After creation the next free id is one above the highest id in use; for example, ids 3
		// and 5 give 6.
		assertEquals(PlaylistManager.getPlaylists().stream().mapToInt(Playlist::getID).max().getAsInt() + 1, PlaylistManager.getUnusedId());
		// A second playlist with a taken title is refused with null rather than an exception.
		assertNull(PlaylistManager.createPlaylist("pt create"));
		PlaylistManager.deletePlaylist(pl);
	}

	@Test
	void renameAsksUntilTheNameIsValidAndFreeThenMovesTheNodes() throws Exception {
		final Playlist old = create("pt old", "01 first.mp3", "02 second.mp3");
		old.save();
		// renamePlaylist blocks on dialogs, so it runs on another thread; the FutureTask lets get
		// rethrow anything the rename threw.
		final FutureTask<Void> rename = new FutureTask<>(() -> PlaylistManager.renamePlaylist(old), null);
		new Thread(rename).start();
		// For each bad name, answering the name prompt brings an "Invalid characters" notice, and
		// dismissing that notice brings the prompt back.
		for (final String bad : List.of("pt:colon", "/pt slash")) {
			assertTrue(answerMessage(bad).startsWith("Please enter a name"));
			assertTrue(answerMessage().startsWith("Invalid characters"));
		}
		// A title already in use brings an "already exists" notice before the prompt returns.
		answerMessage("pt old");
		assertTrue(answerMessage().contains("already exists"));
		answerMessage("pt renamed");
		// Waits at most 30 seconds, so a rename still waiting on an unanswered dialog fails here
		// instead of hanging.
		rename.get(30, TimeUnit.SECONDS);
		final Playlist renamed = PlaylistManager.getPlaylistByTitle("pt renamed");
		assertEquals(old.getItems(), renamed.getItems());
		assertNull(PlaylistManager.getPlaylistByTitle("pt old"));
		// The old file must be gone once the nodes have moved to the renamed playlist.
		assertFalse(new File(PLAYLISTS, "pt old.plb").exists());
		PlaylistManager.deletePlaylist(renamed);
	}

	@Test
	void savedFileReadsBackAndAShortFileKeepsTheNodesReadSoFar() throws Exception {
		final Playlist pl = create("pt file", "01 first.mp3", "02 second.mp3", "the band - a tune.mp3");
		pl.save();
		final File file = new File(PLAYLISTS, "pt file.plb");
		final Playlist back = read(file);
		assertEquals(List.of(pl.getID(), pl.getTitle(), pl.getItems()), List.of(back.getID(), back.getTitle(), back.getItems()));
		final byte[] bytes = Files.readAllBytes(file.toPath());
		// Cutting off the last 3 bytes breaks the third node; reading still succeeds and keeps the
		// two nodes before it.
		Files.write(file.toPath(), Arrays.copyOf(bytes, bytes.length - 3));
		assertEquals(pl.getItems().subList(0, 2), read(file).getItems());
		PlaylistManager.deletePlaylist(PlaylistManager.getPlaylistByTitle("pt file"));
		assertFalse(file.exists());
		assertNull(PlaylistManager.getPlaylistByTitle("pt file"));
	}

	@Test
	void aNodeAddedBeforeLoadingAndAClearedListAreSaved() throws Exception {
		final File file = new File(PLAYLISTS, "pt changes.plb");
		create("pt changes", "01 first.mp3").save();
		final Playlist back = read(file);
		// The node is added to a playlist read from disk, and saving it must include a node added
		// after loading.
		back.addNode(new PlaylistNode(new File(MUSIC, "02 second.mp3").getPath()));
		back.save();
		assertEquals(2, read(file).getItems().size());
		// A one-element array lets the lambda count events; clearTracks must fire exactly one
		// table change, and the cleared list must read back empty.
		final int[] changes = { 0 };
		back.addTableModelListener(e -> changes[0]++);
		back.clearTracks();
		back.save();
		assertEquals(List.of(1, List.of()), List.of(changes[0], read(file).getItems()));
		PlaylistManager.deletePlaylist(back);
	}

	private static Playlist read(final File pFile) throws Exception {
		try (DataInputStream in = new DataInputStream(new FileInputStream(pFile))) {
			return new Playlist(in);
		}
	}

	@Test
	void dirAndPlaylistNodesListTheirTracksAlsoAfterSaving() throws Exception {
		final Playlist other = create("pt nodes", "02 second.mp3");
		// A node made from a folder lists every track under it, including the one in a sub folder;
		// a node made from a playlist lists that playlist's tracks.
		final PlaylistNode dir = new PlaylistNode(MUSIC), list = new PlaylistNode(other);
		final ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		dir.saveToStream(new DataOutputStream(bytes));
		list.saveToStream(new DataOutputStream(bytes));
		final DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		final List<String> all = List.of("01 first.mp3", "02 second.mp3", "sub/deep.mp3", "the band - a tune.mp3"), one = List.of("02 second.mp3");
		// Both nodes are written to one stream and loaded back in the same order, so each loaded
		// node must list the same tracks as its original.
		assertEquals(List.of(all, one, all, one), Stream.of(dir, list, PlaylistNode.loadNode(in), PlaylistNode.loadNode(in)).map(PlaylistTest::names).toList());
		PlaylistManager.deletePlaylist(other);
	}

	private static List<String> names(final PlaylistNode pNode) {
		final ArrayList<Track> tracks = new ArrayList<>();
		pNode.addTracksToList(tracks);
		// Paths are made relative to MUSIC and sorted, so the comparison ignores the order in
		// which tracks were listed.
		return tracks.stream().map(t -> MUSIC.toPath().relativize(t.getFile().toPath()).toString()).sorted().toList();
	}

}
