/*
 * Holds shared images and a table of text ids in static fields that other game classes read
 * directly. GameView's loading sequence calls loadStartupImages and then loadImageGroup with
 * rising indices until it returns false, while the menu and HUD loaders fill their fields lazily,
 * only while they are null. Text lookup depends on buildStringIndex, which runs inside
 * loadStartupImages, having recorded where each -1-terminated entry of stringData begins.
 * getString then sets a shared cursor that readNextString advances, mapping each id through
 * GameCanvas.texts. drawGlyph needs setFontFrame to have run first so that the glyph sheet and the
 * glyph size exist.
 */
package app.game;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ResourceBank {
    public static Image iconImage;
    public static Image frameImage;
    public static Image cacheImage;
    public static Image buttonImage;
    public static Image panelImage;
    public static Image logoImage;
    public static Image arrowImage;
    public static Image arrowHighlightImage;
    public static Image bgImage;
    public static Image overlayImage;
    public static Image tileImage;
    public static Image digitImage;
    public static Image selectImage;
    public static Image wheelImage;
    public static Image wheelActiveImage;
    public static Image barImage;
    public static Image cursorImage;
    public static Image backgroundImage;
    public static Image menuBackImage;
    public static Image[] frameImages;
    public static Image titleImage;
    public static Image hintImage;
    public static Image rulerImage;
    public static Image tipImage;
    public static Image infoImage;
    public static Image shadowImage;
    public static Image scoreImage;
    public static Image timerImage;
    /**
     * Added to each glyph number in drawGlyph; only setFontFrame sets it.
     */
    public static int glyphOffset;
    public static Image glyphSheet;
    /**
     * Together with stringIndex, forms the text cursor: the start of the current entry in
     * stringData and the position within it. getString, readCurrentString and readNextString all
     * share it.
     */
    public static int stringStart;
    public static int stringIndex;
    /**
     * Stays null until buildStringIndex runs, and getString needs it to be built.
     */
    public static int[] stringStarts = null;
    // Text ids grouped into entries; every entry ends with -1.
    public static int[] stringData = new int[]{36, 37, -1, 38, 39, -1, 40, -1, 41, 42, -1, -1, 43, -1, 44, -1, 45, -1, 46, -1, 47, -1, 48, -1, 49, -1, 50, -1, 51, -1, 52, -1, 53, -1, 54, -1, -1, 55, -1, 56, -1, 57, 58, 59, -1, 60, 61, 62, -1, 63, -1, 64, -1, -1, 83, -1, 84, -1, 85, -1, 86, -1, 87, -1, 88, -1, 89, -1, 90, -1, 91, 92, 93, 94, 95, 96, 97, -1, 131, -1, 98, -1, 99, 100, 101, 102, -1, 103, 104, -1, -1, 105, 106, 107, 108, 109, -1, 110, 111, 112, -1, 113, 114, -1, -1, -1, -1, 60, -1, 61, -1, 62, -1};
    /**
     * Failure state for loadImageWithGc: whether a collection was done for a failed load, and when
     * it was done.
     */
    public static boolean gcPending;
    public static long lastGcTime;

    /**
     * The index must be built here, before any getString call.
     */
    public static void loadStartupImages() {
        buildStringIndex();
        wheelImage = ImageLoader.load(27, 10);
        wheelActiveImage = ImageLoader.load(31, 10);
        loadRulerImage();
        loadShadowImage();
        loadIconImage();
    }

    /**
     * Indices 0 to 13 return true. Indices 0 and 6 load nothing, 8 and 13 both load the arrows,
     * and any other index returns false. Called with frameCount - 1, this loads groups 0 to 13 on
     * frames 1 to 14, and frame 15 passes 14 and ends the loading.
     */
    public static boolean loadImageGroup(final int n) {
        switch (n) {
            default: {
                return false;
            }
            case 3:
                bgImage = ImageLoader.load(34, 10);
                break;
            case 8:
            case 13:
                loadArrowImages();
                break;
            case 10:
                scoreImage = ImageLoader.load(26, 10);
                break;
            case 2:
                digitImage = ImageLoader.load(33, 10);
                break;
            case 9:
                loadRulerImage();
                break;
            case 7:
                buttonImage = ImageLoader.load(38, 10);
                break;
            case 4:
                barImage = ImageLoader.load(35, 10);
                break;
            case 11:
                cursorImage = ImageLoader.load(28, 10);
                break;
            case 12:
                timerImage = ImageLoader.load(25, 10);
                break;
            case 5:
                logoImage = ImageLoader.load(24, 10);
                break;
            case 1:
                selectImage = ImageLoader.load(32, 10);
                break;
            case 6:
            case 0:
                break;
        }
        return true;
    }

    private static void loadArrowImages() {
        arrowImage = ImageLoader.load(36, 10);
        arrowHighlightImage = ImageLoader.load(37, 10);
    }

    /**
     * Each image is loaded only while its field is null, so repeated calls cost nothing. The menu
     * back image goes through the memory-recovering loader.
     */
    public static void loadHudImages() {
        if (ResourceBank.menuBackImage == null) {
            ResourceBank.menuBackImage = loadImageWithGc(40, 18);
        }
        if (ResourceBank.backgroundImage == null) {
            ResourceBank.backgroundImage = ImageLoader.load(20, 10);
        }
    }

    public static void loadMenuImages() {
        loadHudImages();
        if (ResourceBank.panelImage == null) {
            ResourceBank.panelImage = ImageLoader.load(12, 10);
        }
        if (ResourceBank.frameImages == null) {
            // All five frame images are built together, once, as a single array.
            ResourceBank.frameImages = new Image[]{ImageLoader.load(14, 10), ImageLoader.load(15, 10), ImageLoader.load(16, 10), ImageLoader.load(17, 10), ImageLoader.load(18, 10)};
        }
        if (ResourceBank.titleImage == null) {
            ResourceBank.titleImage = ImageLoader.load(19, 10);
        }
        if (ResourceBank.hintImage == null) {
            ResourceBank.hintImage = ImageLoader.load(21, 10);
        }
        if (ResourceBank.tipImage == null) {
            ResourceBank.tipImage = ImageLoader.load(22, 10);
        }
        if (ResourceBank.infoImage == null) {
            ResourceBank.infoImage = ImageLoader.load(23, 10);
        }
    }

    private static void loadRulerImage() {
        if (ResourceBank.rulerImage == null) {
            ResourceBank.rulerImage = ImageLoader.load(30, 10);
        }
    }

    /**
     * Values other than 0 to 4 keep the previous glyphOffset. The glyph sheet is loaded only once,
     * and the glyph size is derived from it.
     */
    public static void setFontFrame(final int n) {
        switch (n) {
            case 0:
                ResourceBank.glyphOffset = 0;
                break;
            case 1:
                ResourceBank.glyphOffset = 8;
                break;
            case 4:
            case 3:
                ResourceBank.glyphOffset = 20;
                break;
            case 2:
                ResourceBank.glyphOffset = 14;
                break;
        }
        if (ResourceBank.glyphSheet != null) {
            return;
        }
        // Runs only on the first call. The glyph size is the sheet size split into 8 columns and 4
        // rows, so a 64 by 32 sheet gives 8 by 8 glyphs.
        ResourceBank.glyphSheet = ImageLoader.load(39, 10);
        Game.glyphWidth = ResourceBank.glyphSheet.getWidth() / 8;
        Game.glyphHeight = ResourceBank.glyphSheet.getHeight() / 4;
    }

    // The glyph sheet is a grid of 8 columns by 4 rows.
    public static void drawGlyph(final Graphics graphics, final int n, final int n2, final int n3) {
        // Glyph index = glyphOffset + n - 1, masked to 0..63, then column = index & 7 and row =
        // index >> 3; with glyphOffset 8 and n = 3 the index is 10, so column 2, row 1.
        final int n4 = ResourceBank.glyphOffset + n - 1 & 0x3F;
        Gfx.drawRegion(graphics, ResourceBank.glyphSheet, n2, n3, (n4 & 0x7) * Game.glyphWidth, (n4 >> 3) * Game.glyphHeight, Game.glyphWidth, Game.glyphHeight);
    }

    private static void loadIconImage() {
        ResourceBank.iconImage = ImageLoader.load(13, 10);
        // Half the icon height, rounded down by the shift: 31 gives 15.
        Hud.iconHalfHeight = ResourceBank.iconImage.getHeight() >> 1;
    }

    private static void loadShadowImage() {
        ResourceBank.shadowImage = ImageLoader.load(29, 10);
    }

    public static void drawBackground(final Graphics graphics, final int n, final int n2) {
        Gfx.drawImage(graphics, ResourceBank.backgroundImage, n, n2);
    }

    /**
     * Mode 2 draws the hint image. Mode 1 draws three black circles of diameter 26 in a triangle:
     * one at (x+13, y) and two below it at (x, y+21) and (x+26, y+21). Every other mode draws
     * nothing.
     */
    public static void drawOverlay(final Graphics graphics, final int n, final int n2, final int n3) {
        switch (n3) {
            default: {
                return;
            }
            case 2:
                Gfx.drawImage(graphics, ResourceBank.hintImage, n, n2);
                return;
            case 1:
                graphics.setColor(0);
                graphics.fillArc(n + 13, n2, 26, 26, 0, 360);
                graphics.fillArc(n, n2 + 21, 26, 26, 0, 360);
                graphics.fillArc(n + 26, n2 + 21, 26, 26, 0, 360);
                return;
        }
    }

    /**
     * Returns early once built. The first pass counts the -1 markers to size the array; the second
     * records each entry's start and then scans past its terminator. The table starts 36, 37, -1,
     * 38, 39, -1, 40, -1, which gives starts 0, 3 and 6; a lone -1 counts as an empty entry.
     */
    private static void buildStringIndex() {
        if (ResourceBank.stringStarts != null) {
            return;
        }
        int length = 0;
        for (int i = 0; i < ResourceBank.stringData.length; ++i) {
            if (ResourceBank.stringData[i] < 0) {
                ++length;
            }
        }
        ResourceBank.stringStarts = new int[length];
        int n = 0;
        for (int j = 0; j < length; ++j) {
            ResourceBank.stringStarts[j] = n;
            // The post-increment leaves n one past the -1, which is the start of the next entry.
            while (ResourceBank.stringData[n++] >= 0) {}
        }
    }

    /**
     * A negative position is clamped to 0. An entry id past the end of the table is printed and
     * returned as a message string instead of throwing.
     */
    public static String getString(final int n, final int n2) {
        int stringIndex = n2;
        if (stringIndex < 0) {
            stringIndex = 0;
        }
        if (n >= ResourceBank.stringStarts.length) {
            final String string = new StringBuffer().append("texte hors range id:").append(n).toString();
            System.out.println(string);
            return string;
        }
        // Stores the cursor so that readNextString can continue from this entry.
        ResourceBank.stringStart = ResourceBank.stringStarts[n];
        ResourceBank.stringIndex = stringIndex;
        return readCurrentString();
    }

    public static String readCurrentString() {
        return GameCanvas.texts.get(ResourceBank.stringData[ResourceBank.stringIndex + ResourceBank.stringStart]);
    }

    public static String readNextString() {
        // Returns null when the next element is the terminator, leaving the cursor unchanged;
        // otherwise it advances the cursor. Starting from getString(0, 0), which gives the text
        // for id 36, the next call gives id 37 and the one after returns null.
        if (ResourceBank.stringData[ResourceBank.stringStart + ResourceBank.stringIndex + 1] < 0) {
            return null;
        }
        return GameCanvas.texts.get(ResourceBank.stringData[++ResourceBank.stringIndex + ResourceBank.stringStart]);
    }

    // When a load fails, drops cached images and collects garbage, then waits 10 s before trying that again.
    public static Image loadImageWithGc(final int n, final int n2) {
        // A failure with no collection pending clears the cached and tile images, runs a
        // collection and records the time. Further failures within 10 s do nothing more. After 10
        // s, a failure only clears the flag, so the failure after that collects again. A success
        // clears the flag, and a null image is still returned to the caller.
        final Image image = ImageLoader.load(n, n2);
        if (image == null) {
            final long currentTimeMillis = System.currentTimeMillis();
            if (ResourceBank.gcPending) {
                if (currentTimeMillis - ResourceBank.lastGcTime > 10000L) {
                    ResourceBank.gcPending = false;
                }
            }
            else {
                ResourceBank.cacheImage = null;
                ResourceBank.tileImage = null;
                System.gc();
                ResourceBank.gcPending = true;
                ResourceBank.lastGcTime = currentTimeMillis;
            }
        }
        else {
            ResourceBank.gcPending = false;
        }
        return image;
    }
}
