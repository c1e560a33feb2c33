/*
 * Implements every listener callback as an empty method, so a subclass overrides just the events
 * it needs.
 */
package jc.jnetplayer2.client.player;

public class JcPlayerAdapter implements JcPlayerListenerIf {

	@Override
	public void iJcPlayer_loading(APlayer pPlayer, int pCounter) {}

	@Override
	public void iJcPlayer_playing(APlayer pPlayer, int pFrame, int pMaxFrame) {}

	@Override
	public void iJcPlayer_ended(APlayer pPlayer, int pFrames) {}

	@Override
	public void iJcPlayer_error(APlayer pPlayer, Throwable pError) {}

	
}
