/*
 * Robolectric tests that pin down app behaviour: searching device music, colouring search matches,
 * the background-music service's random and selected play, time text and the scaling of layout
 * text sizes. Search tests put rows into the media provider, drive MainActivity through its
 * buttons and read the search list's adapter. Service tests start BGMService with intents, record
 * in the played list each data source the shadow media player is asked about, and read the titles
 * carried by the app's broadcasts. Main-looper time is advanced by hand, so timed playback steps
 * can be counted.
 */
package net.rensavo.magic.tiles;

import static net.rensavo.magic.tiles.AppStartTest.addDeviceSongs;
import static net.rensavo.magic.tiles.AppStartTest.click;
import static net.rensavo.magic.tiles.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.rensavo.magic.tiles.model.BGM;
import net.rensavo.magic.tiles.service.BGMService;
import net.rensavo.magic.tiles.util.DateUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/**
 * The rules that the jobs rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    /**
     * Types the keyword, presses search and renders each adapter item in adapter order, so the
     * tests below check sorting as well as matching.
     */
    private static List<String> search(MainActivity activity, String keyword)
    {
        ((TextView) activity.findViewById(R.id.keywordEdit)).setText(keyword);
        click(activity, R.id.searchButton);
        ListView list = (ListView) activity.findViewById(R.id.searchResultView);
        List<String> found = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++)
        {
            Song song = (Song) list.getAdapter().getItem(i);
            // A song without an album adds nothing, so "Lovesong / Adele" has two parts, while the
            // Queen songs, linked to album 1 below, also carry its art path.
            found.add(song.title + " / " + song.artist + (song.album == null ? "" : " / " + song.album.path));
        }
        return found;
    }

    @Test
    public void searchFindsMusicByTitleOrArtistSortedByTitle()
    {
        // Artist and title alternate, so six songs go in; the test expects the "<unknown>" artist
        // to come out as "Unknown Artist".
        addDeviceSongs("Adele", "Lovesong", "LOVEBITES", "Awakening", "Queen", "Crazy Little Thing Called Love",
                "Muse", "Uprising", "Queen", "Dont Stop Me Now", "<unknown>", "Voice Memo");
        Context context = RuntimeEnvironment.getApplication();
        // This row's artist contains "Love", yet it must not appear among the "love" results,
        // because its IS_MUSIC is 0.
        ContentValues row = new ContentValues();
        row.put(MediaStore.Audio.Media.ARTIST, "Love Radio");
        row.put(MediaStore.Audio.Media.TITLE, "Jingle");
        row.put(MediaStore.Audio.Media.IS_MUSIC, 0);
        context.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row);
        row = new ContentValues();
        row.put(MediaStore.Audio.Media.ALBUM_ID, 1);
        // Both Queen songs get album 1; album 2 is inserted with null art, and no song points to
        // it.
        context.getContentResolver().update(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, row, "artist = 'Queen'", null);
        row = new ContentValues();
        row.put(MediaStore.Audio.Albums._ID, 1);
        row.put(MediaStore.Audio.Albums.ALBUM_ART, "/sdcard/art/queen.jpg");
        context.getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, row);
        // Reusing row keeps the old ALBUM_ART value until putNull replaces it, so album 2 really
        // gets a null art value.
        row.put(MediaStore.Audio.Albums._ID, 2);
        row.putNull(MediaStore.Audio.Albums.ALBUM_ART);
        context.getContentResolver().insert(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, row);

        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // AsyncTask work now runs inline on the calling thread instead of on a pool.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(activity, R.id.songListButton);
        click(activity, R.id.searchTab);

        // Matching ignores case and looks at title or artist: "love" finds Lovesong by its title,
        // Awakening by its artist LOVEBITES, and the Queen title; the rows come sorted by title.
        assertEquals(Arrays.asList("Awakening / LOVEBITES", "Crazy Little Thing Called Love / Queen / /sdcard/art/queen.jpg",
                "Lovesong / Adele"), search(activity, "love"));
        // The keyword "don't" must find the title "Dont", so the apostrophe plays no part in
        // matching.
        assertEquals(Arrays.asList("Dont Stop Me Now / Queen / /sdcard/art/queen.jpg"), search(activity, "don't"));
        assertEquals(Arrays.asList("Voice Memo / Unknown Artist"), search(activity, "VOICE"));

        // One character only shows the hint: the last results stay, as no query ran.
        assertEquals(Arrays.asList("Voice Memo / Unknown Artist"), search(activity, "v"));
        assertEquals(activity.getString(R.string.search_guide), ShadowToast.getTextOfLatestToast());
    }

    /**
     * Returns the text under the first ForegroundColorSpan after checking that span's colour; text
     * that is not Spanned fails the cast, and text with no span fails on spans[0].
     */
    private static String highlighted(CharSequence text)
    {
        ForegroundColorSpan[] spans = ((Spanned) text).getSpans(0, text.length(), ForegroundColorSpan.class);
        assertEquals(0xFFA0FCFC, spans[0].getForegroundColor());
        return text.subSequence(((Spanned) text).getSpanStart(spans[0]), ((Spanned) text).getSpanEnd(spans[0])).toString();
    }

    @Test
    public void searchRowsColourTheMatchKeepingItsCapitals()
    {
        Song song = new Song();
        song.title = "Crazy Little Thing Called Love";
        song.artist = "LOVEBITES";
        // The adapter gets one song directly, without any search, so only row rendering is tested.
        SearchListAdapter adapter = new SearchListAdapter(Robolectric.setupActivity(MainActivity.class), new ArrayList<Song>(Arrays.asList(song)));

        adapter.setKeyword("love");
        View row = adapter.getView(0, null, null);
        TextView title = (TextView) row.findViewById(R.id.titleText);
        assertEquals(song.title, title.getText().toString());
        // The colouring keeps the text's own capitals: "love" marks "Love" in the title and "LOVE"
        // inside LOVEBITES.
        assertEquals("Love", highlighted(title.getText()));
        assertEquals("LOVE", highlighted(((TextView) row.findViewById(R.id.artistText)).getText()));

        adapter.setKeyword(null);
        // Passing the old row back as convertView also checks that a reused row loses its earlier
        // spans once the keyword is null.
        row = adapter.getView(0, row, null);
        assertFalse(((TextView) row.findViewById(R.id.titleText)).getText() instanceof Spanned);
        assertFalse(((TextView) row.findViewById(R.id.artistText)).getText() instanceof Spanned);
    }

    /**
     * Each data source the shadow player is asked about, in order; JUnit makes a new test object
     * for each test, so the list starts empty every time.
     */
    private final List<DataSource> played = new ArrayList<DataSource>();

    private ServiceController<BGMService> startService(Intent intent)
    {
        // Records each source and reports every track as 1000 ms long with no preparation delay,
        // so a track ends one second of looper time after it starts.
        ShadowMediaPlayer.setMediaInfoProvider(source -> {
            played.add(source);
            return new ShadowMediaPlayer.MediaInfo(1000, 0);
        });
        // startCommand(0, 1) passes flags 0 and start id 1.
        ServiceController<BGMService> controller = Robolectric.buildService(BGMService.class, intent).create().startCommand(0, 1);
        idle();
        return controller;
    }

    private static Intent selected(BGM bgm)
    {
        // Builds a selected-play start intent for bgm; a caller may add START_PLAY to it.
        return new Intent().putExtra(BGMService.START_SELECTED_PLAY, true).putExtra("selectedBgm", bgm);
    }

    private static List<String> announcedTitles()
    {
        List<String> titles = new ArrayList<String>();
        // Collects the "title" extra of every broadcast the application has sent so far, in the
        // order they were sent.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())
        {
            titles.add(intent.getStringExtra("title"));
        }
        return titles;
    }

    @Test
    public void randomPlayNeverRepeatsATrackAndWinsOverSelection()
    {
        // Both START_PLAY and a selected track are set; random play must win, so the selected file
        // is never opened.
        startService(selected(new BGM(7, "/sdcard/a.mp3", "A")).putExtra(BGMService.START_PLAY, true));
        // Forty 3-second steps give 120 s of looper time; a 1 s track plus the 2 s gap makes about
        // one track every 3 s, so up to 40 titles, and more than 30 leaves slack.
        for (int i = 0; i < 40; i++)
        {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        List<String> titles = announcedTitles();
        assertFalse(played.contains(DataSource.toDataSource("/sdcard/a.mp3")));
        assertTrue(titles.size() > 30);
        for (int i = 1; i < titles.size(); i++)
        {
            // Every title after the first must be one of the six built-in names and must differ
            // from the one just before it.
            assertTrue(Arrays.asList("Faded", "New Life", "Happy Digital Anthem", "Big Room", "Beautiful Moments", "Alone").contains(titles.get(i)));
            assertNotEquals(titles.get(i - 1), titles.get(i));
        }
    }

    @Test
    public void selectedPlayTakesAssetOrFileAndIgnoresRequestsWhilePlaying()
    {
        // The negative id must make the service play a built-in track: it announces "Rock Star"
        // and never opens the given path.
        ServiceController<BGMService> asset = startService(selected(new BGM(-3, "/sdcard/a.mp3", "Rock Star")));
        assertEquals(Arrays.asList("Rock Star"), announcedTitles());
        assertFalse(played.contains(DataSource.toDataSource("/sdcard/a.mp3")));

        // A second start, with start id 2, arriving while the first track plays must be ignored:
        // no further source is requested.
        asset.withIntent(selected(new BGM(7, "/sdcard/b.mp3", "B"))).startCommand(0, 2);
        assertEquals(1, played.size());
        asset.destroy();

        // A fresh service must open the given file when the id is 7, and that file is the second
        // source recorded.
        startService(selected(new BGM(7, "/sdcard/b.mp3", "B")));
        assertEquals(DataSource.toDataSource("/sdcard/b.mp3"), played.get(1));
    }

    @Test
    public void afterASelectedTrackRandomPlayGoesOnOnlyWithBgmOn()
    {
        Context context = RuntimeEnvironment.getApplication();
        PrefManager.setBgm(context, false);
        ServiceController<BGMService> bgmOff = startService(selected(new BGM(7, "/sdcard/a.mp3", "A")));
        // With BGM off, 3.5 s covers the 1 s track and the 2 s gap, yet nothing after the selected
        // track has been requested.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals(1, played.size());
        bgmOff.destroy();

        PrefManager.setBgm(context, true);
        startService(selected(new BGM(7, "/sdcard/a.mp3", "A")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        // The two-second gap before the next track waits on the looper, not in the callback.
        assertEquals(2, played.size());
        // Two more seconds, 3.5 s in all, bring the third source.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        assertEquals(3, played.size());
    }

    @Test
    public void timeTextIsMinutesAndTwoDigitSeconds()
    {
        // Milliseconds become minutes and two-digit seconds: 65000 gives 1:05, and 9999 gives
        // 0:09, so part seconds are dropped rather than rounded.
        assertEquals("2:00", DateUtil.longToTimeText(120000));
        assertEquals("1:05", DateUtil.longToTimeText(65000));
        assertEquals("0:09", DateUtil.longToTimeText(9999));
    }

    @Test
    public void fomWidgetsScaleTheirTextSizeByTextSizeUnit()
    {
        final Context context = RuntimeEnvironment.getApplication();
        // Resources that answer "2" for text_size_unit and pass every other lookup to the app's
        // resources.
        final Resources doubledResources = new Resources(context.getAssets(), context.getResources().getDisplayMetrics(),
                context.getResources().getConfiguration())
        {
            @Override
            public String getString(int id)
            {
                return id == R.string.text_size_unit ? "2" : super.getString(id);
            }
        };
        Context doubled = new ContextWrapper(context)
        {
            @Override
            public Resources getResources()
            {
                return doubledResources;
            }
        };
        LayoutInflater inflater = LayoutInflater.from(context);
        View plain = inflater.inflate(R.layout.activity_main, null);
        // The clone inflates with the doubled context, so each listed view must measure exactly
        // twice its plain size within 0.01 px, for example 28 px against 14 px.
        View scaled = inflater.cloneInContext(doubled).inflate(R.layout.activity_main, null);
        for (int id : new int[]{ R.id.songTitleText, R.id.bgmTitleText, R.id.setupButton, R.id.searchTab })
        {
            float size = ((TextView) plain.findViewById(id)).getTextSize();
            assertEquals(2 * size, ((TextView) scaled.findViewById(id)).getTextSize(), 0.01);
        }
    }
}
