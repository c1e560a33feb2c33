package jc.lib.gui.dialog;

import javax.swing.JOptionPane;

import jc.lib.lang.app.JcUApp;

public final class JcInput {

	/** Asks for a text, starting with pInitial; null on cancel. */
	public static String show(final String pMessage, final String pInitial) {
		return (String) JOptionPane.showInputDialog(null, pMessage, JcUApp.getDefaultDialogTitle(), JOptionPane.QUESTION_MESSAGE, null, null, pInitial);
	}

	private JcInput() {}

}
