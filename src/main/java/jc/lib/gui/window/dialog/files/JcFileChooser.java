package jc.lib.gui.window.dialog.files;

import java.io.File;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileNameExtensionFilter;

import jc.lib.session.JcSettings;

/** Swing's file chooser, started at a given place. Each method gives null on cancel. */
public final class JcFileChooser {

	private static final String LAST_DIRECTORY = "JcFileChooser.lastDirectory";

	/** Several .mp3 files. */
	public static File[] getFiles(final String pStartPath) {
		final JFileChooser fc = create(pStartPath, JFileChooser.FILES_ONLY);
		fc.setMultiSelectionEnabled(true);
		fc.setFileFilter(new FileNameExtensionFilter("MP3 files", "mp3"));
		return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFiles() : null;
	}

	public static File getDirectory(final String pStartPath) {
		final JFileChooser fc = create(pStartPath, JFileChooser.DIRECTORIES_ONLY);
		return fc.showOpenDialog(null) == JFileChooser.APPROVE_OPTION ? fc.getSelectedFile() : null;
	}

	/** Starts where the last choice made for pOwner was, and remembers the new one. */
	public static File getDirectory(final Class<?> pOwner) {
		final JcSettings settings = new JcSettings(pOwner);
		final File dir = getDirectory(settings.loadString(LAST_DIRECTORY, null));
		if (dir != null) settings.saveFile(LAST_DIRECTORY, dir);
		return dir;
	}

	/** A start path that names a file opens its folder with that file selected. */
	private static JFileChooser create(final String pStartPath, final int pMode) {
		final JFileChooser fc = new JFileChooser();
		fc.setFileSelectionMode(pMode);
		if (pStartPath != null) {
			final File start = new File(pStartPath);
			if (start.isDirectory()) fc.setCurrentDirectory(start);
			else fc.setSelectedFile(start);
		}
		return fc;
	}

	private JcFileChooser() {}

}
