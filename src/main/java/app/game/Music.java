package app.game;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;

public final class Music {
    public static boolean playing;
    public static Player player;

    // Stops the tune playing, then plays tune n from /n.mid with loop count n2 (-1: for ever).
    public static void play(final int n, final int n2) {
        try {
            if (Music.player != null) {
                Music.player.close();
            }
            Music.player = Manager.createPlayer(Music.class.getResourceAsStream(new StringBuffer().append('/').append(n).append(".mid").toString()), "audio/midi");
            Music.player.setLoopCount(n2);
            Music.player.start();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
}
