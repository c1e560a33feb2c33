/*
 * Holds the playback gain in a static field, loaded from settings with a default of 0.9 and saved
 * whenever it changes.
 */
package jc.jnetplayer2.client.track;

import jc.lib.session.JcSettings;

public class VolumeManager {

	public static final String GAIN_KEY = "gain";
	private static final JcSettings sSettings = new JcSettings(VolumeManager.class);
	private static double sGain = sSettings.loadDouble(GAIN_KEY, 0.9f);

	public static void setGain(double pGain) {
		if ( sGain == pGain)
			return;
		sGain = pGain;
		sSettings.saveDouble(GAIN_KEY, sGain);
	}

	public static double getGain() {
		return sGain;
	}

}
