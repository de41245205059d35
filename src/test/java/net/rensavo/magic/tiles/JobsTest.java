/*
 * End-to-end Robolectric tests, each starting MainActivity and driving it with clicks, list picks
 * and dialogs. Shared helpers read text, pick list rows, take the last started service intent and
 * read the saved tab index. Settings live in static PrefManager fields, billing state is static,
 * and the sound pool is static, so tests reset what load does not reload: the sign-in flag by
 * hand, and the purchase flag in a finally block.
 */
package net.rensavo.magic.tiles;

import static net.rensavo.magic.tiles.AppStartTest.addDeviceSongs;
import static net.rensavo.magic.tiles.AppStartTest.click;
import static net.rensavo.magic.tiles.AppStartTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import com.android.vending.billing.PlayBilling;

import net.rensavo.magic.tiles.model.BGM;
import net.rensavo.magic.tiles.service.BGMService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowSoundPool;
import org.robolectric.shadows.ShadowToast;

/**
 * One test a job, each started from MainActivity as a user would.
 */
@RunWith(RobolectricTestRunner.class)
public class JobsTest
{
    private static String text(View view, int id)
    {
        // Finds the id under the given root and returns its text; a wrong id fails on the cast or
        // a null view.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private static void pick(ListView list, int position)
    {
        // Builds the row view so the click has a real view to carry; the id passed equals the
        // position.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        idle();
    }

    private static BGM selectedBgm(MainActivity activity)
    {
        // Takes the next started service intent off the queue, so each call consumes one entry.
        // Callers clear the queue first so they skip onCreate's start request.
        Intent intent = shadowOf(activity).getNextStartedService();
        // Confirms this is a selected-song request, not the plain START_PLAY request that onCreate
        // sends.
        assertTrue(intent.getBooleanExtra(BGMService.START_SELECTED_PLAY, false));
        return (BGM) intent.getSerializableExtra("selectedBgm");
    }

    private static int lastTab(MainActivity activity)
    {
        // Returns -1 when no index has been saved, which tells that case apart from the Samples
        // tab, 0.
        return activity.getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).getInt("sp_last_tab_index", -1);
    }

    @Test
    public void startPlaysBackgroundMusicAndShowsItsTitle()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // With default settings music is on, so the first service that onCreate starts asks to
        // play.
        assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra(BGMService.START_PLAY, false));

        activity.sendBroadcast(new Intent("refresh_bgm").putExtra("title", "New Life").setPackage(activity.getPackageName()));
        // Broadcast delivery is queued on the main looper; idle runs the receiver before the
        // check.
        idle();
        assertEquals("New Life", text(activity.getWindow().getDecorView(), R.id.bgmTitleText));
    }

    @Test
    public void pickBuiltInSong()
    {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Drops onCreate's START_PLAY request so that selectedBgm sees the pick's request.
        shadowOf(activity).clearStartedServices();
        click(activity, R.id.songListButton);

        ListView list = (ListView) activity.findViewById(R.id.songListView);
        // With no device songs seeded, the list holds eight built-in rows.
        assertEquals(8, list.getAdapter().getCount());
        View row = list.getAdapter().getView(3, null, list);
        assertEquals("Faded", text(row, R.id.titleText));
        assertEquals("Alan Walker", text(row, R.id.artistText));
        // "1:15" is the minutes:seconds form that longToTimeText gives for 75000 ms.
        assertEquals("1:15", text(row, R.id.durationText));

        pick(list, 3);
        assertEquals("Faded", text(activity.getWindow().getDecorView(), R.id.songTitleText));
        assertEquals(View.GONE, activity.findViewById(R.id.fileListLayout).getVisibility());
        // A pick from Samples saves tab index 0.
        assertEquals(0, lastTab(activity));
        // Row 3 is sent to the service with id -3.
        assertEquals(-3, selectedBgm(activity).getId());
    }

    @Test
    public void searchDeviceMusic()
    {
        // Two songs share a title, and therefore a path; only the artist tells them apart.
        addDeviceSongs("Adele", "Hello", "Lionel Richie", "Hello", "Queen", "Under Pressure");
        // buildActivity keeps the controller so this test can destroy the activity later.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // Background work now runs at once when executed, but its result is still posted to the
        // main looper. That is why the loading dialog stays visible until idle.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        click(activity, R.id.songListButton);
        click(activity, R.id.searchTab);

        TextView keywordEdit = (TextView) activity.findViewById(R.id.keywordEdit);
        // An upper-case keyword still finds the artist, so the match ignores case.
        keywordEdit.setText("LIONEL");
        activity.findViewById(R.id.searchButton).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        idle();
        assertFalse(loading.isShowing());

        ListView list = (ListView) activity.findViewById(R.id.searchResultView);
        // Only one artist matches, and neither title contains the keyword.
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("Lionel Richie", text(list.getAdapter().getView(0, null, list), R.id.artistText));

        shadowOf(activity).clearStartedServices();
        pick(list, 0);
        assertEquals("Hello", text(activity.getWindow().getDecorView(), R.id.songTitleText));
        // A pick from Search saves tab index 1.
        assertEquals(1, lastTab(activity));
        // Both songs titled Hello share this path, built from the title by addDeviceSongs.
        assertEquals("/sdcard/Music/Hello.mp3", selectedBgm(activity).getFileName());

        // The list opens again on the Search tab, and a search with no hit shows the empty text.
        click(activity, R.id.songListButton);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchContainer).getVisibility());
        keywordEdit.setText("zz");
        // The keyboard's search action starts a search just as the button does.
        keywordEdit.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.searchEmptyText).getVisibility());
        assertEquals(View.GONE, list.getVisibility());

        // Leaving the screen before a search has run: the search still ends without a crash.
        List<Runnable> pendingSearches = new ArrayList<Runnable>();
        // Queues the background work instead of running it, so the search is held until after
        // destroy.
        ShadowPausedAsyncTask.overrideExecutor(pendingSearches::add);
        keywordEdit.setText("hello");
        activity.findViewById(R.id.searchButton).performClick();
        controller.pause().stop().destroy();
        // Runs the held search; the final idle delivers its result after destroy, and the test
        // passes as long as nothing throws.
        pendingSearches.get(0).run();
        idle();
    }

    private static MainActivity openSetup()
    {
        // Launches a fresh activity and opens Setup; click drains the fragment commit so Setup's
        // views exist on return.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        click(activity, R.id.setupButton);
        return activity;
    }

    @Test
    public void backgroundMusicChoiceIsKeptAndDrivesTheService()
    {
        MainActivity activity = openSetup();
        // Drops onCreate's START_PLAY request so the next checks see only the effect of the Off
        // click.
        shadowOf(activity).clearStartedServices();
        click(activity, R.id.bgmOffButton);
        // Off stops the service by its class name and starts nothing.
        assertEquals(BGMService.class.getName(), shadowOf(activity).getNextStoppedService().getComponent().getClassName());
        assertNull(shadowOf(activity).getNextStartedService());

        // A new start loads the choice: no music starts, and Setup checks Off without rewriting it.
        activity = openSetup();
        // Off was saved and load read it back, so onCreate starts no music.
        assertNull(shadowOf(activity).getNextStartedService());
        assertTrue(((RadioButton) activity.findViewById(R.id.bgmOffButton)).isChecked());
        assertNull(shadowOf(activity).getNextStoppedService());

        click(activity, R.id.bgmOnButton);
        assertTrue(shadowOf(activity).getNextStartedService().getBooleanExtra(BGMService.START_PLAY, false));
        // On is written to PrefManager as well as starting the service.
        assertTrue(PrefManager.isBgmOn());
    }

    @Test
    public void previewAndSoundEffectChoicesAreKeptAndApplied()
    {
        MainActivity activity = openSetup();
        click(activity, R.id.previewOffButton);
        // Dropping the static pool makes the next launch build a new one, which the shadow below
        // watches from the start; it also means this Off click plays no sound.
        SoundEffectManager.soundPool = null;
        click(activity, R.id.sfOffButton);

        // A second launch loads both saved choices and builds the new pool.
        activity = Robolectric.setupActivity(MainActivity.class);
        ShadowSoundPool sounds = shadowOf(SoundEffectManager.soundPool);
        click(activity, R.id.songListButton);
        shadowOf(activity).clearStartedServices();
        pick((ListView) activity.findViewById(R.id.songListView), 0);
        // With preview off, the pick sends nothing to the service.
        assertNull(shadowOf(activity).getNextStartedService());
        // With effects off, neither the list button nor the pick made a click.
        assertFalse(sounds.wasResourcePlayed(R.raw.click));

        click(activity, R.id.setupButton);
        click(activity, R.id.sfOnButton);
        // The click is heard on the same On click, so the setting changes before the sound plays.
        assertTrue(sounds.wasResourcePlayed(R.raw.click));
    }

    @Test
    public void languageSwitchesTheStringsAndIsKept()
    {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        click(controller.get(), R.id.setupButton);
        click(controller.get(), R.id.languageButton);
        // The radio group is taken from the most recently shown dialog.
        RadioGroup languages = (RadioGroup) ShadowDialog.getLatestDialog().findViewById(R.id.localeRadioGroup);
        // Child 1 is built from index 1 of the name and code arrays.
        assertEquals("한국어", ((TextView) languages.getChildAt(1)).getText());
        languages.getChildAt(1).performClick();
        idle();
        // After the pick and recreate, the Setup button's label comes from the new locale.
        assertEquals("설정", text(controller.get().getWindow().getDecorView(), R.id.setupButton));

        // A fresh launch reads the saved code in load, so the chosen language survives a restart.
        MainActivity restarted = Robolectric.setupActivity(MainActivity.class);
        assertEquals("곡 목록", text(restarted.getWindow().getDecorView(), R.id.songListButton));
    }

    @Test
    public void signInAndOutSwapTheButtons()
    {
        // load never restores the sign-in flag, so a value left by another test is cleared by
        // hand.
        PrefManager.setSignIn(false);
        MainActivity activity = openSetup();
        View signIn = activity.findViewById(R.id.signinButton);
        View signOut = activity.findViewById(R.id.signoutButton);
        assertEquals(View.GONE, signOut.getVisibility());
        click(activity, R.id.signinButton);
        assertEquals(View.GONE, signIn.getVisibility());
        assertEquals(View.VISIBLE, signOut.getVisibility());
        // Sign-out returns both buttons to their first state.
        click(activity, R.id.signoutButton);
        assertEquals(View.VISIBLE, signIn.getVisibility());
        assertEquals(View.GONE, signOut.getVisibility());
    }

    @Test
    public void rateOpensTheStorePage()
    {
        MainActivity activity = openSetup();
        click(activity, R.id.rateButton);
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The data string carries this package's id, as built in startRateActivity.
        assertEquals("market://details?id=net.rensavo.magic.tiles", store.getDataString());
    }

    @Test
    public void removeAdsStaysOfferedUnpaidAndIsDisabledWhenPaid()
    {
        MainActivity activity = openSetup();
        Button removeAds = (Button) activity.findViewById(R.id.removeAdsButton);
        click(activity, R.id.removeAdsButton);
        Dialog donate = ShadowDialog.getLatestDialog();
        donate.findViewById(R.id.buyButton).performClick();
        // When the purchase is unpaid, the toast is shown and the Setup button stays enabled.
        assertEquals(activity.getString(R.string.donate_unpaid), ShadowToast.getTextOfLatestToast());
        assertTrue(removeAds.isEnabled());

        // Billing state is static; the finally block resets it so later tests start unpaid.
        PlayBilling.setPurchased(MainActivity.REMOVE_ADS_PRODUCT, true);
        try
        {
            donate.findViewById(R.id.buyButton).performClick();
            // A paid purchase updates the Setup button through DonateDialog's call to
            // setRemoveAdsButton.
            assertFalse(removeAds.isEnabled());
            assertEquals(activity.getString(R.string.after_donate), removeAds.getText().toString());
            assertTrue(activity.isAdFree());
        }
        finally
        {
            PlayBilling.setPurchased(MainActivity.REMOVE_ADS_PRODUCT, false);
        }
    }

    @Test
    public void licencesShowTheNotices()
    {
        MainActivity activity = openSetup();
        click(activity, R.id.licenseButton);
        // The notices are read from the dialog's own window, not the activity's.
        String notices = text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.licenseText);
        assertTrue(notices.contains("Picasso"));
        assertTrue(notices.contains("DejaVu"));
    }

    @Test
    public void setupShowsTheVersionLogsItsScreenAndGoesBack()
    {
        MainActivity activity = openSetup();
        // The version line comes from resources; this check pins its exact text.
        assertEquals("(c)2017 Sample Studio / Version 1.0", text(activity.getWindow().getDecorView(), R.id.versionText));
        // The first log line under the Tracker tag names the Setup screen.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(0).msg.endsWith("screen=Setup"));

        // Setup's own back button removes it, so its layout is gone and the main buttons show
        // again.
        click(activity, R.id.backButton);
        assertNull(activity.findViewById(R.id.setupLayout));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.songListButton).getVisibility());
    }
}
