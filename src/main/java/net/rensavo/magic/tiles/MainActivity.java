/*
 * onCreate loads settings and applies the saved language before inflating the layout. It then
 * wires the song-list and Setup buttons, adds the two list fragments once, listens for refresh_bgm
 * broadcasts and starts BGMService when music is on. setSong shows a chosen title and, with
 * preview on, sends the song to the service. Setup is added as a tagged back-stack fragment, and
 * getSetupFragment lets dialogs and the sign-in callback reach it. Billing, sign-in and rating
 * pass straight through to PlayBilling, GamesSignIn and an ACTION_VIEW intent.
 */
package net.rensavo.magic.tiles;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.android.vending.billing.PlayBilling;
import com.google.android.gms.games.GamesSignIn;

import java.util.Locale;

import net.rensavo.magic.tiles.model.BGM;
import net.rensavo.magic.tiles.service.BGMService;

/**
 * The main screen: the current song, the background track now playing, the song list (Samples and
 * Search tabs) and Setup on top of it.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener
{
    /**
     * Product id shared with DonateDialog and the tests; isAdFree queries the same id.
     */
    public static final String REMOVE_ADS_PRODUCT = "remove_ads";
    /**
     * Tag under which Setup is added, so that getSetupFragment can find it again.
     */
    private static final String SETUP_TAG = "setup";

    /**
     * One instance for the activity's whole life, used by both sign-in and sign-out.
     */
    private final GamesSignIn gamesSignIn = new GamesSignIn();
    private TextView songTitleText;
    private TextView bgmTitleText;
    private View fileListLayout;
    private RadioGroup tabGroup;
    private Song song;

    /**
     * BGMService sends the title of each track it starts as refresh_bgm.
     */
    private final BroadcastReceiver bgmReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // Receivers registered without a handler run on the main thread, so the view can be
            // set directly here.
            bgmTitleText.setText(intent.getStringExtra("title"));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Settings must be loaded before applyLanguage reads the language and before the isBgmOn
        // check below.
        PrefManager.load(this);
        // The locale is applied before super.onCreate and setContentView, so the inflated layout
        // and its strings already use it.
        applyLanguage();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // load builds the sound pool only on its first call, so a recreated activity reuses the
        // existing pool.
        SoundEffectManager.load(this);

        this.songTitleText = (TextView) findViewById(R.id.songTitleText);
        this.bgmTitleText = (TextView) findViewById(R.id.bgmTitleText);
        this.fileListLayout = findViewById(R.id.fileListLayout);
        findViewById(R.id.songListButton).setOnClickListener(this);
        findViewById(R.id.setupButton).setOnClickListener(this);

        // Both lists are added once and kept, so a search's results stay while the other tab shows.
        this.tabGroup = (RadioGroup) findViewById(R.id.tabGroup);
        this.tabGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                // Any checked id other than the Search tab, including -1 from a cleared group,
                // shows the Samples container.
                boolean isSearch = checkedId == R.id.searchTab;
                findViewById(R.id.sampleContainer).setVisibility(isSearch ? View.GONE : View.VISIBLE);
                findViewById(R.id.searchContainer).setVisibility(isSearch ? View.VISIBLE : View.GONE);
            }
        });
        // On a recreate the fragment manager restores both fragments itself; adding them again
        // would stack duplicates into the containers.
        if (savedInstanceState == null)
        {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.sampleContainer, new SampleListFragment())
                    .add(R.id.searchContainer, new SearchResultFragment())
                    .commit();
        }

        IntentFilter filter = new IntentFilter("refresh_bgm");
        // From API 33 a runtime-registered receiver must state whether it is exported.
        // NOT_EXPORTED limits delivery to broadcasts from this app, which is why the test sets the
        // package on its intent.
        if (Build.VERSION.SDK_INT >= 33)
        {
            registerReceiver(this.bgmReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            registerReceiver(this.bgmReceiver, filter);
        }

        // Reads the value that load just set; with music off, no service is started here.
        if (PrefManager.isBgmOn())
        {
            Intent intent = new Intent(this, BGMService.class);
            intent.putExtra(BGMService.START_PLAY, true);
            startService(intent);
        }

        // API 33 split storage access into per-media permissions, so reading audio needs
        // READ_MEDIA_AUDIO there and READ_EXTERNAL_STORAGE below it.
        String permission = Build.VERSION.SDK_INT >= 33 ? Manifest.permission.READ_MEDIA_AUDIO : Manifest.permission.READ_EXTERNAL_STORAGE;
        // Runtime permissions exist only from API 23; below that the install-time grant applies,
        // so no request is made.
        if (Build.VERSION.SDK_INT >= 23 && checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
        {
            requestPermissions(new String[]{ permission }, 1);
        }
    }

    /**
     * Puts the language saved by LocaleDialog into the resources' configuration.
     */
    private void applyLanguage()
    {
        String language = PrefManager.getLanguage();
        if (language != null)
        {
            // A copy of the configuration is changed, not the live object.
            Configuration config = new Configuration(getResources().getConfiguration());
            config.setLocale(new Locale(language));
            // A null language skips this block, which leaves the device locale in place.
            getResources().updateConfiguration(config, getResources().getDisplayMetrics());
        }
    }

    @Override
    protected void onDestroy()
    {
        // Pairs with the register in onCreate. On a language recreate this stops the music, and
        // the new onCreate starts it again when music is on.
        unregisterReceiver(this.bgmReceiver);
        stopService(new Intent(this, BGMService.class));
        super.onDestroy();
    }

    @Override
    public void onClick(View v)
    {
        // The click sound plays for both buttons before the branch.
        SoundEffectManager.play();
        if (v.getId() == R.id.songListButton)
        {
            // The list opens on the tab that the last pick came from.
            int tabIndex = getSharedPreferences("music_line_sp", Context.MODE_PRIVATE).getInt("sp_last_tab_index", 0);
            // Index 1 means Search; any other stored value, including the default 0, opens
            // Samples. Checking a tab fires the listener set in onCreate, which sets the container
            // visibility.
            this.tabGroup.check(tabIndex == 1 ? R.id.searchTab : R.id.sampleTab);
            this.fileListLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            // Every other click registered here is the Setup button; Setup goes on the back stack
            // so that Back removes it.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.setupContainer, new SetupFragment(), SETUP_TAG)
                    .addToBackStack(null)
                    .commit();
        }
    }

    public void hideFileList()
    {
        this.fileListLayout.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed()
    {
        // Back first closes an open song list. Only when the list is hidden does it pop Setup or
        // finish the activity.
        if (this.fileListLayout.getVisibility() == View.VISIBLE)
        {
            hideFileList();
        }
        else
        {
            super.onBackPressed();
        }
    }

    /**
     * Makes the song the current one. With preview on, the service is stopped first, since it
     * ignores requests while it plays.
     */
    public void setSong(Song song)
    {
        // song must not be null; its title is shown at once, whether or not preview is on.
        this.song = song;
        this.songTitleText.setText(song.title);

        // With preview off, nothing is sent to the service and the service is left as it is.
        if (PrefManager.isPreviewOn())
        {
            Intent intent = new Intent(this, BGMService.class);
            stopService(intent);
            intent.putExtra(BGMService.START_SELECTED_PLAY, true);
            // BGM is Serializable, so it can travel as an intent extra; the song's data path
            // becomes the BGM's file name.
            intent.putExtra("selectedBgm", new BGM(song.id, song.data, song.title));
            startService(intent);
        }
    }

    /**
     * The Setup screen while it shows, else null.
     */
    SetupFragment getSetupFragment()
    {
        // Also returns null once Setup has been popped, either by Back or by its own back button.
        return (SetupFragment) getSupportFragmentManager().findFragmentByTag(SETUP_TAG);
    }

    public void beginUserInitiatedSignIn()
    {
        // The callback records sign-in in PrefManager's memory-only flag, then refreshes Setup's
        // buttons if Setup is still shown.
        this.gamesSignIn.signIn(new Runnable()
        {
            @Override
            public void run()
            {
                PrefManager.setSignIn(true);
                SetupFragment setupFragment = getSetupFragment();
                if (setupFragment != null)
                {
                    setupFragment.setSignInButton();
                }
            }
        });
    }

    public void signOut()
    {
        // Only the GamesSignIn session is ended here; PrefManager's sign-in flag is not changed by
        // this method.
        this.gamesSignIn.signOut();
    }

    public void startRateActivity()
    {
        // Builds a store-scheme URI from this app's package name.
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName())));
    }

    public boolean isAdFree()
    {
        // Asks billing on every call; this class caches no result.
        return PlayBilling.isPurchased(REMOVE_ADS_PRODUCT);
    }
}
