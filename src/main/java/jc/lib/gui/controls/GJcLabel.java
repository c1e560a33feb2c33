/*
 * A label with a hand cursor that turns a mouse click into an ActionEvent for its listener.
 */
package jc.lib.gui.controls;

import java.awt.Cursor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

/** A label that calls its listener when clicked. */
public class GJcLabel extends JLabel {
	private static final long serialVersionUID = -1887046338420335245L;

	public GJcLabel(final String pText, final ActionListener pListener) {
		super(pText);
		setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(final MouseEvent pEvent) {
				// Fires for every button and click count; the event's source is the label and its
				// action command the label's current text.
				pListener.actionPerformed(new ActionEvent(GJcLabel.this, ActionEvent.ACTION_PERFORMED, getText()));
			}
		});
	}

}
