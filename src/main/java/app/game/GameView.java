/*
 * Runs a game screen in phases that render() picks from on every frame. start() sets phase 1,
 * where renderLoading loads startup images on the first frame and then one ResourceBank image
 * group per frame until loadImageGroup returns false. That switches to phase 2, where runUpdate
 * calls Engine.update each frame; resetSize sets phase 0, so nothing is drawn until start() is
 * called again. saveProgress and getResult write level progress, capped at 9, into Game.progress
 * for Board.slot and persist it through Records.
 */
package app.game;

import javax.microedition.lcdui.Graphics;

public final class GameView {
    /**
     * Set when Engine.update throws; while set, runUpdate skips every update until key code -12
     * clears it.
     */
    public boolean failed = false;
    private int phase;
    private int frameCount;
    /**
     * Shared frame counter for drawWheels; its low two bits choose which of the four wheels is
     * highlighted, so the highlight cycles every four calls.
     */
    public static int wheelFrame = 0;

    /**
     * Only logs the size and drops to phase 0; the new width and height reach Screen on the next
     * render().
     */
    public final void resetSize(final int n, final int n2) {
        System.out.println(new StringBuffer().append("reset w:").append(n).append(" h:").append(n2).toString());
        this.phase = 0;
    }

    public final void start() {
        this.frameCount = 0;
        this.phase = 1;
        // State 101 selects engine start argument 770; every other state uses 769.
        if (GameCanvas.state == 101) {
            Engine.start(770);
        }
        else {
            Engine.start(769);
        }
        GameCanvas.resetKeys();
        // A full-screen invalidate is requested only when an overlay image has been loaded.
        if (ResourceBank.overlayImage != null) {
            Backdrop.invalidate(0, 0, Screen.width, Screen.height);
        }
        GameCanvas.requestState(-1, 2);
    }

    public final void saveProgress() {
        if (!Game.saveDisabled) {
            // The sum is stored only when positive and is then capped at 9, so level 8 with bonus
            // 3 stores 9. Records.save still runs when nothing was stored.
            final int n = Game.level + Game.levelBonus;
            if (n > 0) {
                Game.progress[Board.slot] = (short)n;
                if (Game.progress[Board.slot] > 9) {
                    Game.progress[Board.slot] = 9;
                }
            }
            Records.save();
        }
        GameCanvas.resetKeys();
    }

    /**
     * Returns 4 after handling a pending exit request, otherwise -1.
     */
    public final int getResult() {
        return checkExit();
    }

    private static int checkExit() {
        if (Engine.exitRequested) {
            Music.playing = false;
            Engine.exitRequested = false;
            if (!Game.saveDisabled) {
                // Here the sum is stored without the positive check used in saveProgress, then
                // capped at 9. The score is recorded before saving.
                Game.progress[Board.slot] = (short)(Game.level + Game.levelBonus);
                if (Game.progress[Board.slot] > 9) {
                    Game.progress[Board.slot] = 9;
                }
                Records.add(Game.score, 0);
                Records.save();
            }
            return 4;
        }
        return -1;
    }

    /**
     * Restarts music only when sound is enabled and it is not already marked as playing, so
     * repeated resumes do not start it twice.
     */
    public static void onResume() {
        System.out.println("back from pause");
        GameCanvas.resume();
        Backdrop.invalidate(0, 0, Screen.width, Screen.height);
        if (Engine.isSoundEnabled() && !Music.playing) {
            Music.play(0, -1);
            Music.playing = true;
        }
        Game.setDelay(3000);
    }

    public final void render(final Graphics graphics) {
        // Every helper draws through these shared static fields, so the current frame's Graphics
        // and canvas size must be copied in before any phase draws.
        Board.graphics = graphics;
        Game.graphics = graphics;
        Screen.graphics = graphics;
        Backdrop.graphics = graphics;
        Screen.width = GameCanvas.width;
        Screen.height = GameCanvas.height;
        // Phase 0 and any unknown phase draw nothing.
        switch (this.phase) {
            case 1: {
                this.renderLoading(graphics);
                return;
            }
            case 2: {
                this.runUpdate();
                break;
            }
            default: {
                break;
            }
        }
    }

    private void renderLoading(final Graphics graphics) {
        Gfx.setClip(graphics, 0, 0, GameCanvas.width, GameCanvas.height);
        Gfx.fillRect(graphics, 0, 0, GameCanvas.width, GameCanvas.height, 0x3181C1);
        // Frame 0 loads the startup images, including the wheel images, which is why the wheels
        // are drawn only from frame 1. Frame k then loads group k-1.
        if (this.frameCount == 0) {
            ResourceBank.loadStartupImages();
        }
        else {
            drawWheels(graphics);
            if (!ResourceBank.loadImageGroup(this.frameCount - 1)) {
                this.phase = 2;
                GameCanvas.requestState(-1, 2);
            }
        }
        ++this.frameCount;
    }

    /**
     * The four wheels sit right-aligned in the bottom-right corner. With a screen width of 240 and
     * a wheel width of 16, x starts at 240 - 64 = 176 and steps to 192, 208 and 224, while y =
     * height - 16 - 6.
     */
    public static void drawWheels(final Graphics graphics) {
        final int n = ResourceBank.wheelImage.getWidth();
        int n2 = Screen.width - (n << 2);
        final int n3 = Screen.height - n - 6;
        final int i = wheelFrame++ & 0x3;
        for (int n4 = 0; n4 < 4; ++n4) {
            if (i == n4) {
                Gfx.drawImage(graphics, ResourceBank.wheelActiveImage, n2, n3);
            }
            else {
                Gfx.drawImage(graphics, ResourceBank.wheelImage, n2, n3);
            }
            n2 += n;
        }
    }

    private void runUpdate() {
        if (this.failed) {
            // Clearing the flag does not update in the same frame; the update resumes on the next
            // render.
            if (GameCanvas.keyCode == -12) {
                this.failed = false;
            }
            return;
        }
        try {
            Engine.update();
        } catch (Exception ex) {
            ex.printStackTrace();
            this.failed = true;
        }
    }
}
