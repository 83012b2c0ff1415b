/*
 * Full-screen canvas that holds the shared frame state: the screen size, the last key, a state
 * number and a count of frames during which keys are dropped. Its run loop repaints about every 50
 * ms, draws through GameView and counts down the ignored frames. Hiding the canvas pauses the loop
 * and saves progress, and showing it again resumes the game. The texts from /texts.txt and the
 * saved records are loaded once, when the canvas is built.
 */
package app.game;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public final class GameCanvas extends Canvas implements Runnable {
    public static int width;
    public static int height;
    public static int keyCode;
    public static int state;
    public static Vector<String> texts;
    public static int ignoredFrames;
    public static boolean paused;
    public final GameView view = new GameView();
    public final GameMidlet midlet;

    public GameCanvas(final GameMidlet midlet) {
        this.midlet = midlet;
        this.setFullScreenMode(true);
        loadTexts();
        Records.load();
        GameCanvas.width = this.getWidth();
        GameCanvas.height = this.getHeight();
        // The size must be known before the view is reset and started, and sizeChanged repeats
        // these two steps for a new size.
        this.view.resetSize(GameCanvas.width, GameCanvas.height);
        this.view.start();
    }

    // Line k of /texts.txt is the text with id k; "a\nb" gives texts 0 "a" and 1 "b".
    private static void loadTexts() {
        GameCanvas.texts = new Vector<String>();
        try {
            final InputStream in = GameCanvas.class.getResourceAsStream("/texts.txt");
            final InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            final StringBuffer sb = new StringBuffer();
            int n;
            while ((n = reader.read()) != -1) {
                if (n == '\n') {
                    // Each newline closes a text, and carriage returns are dropped, so a file with
                    // CRLF line ends gives the same texts.
                    GameCanvas.texts.addElement(sb.toString());
                    sb.setLength(0);
                }
                else if (n != '\r') {
                    sb.append((char)n);
                }
            }
            // The text after the last newline is kept too, so "a\n" gives "a" and then an empty
            // text.
            GameCanvas.texts.addElement(sb.toString());
            reader.close();
        } catch (Exception ex) {
            // A failed read is printed and leaves whatever texts were read before the failure.
            ex.printStackTrace();
        }
    }

    public static void resetKeys() {
        GameCanvas.keyCode = 0;
    }

    public static void requestState(final int n, final int n2) {
        // -1 keeps the current state; keys are ignored during the next n2 frames.
        if (n != -1) {
            GameCanvas.state = n;
        }
        GameCanvas.ignoredFrames = n2;
    }

    public static void resume() {
        GameCanvas.paused = false;
    }

    protected final void sizeChanged(final int n, final int n2) {
        GameCanvas.width = n;
        GameCanvas.height = n2;
        this.view.resetSize(n, n2);
        this.view.start();
    }

    protected final void paint(final Graphics graphics) {
        this.view.render(graphics);
    }

    protected final void keyPressed(final int n) {
        // A key that arrives while ignoredFrames is positive is dropped, not kept for later.
        if (GameCanvas.ignoredFrames <= 0) {
            GameCanvas.keyCode = n;
        }
    }

    public final void run() {
        // About one frame each 50 ms until the view gives 4, which ends the MIDlet.
        while (this.view.getResult() != 4) {
            // While paused, nothing is painted, but the countdown and the sleep still run.
            if (!GameCanvas.paused) {
                this.repaint();
                this.serviceRepaints();
            }
            if (GameCanvas.ignoredFrames > 0) {
                --GameCanvas.ignoredFrames;
            }
            try {
                Thread.sleep(50L);
            } catch (InterruptedException ex) {
                // An interrupt ends the loop without calling notifyDestroyed.
                return;
            }
        }
        this.midlet.notifyDestroyed();
    }

    protected final void hideNotify() {
        GameCanvas.paused = true;
        this.view.saveProgress();
    }

    protected final void showNotify() {
        // The first showing is no resume: only a showing after hideNotify calls onResume.
        if (GameCanvas.paused) {
            GameView.onResume();
        }
    }
}
