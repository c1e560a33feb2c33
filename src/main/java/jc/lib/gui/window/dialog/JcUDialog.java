/*
 * Shows message and error dialogs over a parent component, each titled with JcUApp's default
 * dialog title; a null parent gives JOptionPane's default placement.
 */
package jc.lib.gui.window.dialog;

import java.awt.Component;

import javax.swing.JOptionPane;

import jc.lib.lang.app.JcUApp;

/** Message and error dialogs over a parent component, titled with the application's name. */
public final class JcUDialog {

	public static void showMessage(final Component pParent, final String pMessage) {
		JOptionPane.showMessageDialog(pParent, pMessage, JcUApp.getDefaultDialogTitle(), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showError(final Component pParent, final Exception pException) {
		// String.valueOf turns a null exception into the text "null" instead of failing.
		showError(pParent, String.valueOf(pException));
	}

	public static void showError(final Component pParent, final String pMessage) {
		JOptionPane.showMessageDialog(pParent, pMessage, JcUApp.getDefaultDialogTitle() + " Error", JOptionPane.ERROR_MESSAGE);
	}

	private JcUDialog() {}

}
