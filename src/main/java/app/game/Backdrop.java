/*
 * Collects the screen areas that need the background and repaints them in one pass: invalidate
 * joins rectangles into one box, and draw repaints the background inside that box and then clears
 * the flag.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class Backdrop {
    public static Graphics graphics;
    public static boolean dirty;
    public static int left;
    public static int top;
    public static int right;
    public static int bottom;

    // Grows the waiting region to cover the rectangle: (0, 0, 10, 10) then (20, 5, 10, 10) wait as
    // (0, 0) to (30, 15).
    public static void invalidate(final int n, final int n2, final int n3, final int n4) {
        if (!Backdrop.dirty) {
            Backdrop.left = n;
            Backdrop.top = n2;
            Backdrop.right = n + n3;
            Backdrop.bottom = n2 + n4;
            Backdrop.dirty = true;
            return;
        }
        Backdrop.left = Math.min(Backdrop.left, n);
        Backdrop.top = Math.min(Backdrop.top, n2);
        Backdrop.right = Math.max(Backdrop.right, n + n3);
        Backdrop.bottom = Math.max(Backdrop.bottom, n2 + n4);
    }

    public static void draw() {
        if (Backdrop.dirty) {
            // The edges are turned back into a width and a height.
            Gfx.setClip(Backdrop.graphics, Backdrop.left, Backdrop.top, Backdrop.right - Backdrop.left, Backdrop.bottom - Backdrop.top);
            ResourceBank.drawBackground(Backdrop.graphics, 0, 0);
            // The clip goes back to the full screen, so later drawing is not cut to the box.
            Gfx.setClip(Backdrop.graphics, 0, 0, Screen.width, Screen.height);
            Backdrop.dirty = false;
        }
    }
}
