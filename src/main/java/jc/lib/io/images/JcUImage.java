package jc.lib.io.images;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class JcUImage {

	/** Reads an image (PNG, GIF, JPEG, BMP); throws IOException when the stream holds none. */
	public static JcSerializableImage createImage(final InputStream pStream) throws IOException {
		final BufferedImage read = ImageIO.read(pStream);
		if (read == null) throw new IOException("No readable image!");
		final JcSerializableImage ret = new JcSerializableImage(read.getWidth(), read.getHeight());
		final Graphics2D g = ret.createGraphics();
		g.drawImage(read, 0, 0, null);
		g.dispose();
		return ret;
	}

	private JcUImage() {}

}
