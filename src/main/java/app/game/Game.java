package app.game;

import javax.microedition.lcdui.Graphics;

public final class Game {
    public static boolean saveDisabled;
    public static int level;
    public static int levelBonus;
    public static int score;
    // One entry a board slot.
    public static short[] progress = new short[3];
    public static int glyphWidth;
    public static int glyphHeight;
    public static Graphics graphics;
    public static long delayEnd;

    // Holds the game n ms from now.
    public static void setDelay(final int n) {
        Game.delayEnd = System.currentTimeMillis() + n;
    }
}
