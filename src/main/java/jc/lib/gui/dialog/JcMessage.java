/*
 * One-line wrappers that show information or error dialogs with no parent window, titled either by
 * JcUDialog with the application's name or by the caller.
 */
package jc.lib.gui.dialog;

import javax.swing.JOptionPane;

import jc.lib.gui.window.dialog.JcUDialog;

/** Message dialogs without a parent. */
public final class JcMessage {

	public static void show(final String pMessage) {
		JcUDialog.showMessage(null, pMessage);
	}

	public static void show(final String pMessage, final String pTitle) {
		JOptionPane.showMessageDialog(null, pMessage, pTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	public static void error(final String pMessage, final Exception pException) {
		// The exception's text follows the message directly, with nothing in between.
		JcUDialog.showError(null, pMessage + pException);
	}

	public static void error(final String pMessage, final String pTitle) {
		JOptionPane.showMessageDialog(null, pMessage, pTitle, JOptionPane.ERROR_MESSAGE);
	}

	private JcMessage() {}

}
