package app.game;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {
    public GameCanvas canvas;

    public final void startApp() {
        // The first start makes the canvas and its thread; a start after a pause shows the canvas
        // again. Setting it current again would make MicroEmulator send a late hideNotify after
        // showNotify and leave the game paused, so the canvas, still current, is told directly.
        if (this.canvas == null) {
            this.canvas = new GameCanvas(this);
            Display.getDisplay(this).setCurrent(this.canvas);
            new Thread(this.canvas).start();
        }
        else {
            this.canvas.showNotify();
        }
    }

    // MicroEmulator pauses the MIDlet (its window minimized) without hiding the canvas, so the game
    // pauses here as if it were hidden.
    public final void pauseApp() {
        this.canvas.hideNotify();
    }

    public final void destroyApp(final boolean b) {
    }
}
