/*
 * Shows and hides a title-less loading dialog over an activity. The dialog cannot be cancelled by
 * the user and uses a fixed layout on a transparent window.
 */
package tv.accedo.telstratv.ui.general;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Window;

import tv.accedo.telstratv.R;

public class LoadingProgressDialog {
    private Activity activity;
    private Dialog dialog;

    public LoadingProgressDialog(Activity activity) {
        this.activity = activity;
    }

    public void showDialog() {
        // Each call builds a new dialog, and hideDialog dismisses only the latest one.
        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.custom_loading_layout);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
    }

    public void hideDialog() {
        // Only valid after showDialog, which assigns dialog.
        dialog.dismiss();
    }
}
