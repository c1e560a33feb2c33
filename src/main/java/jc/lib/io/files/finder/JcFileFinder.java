/*
 * Collects the plain files inside a folder into one new list, going into subfolders only when
 * asked. One recursive helper fills the list that both public methods return.
 */
package jc.lib.io.files.finder;

import java.io.File;

import jc.lib.collection.list.JcList;

/** Lists the files (not the folders) below a folder. */
public class JcFileFinder {

	public static JcList<File> findInDir(final File pDir, final boolean pRecursive) {
		return new JcFileFinder().findFiles(pDir, pRecursive);
	}

	public JcList<File> findFiles(final File pDir, final boolean pRecursive) {
		final JcList<File> ret = new JcList<>();
		addFiles(pDir, pRecursive, ret);
		return ret;
	}

	private static void addFiles(final File pDir, final boolean pRecursive, final JcList<File> pList) {
		final File[] files = pDir.listFiles();
		// A null listing, as for a path that is no folder, adds nothing instead of throwing.
		if (files == null) return;
		for (final File f : files) {
			if (f.isFile()) pList.add(f);
			else if (pRecursive && f.isDirectory()) addFiles(f, true, pList);
		}
	}

}
