/*
 * Thin wrappers over Graphics calls that fix the anchor at top-left and, for fillRect, set the
 * colour first, so callers pass only coordinates and sizes.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public final class Gfx {
    public static void setClip(final Graphics graphics, final int n, final int n2, final int n3, final int n4) {
        graphics.setClip(n, n2, n3, n4);
    }

    /**
     * The colour stays set on the Graphics after this call and applies to later drawing that does
     * not set its own colour.
     */
    public static void fillRect(final Graphics graphics, final int n, final int n2, final int n3, final int n4, final int n5) {
        graphics.setColor(n5);
        graphics.fillRect(n, n2, n3, n4);
    }

    public static void drawImage(final Graphics graphics, final Image image, final int n, final int n2) {
        graphics.drawImage(image, n, n2, Graphics.TOP | Graphics.LEFT);
    }

    // Draws the n5 by n6 region at (n3, n4) of the image at (n, n2), untransformed.
    public static void drawRegion(final Graphics graphics, final Image image, final int n, final int n2, final int n3, final int n4, final int n5, final int n6) {
        graphics.drawRegion(image, n3, n4, n5, n6, Sprite.TRANS_NONE, n, n2, Graphics.TOP | Graphics.LEFT);
    }
}
