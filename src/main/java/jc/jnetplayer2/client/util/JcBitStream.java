/*
 * Reads MP3 frames from an in-memory byte stream through a JLayer Bitstream, adding a skip that
 * reads and releases one frame header.
 */
package jc.jnetplayer2.client.util;

import java.io.ByteArrayInputStream;
import java.io.Closeable;

import javazoom.jl.decoder.Bitstream;
import javazoom.jl.decoder.BitstreamException;
import javazoom.jl.decoder.Header;
import javazoom.jl.decoder.JavaLayerException;

public class JcBitStream implements Closeable {

	private final ByteArrayInputStream mStream;
	private final Bitstream mBitStream;

	public JcBitStream(final ByteArrayInputStream pStream) {
		this.mStream = pStream;
		// Rewinds the byte stream to its mark, the start unless marked elsewhere, before the
		// Bitstream begins reading it.
		this.mStream.reset();
		this.mBitStream = new Bitstream(pStream);
	}

	public Header readFrame() throws BitstreamException {
		return this.mBitStream.readFrame();
	}

	public void closeFrame() {
		this.mBitStream.closeFrame();
	}

	public Bitstream getBitStream() {
		return this.mBitStream;
	}

	public boolean skipFrame() throws JavaLayerException {
		final Header h = this.readFrame();
		this.closeFrame();
		// readFrame gives null at the end of the stream, so false means no frame was left to skip.
		if (h != null)
			return true;
		else
			return false;
	}

	@Override
	public void close() {
		try {
			this.mBitStream.close();
		} catch (final BitstreamException e) {}
	}
}
