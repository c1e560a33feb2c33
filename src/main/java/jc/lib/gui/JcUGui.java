package jc.lib.gui;

import java.awt.Component;

import jc.lib.gui.window.dialog.JcUDialog;

public final class JcUGui {

	@FunctionalInterface
	public interface RunnableThrowing {
		void run() throws Exception;
	}

	/** Runs pBody; what it throws is printed and shown in an error dialog over pParent. */
	public static void runCatch(final Component pParent, final RunnableThrowing pBody) {
		try {
			pBody.run();
		} catch (final Exception e) {
			e.printStackTrace();
			JcUDialog.showError(pParent, e);
		}
	}

	private JcUGui() {}

}
