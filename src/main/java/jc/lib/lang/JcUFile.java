package jc.lib.lang;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

public final class JcUFile {

	/** Cuts the last extension: "a.b.plb" gives "a.b"; a name without a dot stays as it is. */
	public static String getFileWOExtension(final String pFileName) {
		final int dot = pFileName.lastIndexOf('.');
		return dot < 0 ? pFileName : pFileName.substring(0, dot);
	}

	public static byte[] readBytes(final File pFile) throws IOException {
		return Files.readAllBytes(pFile.toPath());
	}

	private JcUFile() {}

}
