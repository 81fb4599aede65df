package robo.util;

import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.Image;
import java.awt.Transparency;
import java.awt.image.BufferedImage;

/**
 * Image helpers.
 */
public class Images {

	/**
	 * Returns a copy of the image turned by the given angle about its centre,
	 * sized to hold all of it (a quarter turn swaps width and height).
	 * @param gc makes the copy compatible with the screen; null gives an ARGB BufferedImage
	 * @return the turned copy, null for a null image
	 */
	public static Image getRotatedImage(GraphicsConfiguration gc, Image img, double radians) {
		if (img == null) return null;
		int w = img.getWidth(null), h = img.getHeight(null);
		double sin = Math.abs(Math.sin(radians)), cos = Math.abs(Math.cos(radians));
		int rw = (int) Math.round(w * cos + h * sin), rh = (int) Math.round(w * sin + h * cos);
		BufferedImage rotated = gc != null ? gc.createCompatibleImage(rw, rh, Transparency.TRANSLUCENT)
				: new BufferedImage(rw, rh, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = rotated.createGraphics();
		g.translate(rw / 2.0, rh / 2.0);
		g.rotate(radians);
		g.drawImage(img, -w / 2, -h / 2, null);
		g.dispose();
		return rotated;
	}
}
