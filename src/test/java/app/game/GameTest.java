/*
 * Starts the MIDlet once in headless MicroEmulator and checks it from outside, through screen
 * pixels, the game's static fields and its printed output. The tests drive the game with key
 * presses, pause and start calls, and direct writes to those fields. Game state is static and
 * shared, so each test relies on what ran before it: a1 reads what start saw during loading, and
 * z, which runs last, ends the MIDlet and starts a second run to read back the saved table.
 */
package app.game;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.HashSet;
import java.util.Set;
import java.util.function.BooleanSupplier;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;
import org.microemu.DisplayAccess;
import org.microemu.MIDletAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.DeviceFactory;
import org.microemu.device.impl.DeviceDisplayImpl;
import org.microemu.device.impl.Rectangle;

// The game runs in MicroEmulator's Headless as a player runs it; the tests go in name order, exit last.
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public final class GameTest {
    /**
     * The system class loader makes the game share its classes, and so its static fields, with
     * this test; the file record store is the file that start deletes first.
     */
    static final String[] ARGS = {"--rms", "file", "--appclassloader", "system", "app.game.GameMidlet"};
    /**
     * These colours are written as 0xRRGGBB to match pixel, which drops the alpha byte.
     */
    static final int BACKGROUND = 0x2E7D32, WHEEL = 0x808080, HIGHLIGHT = 0xFFD800;
    /**
     * Receives System.out from start onwards, so d and y can search the game's printed lines.
     */
    static final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Holds the wheel indices 0 to 3 seen highlighted during loading; a1 expects all four.
     */
    static final Set<Integer> highlighted = new HashSet<Integer>();
    static boolean loadingSeen;
    static GameMidlet midlet;

    @BeforeClass
    public static void start() throws Exception {
        // Deleting the saved store makes Records.load find no store, so progress and the tables
        // keep their zero defaults.
        new File(System.getProperty("user.home"), ".microemulator/suite-null/records.rs").delete();
        // Output is redirected before the MIDlet starts, so its first printed lines are caught
        // too.
        System.setOut(new PrintStream(out, true));
        Headless.main(ARGS);
        midlet = (GameMidlet) MIDletBridge.getCurrentMIDlet();
        // Watches the 176 by 220 screen until the background covers the loading screen.
        for (long end = System.currentTimeMillis() + 5000; pixel(88, 110) != BACKGROUND && System.currentTimeMillis() < end;) {
            // Any poll that finds that colour at the centre counts, however briefly it showed.
            loadingSeen |= pixel(88, 110) == 0x3181C1;
            for (int k = 0; k < 4; ++k) {
                // Wheel k is sampled at x = 141 + 10k on row 209, so wheel 3 is at x 171, five
                // pixels from the right edge of the 176-pixel screen.
                if (pixel(141 + 10 * k, 209) == HIGHLIGHT) {
                    highlighted.add(k);
                }
            }
            // The 5 ms poll is much shorter than the game's 50 ms frame, so a short highlight is
            // still caught; the loop gives up after 5 s.
            Thread.sleep(5);
        }
    }

    static int pixel(final int x, final int y) {
        final Image image = DeviceFactory.getDevice().getDeviceDisplay().getDisplayImage();
        // The value -1 never equals a masked colour, so when there is no display image, every
        // colour comparison fails.
        return image == null ? -1 : pixel(image, x, y);
    }

    static int pixel(final Image image, final int x, final int y) {
        final int[] rgb = new int[1];
        image.getRGB(rgb, 0, 1, x, y, 1, 1);
        // Masking off alpha lets images compare by colour alone.
        return rgb[0] & 0xFFFFFF;
    }

    static void waitFor(final BooleanSupplier condition) throws InterruptedException {
        // Polls every 20 ms for up to 150 tries, about 3 s, then checks once more, so a condition
        // that turns true at the end still passes.
        for (int i = 0; i < 150 && !condition.getAsBoolean(); ++i) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    static MIDletAccess access() {
        return MIDletBridge.getMIDletAccess();
    }

    static DisplayAccess display() {
        return access().getDisplayAccess();
    }

    @Test
    public void a1_loadingScreenTurnsWheelsThenRunsEngine() {
        assertTrue(loadingSeen);
        // Four distinct indices mean the highlight passed over every wheel during loading.
        assertEquals(4, highlighted.size());
        assertNotNull(ResourceBank.arrowHighlightImage);
        assertEquals(BACKGROUND, pixel(88, 110));
    }

    @Test
    public void a2_imageGroupsEndAfterThirteen() {
        assertTrue(ResourceBank.loadImageGroup(13));
        assertFalse(ResourceBank.loadImageGroup(14));
    }

    @Test
    public void a3_highlightWrapsAfterFourWheels() {
        final Image image = Image.createImage(Screen.width, Screen.height);
        // From wheelFrame 3, the first call lights the wheel 5 px from the right edge, and the
        // second lights the one 35 px away, three 10 px steps left, while the first turns grey.
        GameView.wheelFrame = 3;
        GameView.drawWheels(image.getGraphics());
        assertEquals(HIGHLIGHT, pixel(image, Screen.width - 5, Screen.height - 10));
        GameView.drawWheels(image.getGraphics());
        assertEquals(HIGHLIGHT, pixel(image, Screen.width - 35, Screen.height - 10));
        assertEquals(WHEEL, pixel(image, Screen.width - 5, Screen.height - 10));
    }

    @Test
    public void b_failedUpdateWaitsForKeyMinus12() throws Exception {
        // An image MicroEmulator can't draw makes Engine.update throw.
        ResourceBank.backgroundImage = new Image();
        // A dirty region makes the next update draw the background, which reaches the image that
        // cannot be drawn.
        Backdrop.invalidate(0, 0, 10, 10);
        waitFor(() -> midlet.canvas.view.failed);
        // The image is put back, yet the view stays failed and the region stays dirty until key
        // -12 arrives.
        ResourceBank.backgroundImage = null;
        // 200 ms is four 50 ms frames, enough to show that the failed view does not retry on its
        // own.
        Thread.sleep(200);
        assertTrue(Backdrop.dirty);
        display().keyPressed(-12);
        // After the key, the next update repaints the dirty region, which clears the flag.
        waitFor(() -> !Backdrop.dirty);
        assertFalse(midlet.canvas.view.failed);
        assertEquals(BACKGROUND, pixel(5, 5));
    }

    @Test
    public void c1_pauseStoresProgressCappedAtNine() {
        Game.level = 8;
        Game.levelBonus = 3;
        // MicroEmulator pauses the MIDlet when its window is minimized.
        access().pauseApp();
        assertTrue(GameCanvas.paused);
        assertEquals(9, Game.progress[Board.slot]);
        // Clearing progress in memory and then reloading shows that the 9 reached the record
        // store.
        Game.progress[Board.slot] = 0;
        Records.load();
        assertEquals(9, Game.progress[Board.slot]);
    }

    @Test
    public void c2_pauseKeepsProgressWhenNotPositiveOrSaveDisabled() {
        // Neither call may change progress: the first runs with level and bonus at zero, the
        // second with saving disabled.
        Game.progress[Board.slot] = 5;
        Game.level = 0;
        Game.levelBonus = 0;
        midlet.canvas.view.saveProgress();
        Game.level = 4;
        Game.saveDisabled = true;
        midlet.canvas.view.saveProgress();
        // Saving is turned back on so that later pauses save again.
        Game.saveDisabled = false;
        assertEquals(5, Game.progress[Board.slot]);
    }

    @Test
    public void d_resumeRestartsTuneAndHoldsTheGame() throws Exception {
        // Pausing first makes startApp take the resume path through showNotify, not build a new
        // canvas.
        access().pauseApp();
        access().startApp();
        assertFalse(GameCanvas.paused);
        assertTrue(out.toString().contains("back from pause"));
        assertEquals(Player.STARTED, Music.player.getState());
        // The right soft key is ignored while the game is held.
        display().keyPressed(-7);
        // If the same MIDlet is still current after 300 ms, the held game ignored the exit key.
        Thread.sleep(300);
        assertSame(midlet, MIDletBridge.getCurrentMIDlet());
    }

    @Test
    public void e_textsOfAnEntry() {
        // Entry 0 gives consecutive texts until readNextString returns null at its end.
        assertEquals("text 36", ResourceBank.getString(0, 0));
        assertEquals("text 37", ResourceBank.readNextString());
        assertNull(ResourceBank.readNextString());
        // Entry 4 holds only -1, so entry 5 is {43, -1}.
        assertEquals("text 43", ResourceBank.getString(5, -3));
        // An id one past the last entry gets the out-of-range text with that id appended.
        final int n = ResourceBank.stringStarts.length;
        assertEquals("texte hors range id:" + n, ResourceBank.getString(n, 0));
    }

    @Test
    public void f_fontFrameAndGlyphCell() {
        // The sheet loaded for frame 2 must still be in place after switching to frame 9.
        ResourceBank.setFontFrame(2);
        final Image sheet = ResourceBank.glyphSheet;
        ResourceBank.setFontFrame(9);
        assertEquals(14, ResourceBank.glyphOffset);
        assertSame(sheet, ResourceBank.glyphSheet);
        assertEquals(16, Game.glyphWidth);
        assertEquals(16, Game.glyphHeight);
        // A sheet whose cells are coloured by their index: offset 8 and glyph 3 give cell 10.
        final int[] rgb = new int[128 * 64];
        // Each cell's colour index is its column i % 128 / 16 plus eight times its row i / 128 /
        // 16, so the 128 by 64 sheet has 8 by 4 cells of 16 px.
        for (int i = 0; i < rgb.length; ++i) {
            rgb[i] = (i % 128 / 16 + i / 128 / 16 * 8) * 0x080808;
        }
        ResourceBank.glyphSheet = Image.createRGBImage(rgb, 128, 64, false);
        ResourceBank.setFontFrame(1);
        final Image image = Image.createImage(16, 16);
        ResourceBank.drawGlyph(image.getGraphics(), 3, 0, 0);
        // The real sheet is put back before asserting, so a failure does not leave the test sheet
        // for later tests.
        ResourceBank.glyphSheet = sheet;
        // Index 10 is row 1, column 2, so this pixel proves offset 8 plus glyph 3 went through the
        // index mapping to cell 10.
        assertEquals(10 * 0x080808, pixel(image, 8, 8));
    }

    @Test
    public void g_menuImagesLoadOnceAndFailedLoadCollectsOnceIn10s() {
        ResourceBank.loadMenuImages();
        final Image title = ResourceBank.titleImage;
        // A second call must keep the same title image, so the menu images are loaded only once.
        ResourceBank.loadMenuImages();
        assertSame(title, ResourceBank.titleImage);
        assertNotNull(ResourceBank.frameImages[4]);
        // Image 99 of pack 10 does not load, so the call returns null.
        assertNull(ResourceBank.loadImageWithGc(99, 10));
        assertNull(ResourceBank.tileImage);
        ResourceBank.tileImage = title;
        // Within 10 s of the last collection, a failed load leaves tileImage as it is.
        ResourceBank.loadImageWithGc(99, 10);
        assertSame(title, ResourceBank.tileImage);
        // Moving lastGcTime back by 10001 ms puts the last collection more than 10 s ago, so the
        // next failed load frees tileImage.
        ResourceBank.lastGcTime -= 10001;
        ResourceBank.loadImageWithGc(99, 10);
        ResourceBank.loadImageWithGc(99, 10);
        assertNull(ResourceBank.tileImage);
    }

    @Test
    public void h_backgroundAndOverlays() {
        final Image image = Image.createImage(60, 60);
        ResourceBank.drawOverlay(image.getGraphics(), 0, 0, 3);
        assertEquals(0xFFFFFF, pixel(image, 26, 13));
        ResourceBank.drawOverlay(image.getGraphics(), 0, 0, 1);
        assertEquals(0, pixel(image, 26, 13));
        ResourceBank.drawOverlay(image.getGraphics(), 0, 0, 2);
        assertEquals(0x606060, pixel(image, 4, 4));
        ResourceBank.drawBackground(image.getGraphics(), 0, 0);
        assertEquals(BACKGROUND, pixel(image, 26, 13));
    }

    @Test
    public void i_scoreTableKeepsFiveBest() {
        Records.tables[0] = new int[] {50, 40, 30, 20, 10};
        Records.add(35, 0);
        Records.add(5, 0);
        assertArrayEquals(new int[] {50, 40, 35, 30, 20}, Records.tables[0]);
    }

    @Test
    public void y_resizeLoadsAgain() throws Exception {
        final int frame = GameView.wheelFrame;
        ((DeviceDisplayImpl) DeviceFactory.getDevice().getDeviceDisplay()).setDisplayRectangle(new Rectangle(0, 0, 160, 200));
        display().sizeChanged();
        // Waiting for 14 more wheel frames gives the restarted view time to load again at the new
        // size.
        waitFor(() -> GameView.wheelFrame >= frame + 14);
        assertTrue(out.toString().contains("reset w:160 h:200"));
        assertEquals(160, Screen.width);
    }

    @Test
    public void z_exitSavesOnceAndNextRunKeepsTheTable() throws Exception {
        // A zero delay lets the exit key act at once.
        Game.setDelay(0);
        Game.level = -2;
        Game.levelBonus = 0;
        Game.score = 77;
        display().keyPressed(-7);
        waitFor(() -> MIDletBridge.getCurrentMIDlet() != midlet);
        // Exit stored progress -2, even though it is not positive.
        assertEquals(-2, Game.progress[Board.slot]);
        assertEquals(-1, midlet.canvas.view.getResult());
        // Zeroing the table in memory before the second run shows that 77 came back from the
        // store.
        Records.tables[0][0] = 0;
        Headless.main(ARGS);
        assertEquals(77, Records.tables[0][0]);
    }
}
