/*
 * Starts the client twice as child JVMs, in "first" and then "second" mode, and checks from the
 * second run's output that what the first run stored was restored, and that exactly one shutdown
 * request was logged. Both children share test.dir and one preference root under target, so the
 * second run sees the state the first one stored.
 */
package jc.jnetplayer2.client;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

/** Closing the window keeps the settings and the program ends; the next start shows them again. */
class RestartTest {

	static final File DIR = new File("target/test-child").getAbsoluteFile();

	static String run(final String pMode) throws Exception {
		final File log = new File(DIR.getParentFile(), "test-child-" + pMode + ".log");
		// The child reuses this JVM's executable and class path, and writes stdout and stderr
		// together into one log file per mode.
		final ProcessBuilder pb = new ProcessBuilder(ProcessHandle.current().info().command().orElseThrow(), "--add-opens", "java.desktop/javax.sound.sampled=ALL-UNNAMED", "-Djava.util.prefs.userRoot=target/prefs-child", "-Dtest.dir=" + DIR,
				"-cp", System.getProperty("java.class.path"), Child.class.getName(), pMode).redirectErrorStream(true).redirectOutput(log);
		// stubs/bin comes before the inherited PATH, so commands found there run instead of the
		// system's.
		pb.environment().put("PATH", new File("stubs/bin").getAbsolutePath() + File.pathSeparator + System.getenv("PATH"));
		pb.environment().put("SHUTDOWN_STUB_LOG", new File(DIR, "shutdown.log").getPath());
		final Process p = pb.start();
		// A child still running after 120 seconds is killed and awaited; its log is then passed
		// into every failure message.
		final boolean ended = p.waitFor(120, TimeUnit.SECONDS);
		if (!ended) p.destroyForcibly().waitFor();
		final String out = Files.readString(log.toPath());
		assertTrue(ended, out);
		assertEquals(0, p.exitValue(), out);
		return out;
	}

	@Test
	void settingsAndPlaylistsOutliveARestartAndQueuedShutdownAndExitRun() throws Exception {
		run("first");
		// Each expected text only has to start some line of the output, so anything after it on
		// that line is allowed.
		final List<String> out = run("second").lines().toList();
		for (final String expected : new String[] { "tracks=[01 first.mp3, the band - a tune.mp3]", "stars=1", "shuffle=true", "visible=1", "gain=0.2", "column=Title",
				"bounds=java.awt.Rectangle[x=10,y=20,width=900,height=600]", "file=" + new File(DIR, "music/the band - a tune.mp3") })
			assertTrue(out.stream().anyMatch(l -> l.startsWith(expected)), expected + " in " + out);
		assertEquals(List.of("shutdown stand-in asked for: shutdown -s"), Files.readAllLines(new File(DIR, "shutdown.log").toPath()));
	}

}
