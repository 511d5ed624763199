/*
 * A route controller dialog fragment whose dialog is built with the app's
 * CustomCastControllerDialogTheme style rather than the default theme.
 */
package tv.accedo.telstratv.cast;

import android.content.Context;
import android.os.Bundle;

import androidx.mediarouter.app.MediaRouteControllerDialog;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;

import tv.accedo.telstratv.R;

public class ThemeableMediaRouteControllerDialogFragment extends MediaRouteControllerDialogFragment {

    @Override
    public MediaRouteControllerDialog onCreateControllerDialog(
            Context context, Bundle savedInstanceState) {
        return new MediaRouteControllerDialog(context, R.style.CustomCastControllerDialogTheme);
    }
}
