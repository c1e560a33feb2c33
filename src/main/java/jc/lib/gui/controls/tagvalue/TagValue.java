/*
 * A one-row panel pairing a fixed tag label with a 20-column text field.
 */
package jc.lib.gui.controls.tagvalue;

import java.awt.event.ActionListener;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

/** A label and a text field; Enter in the field calls the listener, setText does not. */
public class TagValue extends JPanel {
	private static final long serialVersionUID = 1470542779934727226L;

	private final String		mTag;
	private final JTextField	mField	= new JTextField(20);

	public TagValue(final String pTag, final ActionListener pListener) {
		mTag = pTag;
		setLayout(new BoxLayout(this, BoxLayout.X_AXIS));
		// The trailing space keeps the label's text off the field.
		add(new JLabel(pTag + " "));
		add(mField);
		mField.addActionListener(pListener);
		// Capped at the preferred size taken here, so a box layout above does not stretch it;
		// later size changes leave the cap as it is.
		setMaximumSize(getPreferredSize());
	}

	public String getTag() {
		return mTag;
	}

	public String getText() {
		return mField.getText();
	}

	public void setText(final String pText) {
		mField.setText(pText);
	}

}
