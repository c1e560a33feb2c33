/*
 * Checked I/O exception thrown when a playlist is created with a title that a registered playlist
 * already uses.
 */
package jc.jnetplayer2.client.playlist;

import java.io.IOException;

public class PlayListWithSameNameAlreadyExistsException extends IOException {
	private static final long	serialVersionUID	= 7010139413923398403L;

	public PlayListWithSameNameAlreadyExistsException(final String pMessage) {
		super(pMessage);
	}

}
