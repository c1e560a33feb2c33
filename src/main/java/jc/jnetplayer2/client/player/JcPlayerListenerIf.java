package jc.jnetplayer2.client.player;

/** Listener for the events a player reports during playback. */
public interface JcPlayerListenerIf {

	/**
	 * The callbacks follow APlayer's four events: loading, playing progress, end of track and
	 * failure.
	 */
	public abstract void iJcPlayer_loading(APlayer pPlayer, int pCounter);

	public abstract void iJcPlayer_playing(APlayer pPlayer, int pFrame, int pMaxFrame);
	
	public abstract void iJcPlayer_ended(APlayer pPlayer, int pFrames);

	public abstract void iJcPlayer_error(APlayer pPlayer, Throwable pError);
	
	
	
	
}
