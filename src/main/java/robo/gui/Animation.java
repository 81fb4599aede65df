package robo.gui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A sequence of frames cut from one image (a sheet), shown one after the
 * other every delay milliseconds while it plays. An animation without an
 * image has no frames.
 */
public class Animation {
	private final Image[] frames;
	private final int delay;
	private final boolean loop;
	private long playingSince; // -1 when not playing
	private int stoppedFrame;

	/** An animation without frames. */
	public Animation() {
		this(new Image[0], 100, false, false);
	}

	/**
	 * An animation of one frame, the given image.
	 * @param reserved a third flag the callers pass (true for tiles, false for
	 * paint and the coin); it has no meaning in this version
	 */
	public Animation(Image img, int delay, boolean loop, boolean play, boolean reserved) {
		this(img == null ? new Image[0] : new Image[] {img}, delay, loop, play);
	}

	/**
	 * An animation of the frames cut from the sheet, row by row, each
	 * frameWidth x frameHeight.
	 * @param delay milliseconds a frame is shown
	 * @param loop whether it starts again after its last frame (else it stays on it)
	 * @param play whether it plays from its creation on (else it shows its first frame)
	 * @param reserved a third flag the callers pass (true for tiles, false for
	 * paint and the coin); it has no meaning in this version
	 */
	public Animation(Image sheet, int frameWidth, int frameHeight, int delay, boolean loop, boolean play, boolean reserved) {
		this(cut(sheet, frameWidth, frameHeight), delay, loop, play);
	}

	private Animation(Image[] frames, int delay, boolean loop, boolean play) {
		this.frames = frames;
		this.delay = delay;
		this.loop = loop;
		playingSince = play ? System.currentTimeMillis() : -1;
	}

	private static Image[] cut(Image sheet, int frameWidth, int frameHeight) {
		if (sheet == null) return new Image[0];
		int columns = sheet.getWidth(null) / frameWidth;
		int rows = sheet.getHeight(null) / frameHeight;
		Image[] frames = new Image[columns * rows];
		for (int i = 0; i < frames.length; i++) {
			BufferedImage frame = new BufferedImage(frameWidth, frameHeight, BufferedImage.TYPE_INT_ARGB);
			Graphics g = frame.getGraphics();
			g.drawImage(sheet, -(i % columns) * frameWidth, -(i / columns) * frameHeight, null);
			g.dispose();
			frames[i] = frame;
		}
		return frames;
	}

	/**
	 * Returns an animation of the given one's frames in reverse order.
	 */
	public static Animation createReversed(Animation a) {
		Image[] reversed = new Image[a.frames.length];
		for (int i = 0; i < reversed.length; i++) {
			reversed[i] = a.frames[reversed.length - 1 - i];
		}
		return new Animation(reversed, a.delay, a.loop, a.playingSince >= 0);
	}

	/** Stops the animation on the frame it shows now. */
	public void stop() {
		stoppedFrame = currentFrame();
		playingSince = -1;
	}

	private int currentFrame() {
		if (playingSince < 0 || frames.length == 0) return stoppedFrame;
		int i = (int) ((System.currentTimeMillis() - playingSince) / delay);
		return loop ? i % frames.length : Math.min(i, frames.length - 1);
	}

	/** Returns the frame to show now, null when there are no frames. */
	public Image getImage() {
		return frames.length == 0 ? null : frames[currentFrame()];
	}
}
