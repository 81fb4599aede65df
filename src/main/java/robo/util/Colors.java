package robo.util;

import java.awt.Color;

/**
 * Colour helpers.
 */
public class Colors {

	/** Returns the given colour with half its saturation. */
	public static Color duller(Color c) {
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		return Color.getHSBColor(hsb[0], hsb[1] / 2, hsb[2]);
	}

	/**
	 * Returns n colours that go with the given one: its hue turned round the
	 * colour wheel in n + 1 equal steps (the given colour left out), at least
	 * somewhat saturated.
	 */
	public static Color[] matchingColors(Color c, int n) {
		float[] hsb = Color.RGBtoHSB(c.getRed(), c.getGreen(), c.getBlue(), null);
		Color[] colors = new Color[n];
		for (int i = 0; i < n; i++) {
			colors[i] = Color.getHSBColor(hsb[0] + (float) (i + 1) / (n + 1), Math.max(hsb[1], 0.4f), hsb[2]);
		}
		return colors;
	}
}
