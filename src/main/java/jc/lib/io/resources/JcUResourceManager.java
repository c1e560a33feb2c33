/*
 * Opens a resource looked up beside a given class. A missing resource becomes a
 * FileNotFoundException naming both the resource and the class, instead of a null stream.
 */
package jc.lib.io.resources;

import java.io.FileNotFoundException;
import java.io.InputStream;

public final class JcUResourceManager {

	/** Opens the resource pName in the package of pClass. */
	public static InputStream openRelative(final Class<?> pClass, final String pName) throws FileNotFoundException {
		final InputStream is = pClass.getResourceAsStream(pName);
		if (is == null) throw new FileNotFoundException("Resource '" + pName + "' not found beside " + pClass.getName());
		return is;
	}

	private JcUResourceManager() {}

}
