/*
 * Static holder of one SoundPool. load must run before play; until it does, play is a no-op.
 */
package net.rensavo.magic.tiles;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * The buttons' click sound, loaded once from res/raw.
 */
public class SoundEffectManager
{
    /**
     * Package-visible so tests can null it out and force a fresh pool on the next load.
     */
    static SoundPool soundPool = null;
    private static int clickSoundId;

    public static void load(Context context)
    {
        if (soundPool == null)
        {
            // Allows up to four overlapping streams on the music stream; the returned sample id is
            // kept for play.
            soundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
            clickSoundId = soundPool.load(context, R.raw.click, 1);
        }
    }

    /**
     * Plays the click only while sound effects are on in Setup.
     */
    public static void play()
    {
        if (soundPool != null && PrefManager.isSfOn())
        {
            // Plays at full volume on both sides, with no loop and at normal rate.
            soundPool.play(clickSoundId, 1f, 1f, 1, 0, 1f);
        }
    }
}
