/*
 * A route dialog factory that returns the themed controller fragment. ExpandedControlsActivity
 * sets it on its route button so that the controller dialog gets the custom theme.
 */
package tv.accedo.telstratv.cast;

import androidx.annotation.NonNull;
import androidx.mediarouter.app.MediaRouteControllerDialogFragment;
import androidx.mediarouter.app.MediaRouteDialogFactory;

public class ThemeableMediaRouteDialogFactory extends MediaRouteDialogFactory {

    @NonNull
    @Override
    public MediaRouteControllerDialogFragment onCreateControllerDialogFragment() {
        return new ThemeableMediaRouteControllerDialogFragment();
    }
}
