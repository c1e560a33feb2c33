/*
 * Checked exception for an ID3 tag that cannot be parsed, keeping the parser's error as cause.
 */
package jc.lib.io.audio.mp3;

/** Thrown for a malformed tag. */
public class InvalidTagException extends Exception {
	private static final long serialVersionUID = 3570425785398236421L;

	public InvalidTagException(final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
	}

}
