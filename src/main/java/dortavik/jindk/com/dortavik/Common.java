package dortavik.jindk.com.dortavik;

import android.content.Context;
import android.media.MediaPlayer;

import java.io.File;
import java.io.IOException;

/**
 * Where downloaded sounds are kept, and the one player that plays them.
 */
public class Common {

    /**
     * File name of the sound that is playing, or null when none is.
     */
    public static String currentPlayerName;

    private static MediaPlayer mPlayer;

    public static File getDiskCacheDir(Context context) {
        return context.getCacheDir();
    }

    /**
     * Ends whatever played before, then plays the file at path and records name as playing.
     */
    public static void playMusic(String path, String name) throws IOException {
        stopMusic();
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.prepare();
        } catch (IOException e) {
            // A player that failed to load can't be stopped later, so it is released here.
            player.release();
            throw e;
        }
        mPlayer = player;
        mPlayer.start();
        currentPlayerName = name;
    }

    public static void stopMusic() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.release();
            mPlayer = null;
        }
        currentPlayerName = null;
    }
}
