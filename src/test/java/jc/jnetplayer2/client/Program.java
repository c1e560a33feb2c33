package jc.jnetplayer2.client;

import java.awt.Component;
import java.awt.Container;
import java.awt.Frame;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Comparator;
import java.util.concurrent.Callable;
import java.util.function.Predicate;
import java.util.prefs.Preferences;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import jc.jnetplayer2.client.gui.MainWindow;

/**
 * Starts the player once for the tests as main does, with fresh settings and the test tracks
 * copied to target/test-run, answering the first start's questions; and finds and answers what it
 * shows.
 */
public final class Program {

	public static final File	DIR			= new File(System.getProperty("test.dir", "target/test-run")).getAbsoluteFile();
	public static final File	MUSIC		= new File(DIR, "music");
	public static final File	PLAYLISTS	= new File(DIR, "playlists");
	static String				sFirstMessage;
	private static MainWindow	sWindow;

	/** The first start, with fresh settings. */
	public static synchronized MainWindow start() throws Exception {
		if (sWindow != null) return sWindow;
		prepare();
		return start(true);
	}

	/** Starts main, answering the questions of a first start. */
	public static MainWindow start(final boolean pFirst) throws Exception {
		final Thread main = new Thread(() -> JNetPlay2.main(new String[0]));
		main.start();
		if (pFirst) {
			sFirstMessage = answerMessage();
			answerChooser(PLAYLISTS);
		}
		main.join(30_000);
		sWindow = (MainWindow) Stream.of(Frame.getFrames()).filter(MainWindow.class::isInstance).findFirst().orElseThrow();
		return sWindow;
	}

	/** Clears the settings and copies the test tracks. */
	public static void prepare() throws Exception {
		Preferences.userRoot().node("jc").removeNode();
		Preferences.userRoot().flush();
		if (DIR.exists()) try (Stream<Path> s = Files.walk(DIR.toPath())) {
			s.sorted(Comparator.reverseOrder()).forEach(p -> p.toFile().delete());
		}
		final Path res = new File("src/test/resources/mp3").toPath();
		try (Stream<Path> s = Files.walk(res)) {
			for (final Path p : (Iterable<Path>) s.filter(Files::isRegularFile)::iterator) {
				final Path to = MUSIC.toPath().resolve(res.relativize(p));
				Files.createDirectories(to.getParent());
				Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
			}
		}
		PLAYLISTS.mkdirs();
	}

	public static <T> T waitFor(final Callable<T> pCheck) throws Exception {
		for (int i = 0; i < 300; i++) {
			final T t = pCheck.call();
			if (t != null && !Boolean.FALSE.equals(t)) return t;
			Thread.sleep(100);
		}
		Thread.getAllStackTraces().forEach((t, s) -> System.err.println(t + " " + java.util.Arrays.toString(s)));
		throw new AssertionError("Timed out waiting");
	}

	/** The first showing component of the type that matches. */
	public static <T> T find(final Class<T> pType, final Predicate<T> pMatch) {
		for (final Window w : Window.getWindows()) {
			if (!w.isShowing()) continue;
			final T t = find(w, pType, pMatch);
			if (t != null) return t;
		}
		return null;
	}

	private static <T> T find(final Component pComp, final Class<T> pType, final Predicate<T> pMatch) {
		if (pComp.isShowing() && pType.isInstance(pComp) && pMatch.test(pType.cast(pComp))) return pType.cast(pComp);
		if (pComp instanceof Container) for (final Component c : ((Container) pComp).getComponents()) {
			final T t = find(c, pType, pMatch);
			if (t != null) return t;
		}
		return null;
	}

	/** Clicks the showing button or menu entry with that text, without waiting for what it opens. */
	public static void click(final String pText) throws Exception {
		final AbstractButton b = waitFor(() -> find(AbstractButton.class, x -> pText.equals(x.getText())));
		SwingUtilities.invokeLater(b::doClick);
	}

	/** Presses OK on the next message dialog, typing pInput into it if it asks; gives its message. */
	public static String answerMessage(final String... pInput) throws Exception {
		final JOptionPane pane = waitFor(() -> find(JOptionPane.class, p -> true));
		settle();
		SwingUtilities.invokeAndWait(() -> {
			if (pInput.length > 0) pane.setInputValue(pInput[0]);
			pane.setValue(JOptionPane.OK_OPTION);
		});
		waitFor(() -> !pane.isShowing());
		return String.valueOf(pane.getMessage());
	}

	/** Chooses the files in the next file chooser; gives the folder it started in. */
	public static File answerChooser(final File... pFiles) throws Exception {
		final JFileChooser fc = waitFor(() -> find(JFileChooser.class, p -> true));
		settle();
		final File start = fc.getCurrentDirectory();
		SwingUtilities.invokeAndWait(() -> {
			if (pFiles.length == 1) fc.setSelectedFile(pFiles[0]);
			else fc.setSelectedFiles(pFiles);
			fc.approveSelection();
		});
		waitFor(() -> !fc.isShowing());
		return start;
	}

	/**
	 * Waits as a user would before answering a dialog: a modal dialog shown off the event thread
	 * stays blocked when it is closed before it has entered its modal loop.
	 */
	private static void settle() throws InterruptedException {
		Thread.sleep(300);
	}

	private Program() {}

}
