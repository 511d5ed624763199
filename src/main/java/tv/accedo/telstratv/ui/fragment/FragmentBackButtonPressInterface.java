/*
 * Contract letting a fragment react to the app's back button press.
 */
package tv.accedo.telstratv.ui.fragment;

public interface FragmentBackButtonPressInterface {
    void onAppBackButtonPress();
}
