package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

/**
 * Stand-in for Nokia's UI API, which no registry serves: drawing with the phone's image
 * manipulations.
 */
public interface DirectGraphics {

	int FLIP_HORIZONTAL = 0x2000;
	int FLIP_VERTICAL = 0x4000;
	int ROTATE_180 = 180;

	/**
	 * Anchor 0 means top-left; manipulation is 0, FLIP_HORIZONTAL, FLIP_VERTICAL or ROTATE_180.
	 */
	void drawImage(Image image, int x, int y, int anchor, int manipulation);
}
