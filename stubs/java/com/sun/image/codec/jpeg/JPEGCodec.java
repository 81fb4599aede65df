// Stand-in for com.sun.image.codec.jpeg.JPEGCodec, the old JDK's JPEG codec that
// today's JDK no longer has; only what RoboMind calls, handed on to ImageIO.
package com.sun.image.codec.jpeg;

import java.io.OutputStream;

/**
 * Makes JPEG encoders.
 */
public class JPEGCodec {

	/** Returns an encoder that writes to the given stream. */
	public static JPEGImageEncoder createJPEGEncoder(OutputStream out) {
		return new JPEGImageEncoder(out);
	}
}
