package jc.lib.gui.layout;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.LayoutManager;

/**
 * Stacks the visible children top to bottom at full width, each at its preferred height. Spare
 * height goes to those that can grow (up to their maximum height), in proportion to how much they
 * can; missing height is taken likewise from those that can shrink (down to their minimum height).
 */
public class JcYLayout implements LayoutManager {

	@Override
	public void layoutContainer(final Container pParent) {
		final Insets in = pParent.getInsets();
		final int width = pParent.getWidth() - in.left - in.right;
		final int spare = pParent.getHeight() - preferredLayoutSize(pParent).height;
		long totalRoom = 0;
		for (final Component c : pParent.getComponents()) {
			if (c.isVisible()) totalRoom += getRoom(c, spare);
		}
		int y = in.top;
		for (final Component c : pParent.getComponents()) {
			if (!c.isVisible()) continue;
			final int room = getRoom(c, spare);
			final long share = totalRoom == 0 ? 0 : Math.min(room, Math.abs(spare) * room / totalRoom);
			final int h = c.getPreferredSize().height + (int) (spare < 0 ? -share : share);
			c.setBounds(in.left, y, width, h);
			y += h;
		}
	}

	/** How much a child can grow (for spare height) or shrink (for missing height). */
	private static int getRoom(final Component pComp, final int pSpare) {
		final int pref = pComp.getPreferredSize().height;
		return Math.max(0, pSpare < 0 ? pref - pComp.getMinimumSize().height : pComp.getMaximumSize().height - pref);
	}

	@Override
	public Dimension preferredLayoutSize(final Container pParent) {
		final Insets in = pParent.getInsets();
		final Dimension d = new Dimension(0, in.top + in.bottom);
		for (final Component c : pParent.getComponents()) {
			if (!c.isVisible()) continue;
			final Dimension p = c.getPreferredSize();
			d.width = Math.max(d.width, p.width);
			d.height += p.height;
		}
		d.width += in.left + in.right;
		return d;
	}

	@Override
	public Dimension minimumLayoutSize(final Container pParent) {
		return new Dimension(0, 0);
	}

	@Override
	public void addLayoutComponent(final String pName, final Component pComp) {}

	@Override
	public void removeLayoutComponent(final Component pComp) {}

}
