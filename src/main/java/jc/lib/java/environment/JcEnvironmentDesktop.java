/*
 * Opens a file's folder, or a folder itself, through java.awt.Desktop, and reports an unsupported
 * desktop or an unopenable folder as IOException.
 */
package jc.lib.java.environment;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;

public final class JcEnvironmentDesktop {

	/** Opens the file's folder in the desktop's file manager; IOException when it cannot. */
	public static void showInFileExplorer(final File pFile) throws IOException {
		// The path is made absolute first, so a bare name such as "a.mp3" still has a parent
		// folder.
		final File dir = pFile.isDirectory() ? pFile : pFile.getAbsoluteFile().getParentFile();
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
			throw new IOException("The desktop cannot open folders here!");
		// Desktop.open throws IllegalArgumentException for a folder that does not exist; it is
		// wrapped so callers catch one exception type.
		try {
			Desktop.getDesktop().open(dir);
		} catch (final IllegalArgumentException e) {
			throw new IOException("Cannot open " + dir, e);
		}
	}

	private JcEnvironmentDesktop() {}

}
