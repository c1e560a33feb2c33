package jc.lib.gui.layout;

/** The layouts a {@link jc.lib.gui.panel.JcCPanel} can take: a row, or a BorderLayout. */
public enum JcELayout {
	X, BORDER
}
