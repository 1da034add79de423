// Stand-in for the Nokia UI API's DirectUtils, which Nokia phones provide and no registry serves:
// wraps a MIDP Graphics in a DirectGraphics that draws turned images through MIDP 2's drawRegion.
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
	public static DirectGraphics getDirectGraphics(final Graphics g) {
		return new DirectGraphics() {
			public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
				int transform = (manipulation == ROTATE_90) ? Sprite.TRANS_ROT90 : Sprite.TRANS_NONE;
				g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform, x, y, anchor);
			}
		};
	}
}
