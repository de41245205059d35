/*
 * Dialog whose buy button asks PlayBilling to purchase the ad-removal product. On success it
 * refreshes the remove-ads button on the Setup screen, if Setup is showing, and closes. On failure
 * it stays open and shows a short toast, so the user can try again.
 */
package net.rensavo.magic.tiles;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Toast;

import com.android.vending.billing.PlayBilling;

/**
 * Offers ad removal through the store's billing.
 */
public class DonateDialog extends Dialog
{
    public DonateDialog(final Activity activity)
    {
        super(activity);
        setTitle(R.string.remove_ads);
        setContentView(R.layout.dialog_donate);

        findViewById(R.id.buyButton).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                SoundEffectManager.play();
                if (PlayBilling.purchase(MainActivity.REMOVE_ADS_PRODUCT))
                {
                    // The cast needs the dialog to be built from MainActivity. getSetupFragment
                    // returns null when Setup is not on screen, which is why the null check is
                    // needed.
                    SetupFragment setupFragment = ((MainActivity) activity).getSetupFragment();
                    if (setupFragment != null)
                    {
                        setupFragment.setRemoveAdsButton();
                    }
                    dismiss();
                }
                else
                {
                    Toast.makeText(activity, R.string.donate_unpaid, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
}
