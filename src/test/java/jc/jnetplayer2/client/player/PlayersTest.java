/*
 * Exercises the two player kinds and their building blocks on tracks from Program.MUSIC, after
 * Program.start has set up the program once for the class. Frame counts from JcBitStream are the
 * reference that the JLayer player's progress and end events are checked against. The JMedia
 * player is checked only for its end value and the track's playing flag. JcAudioDevice is fed
 * directly with frames decoded by the JLayer decoder.
 */
package jc.jnetplayer2.client.player;

import static jc.jnetplayer2.client.Program.MUSIC;
import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import javax.sound.sampled.AudioFormat;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.Decoder;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.SampleBuffer;

import jc.jnetplayer2.client.Program;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.util.JcAudioDevice;
import jc.jnetplayer2.client.util.JcBitStream;
import jc.lib.math.statistics.JcProgress;

/** The players play real tracks to their end; the bit stream and audio device they build on. */
class PlayersTest {

	@BeforeAll
	static void start() throws Exception {
		Program.start();
	}

	private static Track track(final String pName) {
		return new Track(new File(MUSIC, pName));
	}

	/**
	 * Skips frames until skipFrame reports none left, then checks that one more call still returns
	 * false; the bit stream is closed by try-with-resources.
	 */
	private static int countFrames(final ByteArrayInputStream pStream) throws Exception {
		try (JcBitStream bs = new JcBitStream(pStream)) {
			int n = 0;
			while (bs.skipFrame()) n++;
			assertFalse(bs.skipFrame());
			return n;
		}
	}

	@Test
	void bitStreamCountsFramesAndStartsOverOnTheSameStream() throws Exception {
		final ByteArrayInputStream in = track("01 first.mp3").getStream();
		final int frames = countFrames(in);
		// 3 * 22050 / 576 is 114 in integer division, so 112 to 116 frames pass; a second count on
		// the same ByteArrayInputStream must give the same number, so counting starts over from
		// its beginning.
		assertEquals(3 * 22050 / 576, frames, 2);
		assertEquals(frames, countFrames(in));
	}

	/**
	 * Both listeners are added before play(0) so no event is missed; the latch blocks until
	 * EVENT_ENDED fires, and the int it carried is returned, with -1 left if none was set.
	 */
	private static int playToEnd(final APlayer pPlayer, final List<JcProgress<APlayer, Track>> pProgress) throws Exception {
		final AtomicInteger ended = new AtomicInteger(-1);
		final CountDownLatch end = new CountDownLatch(1);
		pPlayer.EVENT_PLAYING.addListener((p, q) -> pProgress.add(q));
		pPlayer.EVENT_ENDED.addListener((p, q) -> {
			ended.set(q);
			end.countDown();
		});
		pPlayer.play(0);
		assertTrue(end.await(30, TimeUnit.SECONDS));
		return ended.get();
	}

	@Test
	void jLayerPlayerCountsFramesThenPlaysThemAll() throws Exception {
		final Track t = track("the band - a tune.mp3");
		final int frames = countFrames(t.getStream());
		final List<JcProgress<APlayer, Track>> progress = new CopyOnWriteArrayList<>();
		assertEquals(frames, playToEnd(APlayer.createJLayerPlayer(t), progress));
		// frames + 1 playing events are expected; the first has Current 0 and Max equal to the
		// frame count, and the last has Current equal to it.
		assertEquals(frames + 1, progress.size());
		assertEquals(List.of(0.0, (double) frames, (double) frames), List.of(progress.get(0).Current, progress.get(0).Max, progress.get(frames).Current));
		// Waits until the track no longer reports playing before the test ends.
		Program.waitFor(() -> !t.isPlaying());
	}

	@Test
	void jMediaPlayerPlaysToTheEnd() throws Exception {
		final Track t = track("the band - a tune.mp3");
		final APlayer player = APlayer.createJMediaPlayer(t);
		final List<JcProgress<APlayer, Track>> progress = new CopyOnWriteArrayList<>();
		try {
			// The end value must lie within 2000 ± 200; stop runs in finally, so the player is
			// halted even when an assertion fails.
			assertEquals(2000, playToEnd(player, progress), 200);
			assertSame(t, progress.get(0).Item);
			assertFalse(t.isPlaying());
		} finally {
			player.stop();
		}
	}

	@Test
	void audioDeviceChecksGainAndPlaysDecodedFrames() throws Exception {
		// The static setter rejects gains outside 0 to 1 even with a null line, so the range check
		// happens before the line is used.
		assertThrows(IllegalArgumentException.class, () -> JcAudioDevice.setLineGain(null, 1.01));
		assertThrows(IllegalArgumentException.class, () -> JcAudioDevice.setLineGain(null, -0.01));
		// 44100 frames per second × 2 channels × 2 bytes per sample gives 176400 bytes for 1000
		// ms.
		assertEquals(176400, JcAudioDevice.millisecondsToBytes(new AudioFormat(44100, 16, 2, true, false), 1000));
		final JcAudioDevice device = new JcAudioDevice();
		final Decoder decoder = new Decoder();
		device.open(decoder);
		final Bitstream bs = new Bitstream(track("01 first.mp3").getStream());
		// Each header is decoded into a SampleBuffer and written to the device, then released with
		// closeFrame before the next readFrame.
		for (Header h = bs.readFrame(); h != null; h = bs.readFrame()) {
			final SampleBuffer out = (SampleBuffer) decoder.decodeFrame(h, bs);
			device.write(out.getBuffer(), 0, out.getBufferLength());
			bs.closeFrame();
		}
		device.setLineGain(0.5);
		assertThrows(IllegalArgumentException.class, () -> device.setLineGain(2));
		device.flush();
		// After flush the position must be near 3000, within 300, which matches the roughly 3000
		// ms that TrackTest measures for the same file.
		assertEquals(3000, device.getPosition(), 300);
		device.close();
	}

}
