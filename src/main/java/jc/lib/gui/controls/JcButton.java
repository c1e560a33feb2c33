/*
 * A JButton built with its text and one action listener already attached.
 */
package jc.lib.gui.controls;

import java.awt.event.ActionListener;

import javax.swing.JButton;

public class JcButton extends JButton {
	private static final long serialVersionUID = 4410962342216372404L;

	public JcButton(final String pText, final ActionListener pListener) {
		super(pText);
		addActionListener(pListener);
	}

}
