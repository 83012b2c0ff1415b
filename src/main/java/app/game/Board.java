package app.game;

import javax.microedition.lcdui.Graphics;

public final class Board {
    // The board whose progress is stored.
    public static int slot;
    public static Graphics graphics;
}
