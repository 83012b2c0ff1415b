/*
 * Shared screen size and Graphics; Backdrop.draw resets its clip to this size.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Screen {
    public static int width;
    public static int height;
    public static Graphics graphics;
}
