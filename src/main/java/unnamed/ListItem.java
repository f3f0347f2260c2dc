package unnamed;

import javax.microedition.lcdui.Graphics;

public final class ListItem extends ArrowMarker {

	/**
	 * Spacing between image and text.
	 */
	private static final int OFFSET_X = 5;

	/**
	 * Sets text and image; used by the public constructor.
	 */
	private ListItem(int textId, int imageType, int imageIndex) {
		super(textId);
		this.imageType = imageType;
		this.imageIndex = imageIndex;
	}

	/**
	 * Constructor.
	 * 
	 * @param textId
	 * @param imageType
	 * @param imageIndex
	 * @param minIndent
	 */
	public ListItem(int textId, int imageType, int imageIndex, int minIndent) {
		
		this(textId, imageType, imageIndex);
		
		this.minIndent = minIndent;
	}

	/**
	 * Pre-computes layout parameters.
	 */
	public final void layout() {
		
		// Sets indent, columns, lines and height; needs this.menu set beforehand.
		int fontHeight = Canvas2D.lineHeight(this.fontId);
		int imageHeight = 0;
		
		if (Canvas2D.isValidImage(this.imageType)) {
			int imageWidth = Canvas2D.spriteWidth(this.imageType);
			imageHeight = Canvas2D.spriteHeight(this.imageType);
			this.indent = (imageWidth + OFFSET_X);
			// minIndent only widens the image column.
			if(minIndent > this.indent)
				indent = minIndent;
			// columns counts text lines placed beside the image, e.g. a 30 px image with 12 px
			// font gives 1 + 30 / 12 = 3. Needs more than 40 px beside the image.
			if ((this.menu.viewWidth - imageWidth - OFFSET_X) > 40) {
				// fill this image height
				this.columns = 1 + imageHeight / fontHeight;
			} else {
				// don't use label columns
				this.columns = 0;
			}
		} else {
			// no image
			this.indent = 0;
			this.columns = 0;
		}

		this.lines = Language.wrapText(this.text, 
				Canvas2D.getFont(this.fontId), 
				this.menu.viewWidth, this.columns, this.indent);
		// Stacked layout adds a 5 px margin below a valid image.
		if (this.columns == 0) {
			// no columns to use, we only use image as row
			this.height = (lines.length * fontHeight) + imageHeight;
			if (Canvas2D.isValidImage(this.imageType)) {
				// with a margin
				this.height += OFFSET_X;
			}
		} else {
			// use image + wrapped text as row
			this.height = Math.max(lines.length * fontHeight, imageHeight);
		}
	}

	/**
	 * Draws the ListItem.
	 * 
	 * @param g the Graphics to paint on.
	 */
	public final void paint(Graphics g) {
		
		int fontHeight = Canvas2D.lineHeight(this.fontId);
		int imageHeight = 0;
		
		if (Canvas2D.isValidImage(this.imageType)) {
			imageHeight = Canvas2D.spriteHeight(this.imageType);
		}

		if (this.columns != 0) {
			// drawing as a row with a left image
            int imageX = Menu.clipX,
            	imageY = Menu.clipY;
            // The shorter of image and text is centered against the other.
            if (imageHeight < (lines.length * fontHeight)) {
                imageY += ((this.columns * fontHeight) - imageHeight) / 2;
            } else {
                Menu.clipY += ((imageHeight - (lines.length * fontHeight)) / 2);
            }
                
            Canvas2D.drawSprite(g, imageX, imageY, this.imageType, this.imageIndex,
					Graphics.TOP | Graphics.LEFT);
				
			// Menu.clipX and clipY are shared; clipX is shifted for the side text and restored
			// right after.
			Menu.clipX += this.indent;
			
			this.menu.paintLinesInRange(g, lines, 0, this.columns,
					1, Graphics.LEFT, 
					0, this.lineColor, 0);
			
			Menu.clipX -= this.indent;
			// Moves below the side lines so the rest continues underneath.
			Menu.clipY += this.columns * fontHeight;
		} else {
			// drawing as a top image and centered text
			if (Canvas2D.isValidImage(this.imageType)) {
				// centered over the text that follows
				Canvas2D.drawSprite(g, Menu.clipX + (Menu.clipWidth / 2),
						Menu.clipY, this.imageType, this.imageIndex,
						Graphics.TOP | Graphics.HCENTER);
				Menu.clipY += imageHeight + OFFSET_X;
			}
		}

		// Draws the lines after the first columns ones, all of them when columns is 0.
		this.menu.paintLinesInRange(g, this.lines, this.columns, lines.length,
				1, Graphics.LEFT,
				0, this.lineColor, 0);
		
	}

	// --------------------------------------------- CLASS DATA AND FUNCTIONS

	/**
	 * Allows to define the contents of the ListItem as an image (or as a frame
	 * of an image).
	 */
	private int imageType;

	/**
	 * Allows to define the contents of the ListItem as an image (or as a frame
	 * of an image).
	 */
	private int imageIndex;

	/**
	 * Computed indent of the text beside the image.
	 */
	private int indent;

	/**
	 * Minimum indent of the text beside the image.
	 */
	private int minIndent;
	/**
	 * Number of columns this element consumes.
	 */
	private int columns;
	
}
