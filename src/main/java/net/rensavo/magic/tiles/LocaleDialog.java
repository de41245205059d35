/*
 * Builds a radio list from two parallel resource arrays: names are used as labels, and codes are
 * stored as tags. The button whose code equals the saved language starts checked. One shared
 * listener reads the code back from the clicked button's tag, so no per-row state is kept.
 */
package net.rensavo.magic.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import net.rensavo.magic.tiles.custom.FOMRadioButton;

/**
 * Lists the app's languages. Picking one saves it and recreates the activity, which applies it.
 */
public class LocaleDialog extends Dialog
{
    public LocaleDialog(final Activity activity)
    {
        super(activity);
        setTitle(R.string.language);
        setContentView(R.layout.dialog_locale);

        View.OnClickListener pickListener = new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();
                PrefManager.setLanguage(activity, (String) v.getTag());
                // The dialog is dismissed before recreate so it is no longer showing when the
                // activity's window goes away.
                dismiss();
                activity.recreate();
            }
        };

        String[] names = activity.getResources().getStringArray(R.array.language_names);
        // codes must have at least as many entries as names, since each index i reads both arrays.
        String[] codes = activity.getResources().getStringArray(R.array.language_codes);
        RadioGroup localeRadioGroup = (RadioGroup) findViewById(R.id.localeRadioGroup);
        for (int i = 0; i < names.length; i++)
        {
            RadioButton localeButton = new FOMRadioButton(activity, null);
            localeButton.setText(names[i]);
            localeButton.setTag(codes[i]);
            // When no language is saved, getLanguage returns null, equals is false for every code,
            // and no button starts checked.
            localeButton.setChecked(codes[i].equals(PrefManager.getLanguage()));
            localeButton.setOnClickListener(pickListener);
            localeRadioGroup.addView(localeButton);
        }
    }
}
