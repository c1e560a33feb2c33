package jc.lib.gui.controls;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

import jc.lib.lang.thread.event.JcEvent;
import jc.lib.math.JcUMath;
import jc.lib.math.statistics.JcProgress;

/**
 * A bar that shows a value between a minimum and a maximum, filled in its fore colour. The user
 * clicks or drags to choose a value; only those changes fire EVENT_VALUE_CHANGED, never setValue.
 */
public class JcCScrollBar extends JComponent {
	private static final long serialVersionUID = -6113646744213914137L;

	public final JcEvent<JcProgress<JcCScrollBar, Object>> EVENT_VALUE_CHANGED = new JcEvent<>();

	private final String	mText;
	private volatile double	mMinimum	= 0;
	private volatile double	mMaximum	= 100;
	private volatile double	mValue		= 0;
	private Color			mForeColor	= Color.GREEN.darker();

	/** pText is drawn on the bar; null for none. */
	public JcCScrollBar(final String pText) {
		mText = pText;
		setPreferredSize(new Dimension(100, 20));
		final MouseAdapter ma = new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent pEvent) {
				userSetsValue(pEvent.getX());
			}

			@Override
			public void mouseDragged(final MouseEvent pEvent) {
				userSetsValue(pEvent.getX());
			}
		};
		addMouseListener(ma);
		addMouseMotionListener(ma);
	}

	private void userSetsValue(final int pX) {
		final double normalized = Math.max(0, Math.min(1, (double) pX / Math.max(1, getWidth())));
		setNormalizedValue(normalized);
		EVENT_VALUE_CHANGED.trigger(new JcProgress<>(this, null, mMinimum, mValue, mMaximum, null));
	}

	public void setMinimum(final double pMinimum) {
		mMinimum = pMinimum;
		repaint();
	}

	public void setMaximum(final double pMaximum) {
		mMaximum = pMaximum;
		repaint();
	}

	public void setValue(final double pValue) {
		mValue = pValue;
		repaint();
	}

	/** Sets the value at pNormalized (0..1) of the way from minimum to maximum. */
	public void setNormalizedValue(final double pNormalized) {
		setValue(JcUMath.scale(0, pNormalized, 1, mMinimum, mMaximum));
	}

	/** Where the value stands between minimum and maximum, limited to 0..1. */
	public double getNormalizedLimitedValue() {
		if (mMaximum == mMinimum) return 0;
		return Math.max(0, Math.min(1, JcUMath.scale(mMinimum, mValue, mMaximum, 0, 1)));
	}

	public void setForeColor(final Color pColor) {
		mForeColor = pColor;
		repaint();
	}

	@Override
	public Dimension getMaximumSize() {
		return new Dimension(Short.MAX_VALUE, getPreferredSize().height);
	}

	@Override
	protected void paintComponent(final Graphics pG) {
		pG.setColor(Color.WHITE);
		pG.fillRect(0, 0, getWidth(), getHeight());
		pG.setColor(mForeColor);
		pG.fillRect(0, 0, (int) (getWidth() * getNormalizedLimitedValue()), getHeight());
		pG.setColor(Color.GRAY);
		pG.drawRect(0, 0, getWidth() - 1, getHeight() - 1);
		if (mText != null) {
			pG.setColor(Color.BLACK);
			pG.drawString(mText, 4, getHeight() - 5);
		}
	}

}
