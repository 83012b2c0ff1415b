package app.game;

public final class Engine {
    public static boolean exitRequested;
    public static boolean soundEnabled = true;

    // The whole canvas is invalidated so the first update draws the background over the loading screen.
    public static void start(final int n) {
        GameCanvas.state = n;
        Engine.exitRequested = false;
        Backdrop.invalidate(0, 0, GameCanvas.width, GameCanvas.height);
    }

    public static boolean isSoundEnabled() {
        return Engine.soundEnabled;
    }

    public static void update() {
        ResourceBank.loadHudImages();
        Backdrop.draw();
        // The right soft key (-7) asks to leave, unless the game is held by Game.setDelay.
        if (GameCanvas.keyCode == -7 && System.currentTimeMillis() >= Game.delayEnd) {
            Engine.exitRequested = true;
        }
        GameCanvas.resetKeys();
    }
}
