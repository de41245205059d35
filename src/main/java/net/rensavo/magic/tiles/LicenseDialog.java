/*
 * Dialog with a fixed content layout under the license title; it does nothing beyond showing that
 * layout.
 */
package net.rensavo.magic.tiles;

import android.app.Activity;
import android.app.Dialog;

/**
 * Shows the notices of the libraries and the font that the app ships.
 */
public class LicenseDialog extends Dialog
{
    public LicenseDialog(Activity activity)
    {
        super(activity);
        setTitle(R.string.license);
        setContentView(R.layout.dialog_license);
    }
}
