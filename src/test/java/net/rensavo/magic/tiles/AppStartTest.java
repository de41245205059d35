/*
 * Robolectric test that seeds the media provider with device songs, launches MainActivity through
 * its full lifecycle, and walks the visible view tree. It checks that only the no-song title and
 * the two buttons show text. Its helpers addDeviceSongs, idle and click are reused by JobsTest.
 */
package net.rensavo.magic.tiles;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.providers.media.MediaStoreStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The app's start: MainActivity launched under Robolectric as Android would launch it, with the
 * stand-in media store holding a few songs. It prints what the first screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest
{
    /**
     * Registers the stand-in media store and puts one song in it per {artist, title} pair.
     */
    static void addDeviceSongs(String... artistTitlePairs)
    {
        // Registers the provider class under the media authority before any insert, so resolver
        // calls reach it.
        Robolectric.setupContentProvider(MediaStoreStandIn.class, "media");
        Context context = RuntimeEnvironment.getApplication();
        // Arguments must come in pairs, since each step reads index i and i + 1.
        for (int i = 0; i < artistTitlePairs.length; i += 2)
        {
            ContentValues song = new ContentValues();
            song.put(MediaStore.Audio.Media.ARTIST, artistTitlePairs[i]);
            song.put(MediaStore.Audio.Media.TITLE, artistTitlePairs[i + 1]);
            // The path and display name come from the title, so two songs with the same title
            // share one path.
            song.put(MediaStore.Audio.Media.DATA, "/sdcard/Music/" + artistTitlePairs[i + 1] + ".mp3");
            song.put(MediaStore.Audio.Media.DISPLAY_NAME, artistTitlePairs[i + 1] + ".mp3");
            // Every song gets 185000 ms, which longToTimeText would show as "3:05".
            song.put(MediaStore.Audio.Media.DURATION, 185000);
            song.put(MediaStore.Audio.Media.IS_MUSIC, 1);
            context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, song);
        }
    }

    static void idle()
    {
        // Runs every task queued on the main looper, such as posted view work, fragment commits
        // and broadcast delivery.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Clicks the view with this id, then lets the posted work run.
     */
    static void click(Activity activity, int id)
    {
        // performClick fires the listener synchronously; idle then drains whatever that listener
        // posted.
        activity.findViewById(id).performClick();
        idle();
    }

    static void printScreen(View view, StringBuilder out)
    {
        // Returns early for a hidden view, which skips its whole subtree, so hidden containers
        // print nothing.
        if (view.getVisibility() != View.VISIBLE)
        {
            return;
        }
        // Buttons are printed too, because Button extends TextView; views with empty text are left
        // out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0)
        {
            out.append("[").append(((TextView) view).getText()).append("]\n");
        }
        if (view instanceof ViewGroup)
        {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
            {
                printScreen(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    @Test
    public void start()
    {
        addDeviceSongs("The Lumineers", "Ho Hey", "Adele", "Hello", "<unknown>", "Voice Memo");
        // setupActivity drives the activity through create, start, resume and visible before
        // returning.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);

        StringBuilder screen = new StringBuilder();
        printScreen(activity.getWindow().getDecorView(), screen);
        System.out.println("First screen:\n" + screen);
        // The seeded songs must not appear on the first screen, and the background-music title is
        // empty because no broadcast has arrived yet.
        assertEquals("[No song selected]\n[Songs]\n[Setup]\n", screen.toString());
    }
}
