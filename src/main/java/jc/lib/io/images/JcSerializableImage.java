package jc.lib.io.images;

import java.awt.image.BufferedImage;

/** An ARGB image, as {@link JcUImage} reads it. */
public class JcSerializableImage extends BufferedImage {

	public JcSerializableImage(final int pWidth, final int pHeight) {
		super(pWidth, pHeight, BufferedImage.TYPE_INT_ARGB);
	}

}
