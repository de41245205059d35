/*
 * Builds the settings screen: a version line, on/off choices for background music, preview and
 * sound effects, and buttons for language, sign-in, rating, ad removal, licenses and going back.
 * Each radio group is first set from PrefManager and only then given a listener that writes the
 * new choice back. The music choice also stops and possibly restarts BGMService. Buttons play the
 * click sound and then open a dialog or call into the host, which is cast to MainActivity.
 * setSignInButton and setRemoveAdsButton use buttons found in onCreateView, so they work only
 * after the view exists.
 */
package net.rensavo.magic.tiles;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.rensavo.magic.tiles.service.BGMService;

public class SetupFragment extends Fragment
{
    private LinearLayout setupLayout;
    private Button removeAdsButton;
    private Button signInButton;
    private Button signOutButton;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
            View v = inflater.inflate(R.layout.fragment_setup, container, false);

        GATracker.hit(getActivity().getApplicationContext(), "Setup");

        // Shared by the six radio buttons only to play the click sound. The choice itself is
        // handled by each group's checked-change listener.
        View.OnClickListener soundOnClickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();
            }
        };

        TextView versionText = (TextView) v.findViewById(R.id.versionText);
        // If the package lookup fails, the line is shown without a version.
        try
        {
            String version = this.getActivity().getPackageManager().getPackageInfo(this.getActivity().getPackageName(), 0).versionName;
            versionText.setText("(c)2017 Sample Studio / Version " + version);
        }
        catch (PackageManager.NameNotFoundException e)
        {
            versionText.setText("(c)2017 Sample Studio");
        }

        this.setupLayout = (LinearLayout) v.findViewById(R.id.setupLayout);

        RadioButton bgmOnRadio = (RadioButton) v.findViewById(R.id.bgmOnButton);
        RadioButton bgmOffRadio = (RadioButton) v.findViewById(R.id.bgmOffButton);
        RadioButton previewOnRadio = (RadioButton) v.findViewById(R.id.previewOnButton);
        RadioButton previewOffRadio = (RadioButton) v.findViewById(R.id.previewOffButton);
        RadioButton sfOnRadio = (RadioButton) v.findViewById(R.id.sfOnButton);
        RadioButton sfOffRadio = (RadioButton) v.findViewById(R.id.sfOffButton);

        bgmOnRadio.setOnClickListener(soundOnClickListener);
        bgmOffRadio.setOnClickListener(soundOnClickListener);
        previewOnRadio.setOnClickListener(soundOnClickListener);
        previewOffRadio.setOnClickListener(soundOnClickListener);
        sfOnRadio.setOnClickListener(soundOnClickListener);
        sfOffRadio.setOnClickListener(soundOnClickListener);


        // Groups are checked before their listeners are attached. RadioGroup.check fires the
        // checked-change listener, so attaching listeners first would restart the music service
        // and rewrite preferences every time the screen opens.
        final RadioGroup bgmRadioGroup = (RadioGroup) v.findViewById(R.id.bgmRadioGroup);
        if (PrefManager.isBgmOn())
        {
            bgmRadioGroup.check(R.id.bgmOnButton);
        }
        else
        {
            bgmRadioGroup.check(R.id.bgmOffButton);
        }
        final RadioGroup previewRadioGroup = (RadioGroup) v.findViewById(R.id.previewRadioGroup);
        if (PrefManager.isPreviewOn())
        {
            previewRadioGroup.check(R.id.previewOnButton);
        }
        else
        {
            previewRadioGroup.check(R.id.previewOffButton);
        }
        final RadioGroup sfRadioGroup = (RadioGroup) v.findViewById(R.id.sfRadioGroup);
        if (PrefManager.isSfOn())
        {
            sfRadioGroup.check(R.id.sfOnButton);
        }
        else
        {
            sfRadioGroup.check(R.id.sfOffButton);
        }

        bgmRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {

                boolean isBgmOn = false;

                // The intent is built on the application context, and the service is stopped first
                // in every case. Choosing Off therefore just stops it, while On starts a fresh one
                // with START_PLAY set to true.
                final Intent intent = new Intent(getActivity().getApplicationContext(), BGMService.class);

                getActivity().stopService(intent);

                if (checkedId == R.id.bgmOnButton)
                {
                    isBgmOn = true;

                    intent.putExtra(BGMService.START_PLAY, true);

                    getActivity().startService(intent);
                }

                // The preference is saved after the service change and is true only when the On
                // button is the checked id.
                PrefManager.setBgm(getActivity(), isBgmOn);
            }
        });

        previewRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                boolean isPreviewOn = false;

                // Any id other than the On button, including -1 from a cleared group, counts as
                // off.
                if (checkedId == R.id.previewOnButton)
                {
                    isPreviewOn = true;
                }

                PrefManager.setPreview(getActivity(), isPreviewOn);
            }
        });

        sfRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener()
        {
            public void onCheckedChanged(RadioGroup group, int checkedId)
            {
                boolean isSfOn = false;

                // The same rule applies to sound effects: only sfOnButton turns them on.
                if (checkedId == R.id.sfOnButton)
                {
                    isSfOn = true;
                }

                PrefManager.setSf(getActivity(), isSfOn);
            }
        });

        Button languageButton = (Button) v.findViewById(R.id.languageButton);
        languageButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();

                // Language, license and donation dialogs are built on the host activity each time
                // their button is tapped.
                LocaleDialog localeDialog = new LocaleDialog(SetupFragment.this.getActivity());
                localeDialog.show();
            }
        });

        // Only one of these two buttons is visible at a time, and setSignInButton picks which from
        // PrefManager.isSignIn().
        this.signInButton = (Button) v.findViewById(R.id.signinButton);
        this.signOutButton = (Button) v.findViewById(R.id.signoutButton);

        this.signInButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();

                ((MainActivity)getActivity()).beginUserInitiatedSignIn();
            }
        });

        this.signOutButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();

                ((MainActivity)getActivity()).signOut();
                // The flag is cleared before setSignInButton reads it, so the sign-in button
                // reappears immediately after signing out.
                PrefManager.setSignIn(false);
                SetupFragment.this.setSignInButton();
            }
        });

        final Button rateButton = (Button) v.findViewById(R.id.rateButton);
        rateButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();

                ((MainActivity) SetupFragment.this.getActivity()).startRateActivity();
            }
        });

        this.removeAdsButton = (Button) v.findViewById(R.id.removeAdsButton);
        // An ad-free host gets the disabled after_donate button and no click listener. Otherwise,
        // a tap opens the donation dialog.
        if (((MainActivity)SetupFragment.this.getActivity()).isAdFree())
        {
            this.setRemoveAdsButton();
        }
        else
        {
            this.removeAdsButton.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    SoundEffectManager.play();

                    DonateDialog donateDialog = new DonateDialog(SetupFragment.this.getActivity());
                    donateDialog.show();
                }
            });
        }

        final Button licenseButton = (Button) v.findViewById(R.id.licenseButton);
        licenseButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();

                LicenseDialog licenseDialog = new LicenseDialog(SetupFragment.this.getActivity());
                licenseDialog.show();
            }
        });

        LinearLayout backButton = (LinearLayout) v.findViewById(R.id.backButton);
        backButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // Back is delegated to the activity, so it behaves like the system back key.
                SetupFragment.this.getActivity().onBackPressed();
            }
        });

        // Called last, so both sign-in buttons are already found and the current sign-in state is
        // shown.
        this.setSignInButton();

        return v;
    }

    /**
     * Swaps the label to after_donate and disables the button. removeAdsButton is set only in
     * onCreateView, so this must run after it.
     */
    public void setRemoveAdsButton()
    {
        this.removeAdsButton.setText(this.getActivity().getString(R.string.after_donate));
        this.removeAdsButton.setEnabled(false);
    }

    public void setSignInButton()
    {
        // When isSignIn() is true, sign-in is hidden and sign-out shown; otherwise the reverse.
        if (PrefManager.isSignIn())
        {
            this.signInButton.setVisibility(View.GONE);
            this.signOutButton.setVisibility(View.VISIBLE);
        }
        else
        {
            this.signOutButton.setVisibility(View.GONE);
            this.signInButton.setVisibility(View.VISIBLE);
        }
    }
}
