// Stand-in for the Nokia UI API's DirectGraphics, which Nokia phones provide and no registry
// serves: the one manipulation and the one drawing call that the game uses.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
	int ROTATE_90 = 90;

	void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
