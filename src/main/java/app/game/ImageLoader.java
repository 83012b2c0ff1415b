package app.game;

import java.io.IOException;
import javax.microedition.lcdui.Image;

public final class ImageLoader {
    // Image 27 of pack 10 is /10/27.png; null when it can't be loaded, which loadImageWithGc relies on.
    public static Image load(final int n, final int n2) {
        try {
            return Image.createImage(new StringBuffer().append('/').append(n2).append('/').append(n).append(".png").toString());
        } catch (IOException ex) {
            return null;
        } catch (OutOfMemoryError ex2) {
            return null;
        }
    }
}
