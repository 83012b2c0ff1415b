/*
 * Holds one shared static int, iconHalfHeight.
 */
package app.game;

public final class Hud {
    public static int iconHalfHeight;
}
