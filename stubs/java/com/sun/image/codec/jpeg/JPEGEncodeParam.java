// Stand-in for com.sun.image.codec.jpeg.JPEGEncodeParam, of the old JDK's JPEG codec
// that today's JDK no longer has; only what RoboMind calls.
package com.sun.image.codec.jpeg;

/**
 * The settings a JPEGImageEncoder writes with: the quality.
 */
public class JPEGEncodeParam {
	private float quality = 0.75f;

	/**
	 * Sets the quality, 0 (smallest file) to 1 (best image).
	 * @param forceBaseline ImageIO's writer always writes baseline JPEG, so this is always so
	 */
	public void setQuality(float quality, boolean forceBaseline) {
		this.quality = quality;
	}

	float getQuality() {
		return quality;
	}
}
