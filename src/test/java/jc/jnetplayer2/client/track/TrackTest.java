/*
 * Checks the track layer on files in MUSIC and in a temporary folder made for each test: the play
 * history, tags read from the file or made from its name, duration readings, loading a file into a
 * stream, and the RAM balancer's discarding. A Track records a failure in getException and
 * getCacheState instead of throwing, so most checks read those after a call. Tests that lower the
 * balancer's RAM cap set it back in finally blocks.
 */
package jc.jnetplayer2.client.track;

import static jc.jnetplayer2.client.Program.MUSIC;
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import jc.jnetplayer2.client.Program;
import jc.jnetplayer2.client.util.UDuration;
import jc.lib.io.audio.mp3.InvalidTagException;
import jc.lib.io.audio.mp3.JcMp3TagDecoder;
import jc.lib.io.audio.mp3.TagIf;

/** Tracks: history, tags, durations, loading and the RAM balancer. */
class TrackTest {

	@TempDir
	Path mDir;

	@BeforeAll
	static void start() throws Exception {
		Program.start();
	}

	@Test
	void historyAppendsNewTracksAndStepsWithinKnownOnes() {
		final Track a = new Track(new File("h a.mp3")), b = new Track(new File("h b.mp3")), c = new Track(new File("h c.mp3"));
		for (final Track t : List.of(a, b, c)) TrackHistory.playing(t);
		// After a, b and c have played, c is current, so nothing follows and b is previous.
		assertFalse(TrackHistory.hasMore());
		assertSame(b, TrackHistory.getPrevious());
		// getPrevious and getNext leave the current entry in place, so playing b, which is already
		// known, makes b current, with c after it and a before it.
		TrackHistory.playing(TrackHistory.getPrevious());
		assertTrue(TrackHistory.hasMore());
		assertSame(c, TrackHistory.getNext());
		assertSame(a, TrackHistory.getPrevious());
		final Track d = new Track(new File("h d.mp3"));
		// d is new, so it is appended after c, the last entry, not inserted after the current b.
		TrackHistory.playing(d);
		assertFalse(TrackHistory.hasMore());
		assertSame(c, TrackHistory.getPrevious());
	}

	@Test
	void dummyTagSplitsTheFileName() {
		// The name is split on " - " into artist, title and album, each word capitalised, with the
		// extension kept on the last piece.
		final Mp3TagDummy three = new Mp3TagDummy(new File("the band - a tune - best of.mp3"));
		assertEquals(List.of("The Band", "A Tune", "Best Of.mp3"), List.of(three.getArtist(), three.getTitle(), three.getAlbum()));
		// When " - " is present, a plain "-" stays inside the artist, and only the word's first
		// letter is raised: "ab-cd" gives "Ab-cd".
		assertEquals("Ab-cd", new Mp3TagDummy(new File("ab-cd - ef.mp3")).getArtist());
		final Mp3TagDummy dash = new Mp3TagDummy(new File("abba-waterloo.mp3"));
		// Without " - ", the name is split at "-" instead.
		assertEquals(List.of("Abba", "Waterloo.mp3"), List.of(dash.getArtist(), dash.getTitle()));
		final Mp3TagDummy none = new Mp3TagDummy(new File("deep song.mp3"));
		// With no separator, the whole name without its extension becomes the title, and there is
		// no artist.
		assertEquals("Deep Song", none.getTitle());
		assertNull(none.getArtist());
	}

	@Test
	void durations() throws Exception {
		// 3723500 ms is 1 h 2 min 3.5 s; the half second is dropped and the minutes are not
		// zero-padded, while 65000 ms gives 1:05.
		assertEquals("1:2:03", UDuration.toReadable(3723500));
		assertEquals("1:05", UDuration.toReadable(65000));
		assertEquals(3000, UDuration.getDurationMsWithMp3Spi(new File(MUSIC, "01 first.mp3")).mDurationMs, 200);
	}

	@Test
	void loadsV2V1OrNameTags() {
		// The three files carry a version 2 tag, a version 1 tag and no tag; the untagged one
		// falls back to an Mp3TagDummy built from its name.
		final TagIf v2 = tag("01 first.mp3"), v1 = tag("sub/deep.mp3"), none = tag("the band - a tune.mp3");
		assertEquals(List.of("First Song", "Tester", "Album One", 1, 3), List.of(v2.getTitle(), v2.getArtist(), v2.getAlbum(), v2.getTrackNumber(), v2.getVersionMajor()));
		assertEquals(List.of("Deep", "Other", 7, 1), List.of(v1.getTitle(), v1.getArtist(), v1.getTrackNumber(), v1.getVersionMajor()));
		assertInstanceOf(Mp3TagDummy.class, none);
		assertEquals("The Band", none.getArtist());
	}

	private static TagIf tag(final String pName) {
		final Track t = new Track(new File(MUSIC, pName));
		t.loadMp3Tag();
		assertNull(t.getException());
		return t.getMp3Tag();
	}

	@Test
	void streamLoadsDataDurationAndTag() throws Exception {
		final Track t = new Track(new File(MUSIC, "02 second.mp3"));
		// getStream returns the whole file, leaves the track LOADED and gives a duration near 4000
		// ms; a missing file gives an empty stream, the EXCEPTION state and an IOException.
		assertArrayEquals(Files.readAllBytes(t.getFile().toPath()), t.getStream().readAllBytes());
		assertEquals(TrackCacheState.LOADED, t.getCacheState());
		assertEquals(4000, t.getDuration().mDurationMs, 200);
		final Track gone = new Track(mDir.resolve("gone.mp3").toFile());
		assertEquals(0, gone.getStream().available());
		assertEquals(TrackCacheState.EXCEPTION, gone.getCacheState());
		assertInstanceOf(IOException.class, gone.getException());
	}

	@Test
	void malformedOrMissingTags() throws Exception {
		// Two header byte sequences, each padded with zeros to 200 bytes; both must make the
		// decoder throw InvalidTagException, which loadMp3Tag wraps in an IOException.
		for (final byte[] head : List.of(new byte[] { 'I', 'D', '3', 9, 0, 0, 0, 0, 0, 20 }, new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 30, 'T', 'I', 'T', '2', 0, 0, 3, -24 })) {
			final File f = mDir.resolve("bad.mp3").toFile();
			Files.write(f.toPath(), Arrays.copyOf(head, 200));
			assertThrows(InvalidTagException.class, () -> JcMp3TagDecoder.getTag(f));
			final Track t = new Track(f);
			t.loadMp3Tag();
			assertInstanceOf(IOException.class, t.getException());
			assertInstanceOf(InvalidTagException.class, t.getException().getCause());
		}
		// A file without any tag gives null from the decoder rather than an exception.
		assertNull(JcMp3TagDecoder.getTag(new File(MUSIC, "the band - a tune.mp3")));
	}

	@Test
	void balancerGivesDataAndDiscardsMarkedTracksFirst() throws Exception {
		final Track[] t = new Track[5];
		// Five copies of one file, so that each has its own canonical path in the balancer.
		for (int i = 0; i < t.length; i++) t[i] = new Track(Files.copy(new File(MUSIC, "sub/deep.mp3").toPath(), mDir.resolve(i + ".mp3")).toFile());
		final String path = t[0].getFile().getCanonicalPath();
		// getData throws for a path that has not been loaded.
		assertThrows(IllegalStateException.class, () -> TrackLoadBalancer.getData(path));
		for (final Track x : t) x.loadToRAM();
		assertArrayEquals(Files.readAllBytes(t[0].getFile().toPath()), TrackLoadBalancer.getData(path).readAllBytes());
		// The two tracks passed here, t[3] and t[4], are the ones expected to stay LOADED below,
		// while t[0] to t[2] are discarded.
		TrackLoadBalancer.addTracks(List.of(t[3], t[4]));
		Thread.sleep(100);
		try {
			// A 1-byte cap forces discarding; states are checked after the cap is reset to 1 GiB
			// (1 << 30), so the discarding must be done by the time the setter returns.
			TrackLoadBalancer.setMAX_RAM_USAGE_BYTES(1);
		} finally {
			TrackLoadBalancer.setMAX_RAM_USAGE_BYTES(1 << 30);
		}
		for (int i = 0; i < t.length; i++) assertEquals(i < 3 ? TrackCacheState.DISCARDED : TrackCacheState.LOADED, t[i].getCacheState());
		assertThrows(IllegalStateException.class, () -> TrackLoadBalancer.getData(path));
		// files that are no MP3 stay loaded in the EXCEPTION state, where none can be discarded
		final Track[] junk = new Track[3];
		for (int i = 0; i < junk.length; i++) {
			junk[i] = new Track(Files.writeString(mDir.resolve("junk" + i + ".mp3"), "no mp3").toFile());
			junk[i].loadToRAM();
			assertEquals(TrackCacheState.EXCEPTION, junk[i].getCacheState());
		}
		try {
			// Junk tracks in the EXCEPTION state cannot be discarded, so the cap of 1 can never be
			// met; the setter must still return within 10 seconds.
			assertTimeoutPreemptively(Duration.ofSeconds(10), () -> TrackLoadBalancer.setMAX_RAM_USAGE_BYTES(1));
		} finally {
			TrackLoadBalancer.setMAX_RAM_USAGE_BYTES(1 << 30);
			for (final Track x : junk) x.discardFromRAM();
		}
	}

}
