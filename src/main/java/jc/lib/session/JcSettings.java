package jc.lib.session;

import java.awt.Component;
import java.io.File;
import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

import javax.swing.JCheckBox;

import jc.lib.gui.controls.tagvalue.TagValue;

/**
 * Settings that outlive the program, one store per class, written at once. They live in the user's
 * java.util.prefs tree; the system property java.util.prefs.userRoot points that at another folder.
 */
public class JcSettings {

	private final Preferences mNode;

	public JcSettings(final Class<?> pOwner) {
		mNode = Preferences.userRoot().node(pOwner.getName().replace('.', '/'));
	}

	public String loadString(final String pKey, final String pDefault) {
		return mNode.get(pKey, pDefault);
	}

	public void saveString(final String pKey, final String pValue) {
		mNode.put(pKey, pValue);
		flush();
	}

	public double loadDouble(final String pKey, final double pDefault) {
		return mNode.getDouble(pKey, pDefault);
	}

	public void saveDouble(final String pKey, final double pValue) {
		mNode.putDouble(pKey, pValue);
		flush();
	}

	/** The saved file; null when none was saved, or when pMustExist and it no longer exists. */
	public File loadFile(final String pKey, final boolean pMustExist) {
		final String path = loadString(pKey, null);
		if (path == null) return null;
		final File file = new File(path);
		return pMustExist && !file.exists() ? null : file;
	}

	public void saveFile(final String pKey, final File pFile) {
		saveString(pKey, pFile.getAbsolutePath());
	}

	/** The box's name is the key. */
	public void load(final JCheckBox pBox, final boolean pDefault) {
		pBox.setSelected(mNode.getBoolean(pBox.getName(), pDefault));
	}

	public void save(final JCheckBox pBox) {
		mNode.putBoolean(pBox.getName(), pBox.isSelected());
		flush();
	}

	/** The key is the owner's class name and the field's tag. */
	public void load(final Component pOwner, final TagValue pField, final String pDefault) {
		pField.setText(loadString(getKey(pOwner, pField), pDefault));
	}

	public void save(final Component pOwner, final TagValue pField) {
		saveString(getKey(pOwner, pField), pField.getText());
	}

	private static String getKey(final Component pOwner, final TagValue pField) {
		return pOwner.getClass().getSimpleName() + "." + pField.getTag();
	}

	private void flush() {
		try {
			mNode.flush();
		} catch (final BackingStoreException e) {
			e.printStackTrace();
		}
	}

}
