/*
 * A horizontal player control bar that turns button clicks and scroll-bar moves into events other
 * code listens to. Each button fires a plain event carrying the panel. The position bar fires the
 * new track position as an int, and the volume bar first stores its value as the global gain in
 * VolumeManager, then fires it. The other direction runs through updateProgress, which copies a
 * progress range into the position bar.
 */
package jc.jnetplayer2.client.gui.panels;

import java.awt.Color;
import java.awt.Dimension;

import jc.jnetplayer2.client.player.APlayer;
import jc.jnetplayer2.client.track.Track;
import jc.jnetplayer2.client.track.VolumeManager;
import jc.lib.gui.controls.JcButton;
import jc.lib.gui.controls.JcCScrollBar;
import jc.lib.gui.layout.GL;
import jc.lib.gui.layout.JcELayout;
import jc.lib.gui.panel.JcCPanel;
import jc.lib.lang.thread.event.JcEvent;
import jc.lib.lang.thread.event.JcEventSI;
import jc.lib.math.statistics.JcProgress;

public class PlayerPanel extends JcCPanel {
	private static final long		serialVersionUID					= -8012015159952730237L;

	public final JcEvent<PlayerPanel>	EVENT_PREVIOUS_TRACK_REQUESTED	= new JcEvent<>();
	public final JcEvent<PlayerPanel>	EVENT_STOP_REQUESTED			= new JcEvent<>();
	public final JcEvent<PlayerPanel>	EVENT_START_REQUESTED			= new JcEvent<>();
	public final JcEvent<PlayerPanel>	EVENT_NEXT_TRACK_REQUESTED			= new JcEvent<>();
	/**
	 * The sender is bound here, so trigger takes only the value: the position event gets an int
	 * and the volume event a double.
	 */
	public final JcEventSI<PlayerPanel, Integer> EVENT_POSITION_IN_TRACK_REQUESTED = new JcEventSI<>(this);
	public final JcEventSI<PlayerPanel, Double>	EVENT_VOLUME_REQUESTED	= new JcEventSI<>(this);

	private final JcCScrollBar		gScrollPosition						= new JcCScrollBar(null);
	private final JcCScrollBar		gScrollVolume						= new JcCScrollBar(null);

	public PlayerPanel () {
		super("Player", JcELayout.X);

		add(new JcButton("<<", e -> this.EVENT_PREVIOUS_TRACK_REQUESTED.trigger(this)));
		add(new JcButton("||", e -> this.EVENT_STOP_REQUESTED.trigger(this)));
		add(new JcButton(">", e -> this.EVENT_START_REQUESTED.trigger(this)));
		add(new JcButton(">>", e -> this.EVENT_NEXT_TRACK_REQUESTED.trigger(this)));
		add(GL.xstrut(5));
		// The cast truncates toward zero, so a fractional position such as 12.7 is sent as 12.
		this.gScrollPosition.EVENT_VALUE_CHANGED.addListener(p -> this.EVENT_POSITION_IN_TRACK_REQUESTED.trigger((int) p.Current));
		this.gScrollPosition.setPreferredSize(new Dimension(500, 20));
		add(this.gScrollPosition);
		add(GL.xstrut(5));
		this.gScrollVolume.EVENT_VALUE_CHANGED.addListener(p -> {
			// Reads the normalized value from the bar itself rather than from the listener
			// argument, and stores it in VolumeManager before notifying listeners.
			final double normalizedGain = this.gScrollVolume.getNormalizedLimitedValue();
			VolumeManager.setGain(normalizedGain);
			this.EVENT_VOLUME_REQUESTED.trigger(normalizedGain);
		});
		this.gScrollVolume.setMinimum(0.0);
		this.gScrollVolume.setMaximum(100.0);
		this.gScrollVolume.setForeColor(Color.BLUE);
		this.gScrollVolume.setPreferredSize(new Dimension(500, 20));
		add(this.gScrollVolume);
		// Runs after the 0 to 100 range is set, so the gain already held by VolumeManager is
		// placed within that range when the bar starts.
		this.gScrollVolume.setNormalizedValue(VolumeManager.getGain());
	}

	public void updateProgress (JcProgress<APlayer, Track> pProgress) {
		// Min, Max and Current are each cast to int, so any fractional part is dropped before the
		// bar sees it.
		this.gScrollPosition.setMinimum((int) pProgress.Min);
		this.gScrollPosition.setMaximum((int) pProgress.Max);
		this.gScrollPosition.setValue((int) pProgress.Current);

	}

	/**
	 * Fires the same event as the "||" button, so listeners cannot tell which one triggered it.
	 */
	public void stop () {
		this.EVENT_STOP_REQUESTED.trigger(this);
	}

}
