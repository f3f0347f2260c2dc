package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * A picture in a menu: one frame of a sprite set, centred with a margin above and below. It
 * cannot be selected.
 */
public final class SpawnPoint extends Element {

	/**
	 * Sprite set of the picture.
	 */
	private int imageType;

	/**
	 * Frame of the sprite set.
	 */
	private int frame;

	public SpawnPoint(short imageType, short frame) {
		this.imageType = imageType;
		this.frame = frame;
	}

	/**
	 * The height is the frame's height plus the margins.
	 */
	public void layout() {
		height = Canvas2D.spriteHeight(imageType) + 2 * MARGIN;
	}

	public void paint(Graphics g) {
		Canvas2D.drawSprite(g, Menu.clipX + Menu.clipWidth / 2, Menu.clipY + MARGIN, imageType, frame,
				Graphics.TOP | Graphics.HCENTER);
	}
}
