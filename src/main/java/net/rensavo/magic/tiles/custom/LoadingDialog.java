/*
 * Full-screen, untitled, translucent dialog showing a spinning progress wheel that starts in the
 * constructor. The window behind is dimmed to 0.6, and touches outside the dialog pass to windows
 * behind it. setCancelable(false) makes the back key leave it open, so code must dismiss it.
 */
package net.rensavo.magic.tiles.custom;

import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import net.rensavo.magic.tiles.ProgressWheel;
import net.rensavo.magic.tiles.R;

public class LoadingDialog extends Dialog {

    public LoadingDialog(final Context context) {
        super(context, android.R.style.Theme_Translucent_NoTitleBar);
        setContentView(R.layout.dialog_loading);
        // dimAmount only takes effect together with FLAG_DIM_BEHIND, added on the next line.
        getWindow().getAttributes().dimAmount = 0.6f;
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        ProgressWheel loadingProgress =(ProgressWheel)findViewById(R.id.loadingProgress);
        loadingProgress.spin();
        setCancelable(false);
    }
}
