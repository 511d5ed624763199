/*
 * Walks the user through changing the account PIN in three stages: confirm the current PIN, type a
 * new one, then type it again. The current stage lives in the data provider's model. onPinInput,
 * the button and onBackPressed read it to decide what to do, and updatePinState draws a stage and
 * then writes it back to the model. Checking the current PIN and saving the new one are handed to
 * the data provider, whose callbacks redraw from the model's stage; a PIN_VALIDATION reply is
 * judged by the model's status code. A shared Handler posts delayed resets after a wrong entry,
 * and back navigation, teardown and a new check cancel its pending callbacks first.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.exceptions.ServiceException;
import tv.accedo.telstratv.model.ChangeAccountPinViewModel;
import tv.accedo.telstratv.model.ChangeAccountPinViewModel.ChangeAccountPinUiState;
import tv.accedo.telstratv.ui.dataprovider.ChangeAccountPinDataProvider;
import tv.accedo.telstratv.ui.widget.PinBoxView;

public class ChangeAccountPinFragment
        extends BaseDataFragment<ChangeAccountPinViewModel, ChangeAccountPinDataProvider>
        implements
        PinBoxView.PinInputListener {
    /**
     * Source of keystrokes through onPinInput; its current value is read when the button is
     * pressed.
     */
    private PinBoxView pinBoxView;

    /**
     * Replaced with a new Handler each time a delayed reset is scheduled and null until the first
     * one, hence the null checks before removeCallbacksAndMessages.
     */
    @Nullable
    private Handler handler = null;
    private TextView title;
    private TextView description;
    private TextView forgottenLink;
    private Button button;

    /**
     * Holds the new PIN captured when Continue is pressed in ENTER_A_NEW_PIN; the confirmation
     * must equal it, and while it is null no confirmation matches.
     */
    private String firstPinEntry;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_change_account_pin, container, false);
        // Only phones get the change-PIN activity title; on tablets the title is left untouched.
        if (!getDataManager().isTablet()) {
            getBaseActivity().setTitle(getString(R.string.settings_change_account_pin));
        }
        pinBoxView = view.findViewById(R.id.fragmentChangeAccountPinPinBoxView);
        pinBoxView.setPinInputListener(this);
        title = view.findViewById(R.id.fragmentChangeAccountPinTitle);
        description = view.findViewById(R.id.fragmentChangeAccountPinDescription);
        forgottenLink = view.findViewById(R.id.fragmentChangeAccountPinForgottenLink);
        // The forgotten-PIN link records an analytics event and then switches the content to the
        // PIN reset screen.
        forgottenLink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OmnitureManager.trackForgotPin();
                getBaseActivity().switchContent(FrsPinResetFragment.newInstance(), true);
            }
        });

        button = view.findViewById(R.id.fragmentChangeAccountPinButton);
        // The button's action depends on the stage. As Continue it stores the first entry and
        // moves to confirmation. As Save it shows progress and asks the provider to store the PIN,
        // and the outcome arrives in onDataProviderSuccess or onDataProviderError. In every other
        // stage it does nothing.
        button.setOnClickListener(v -> {
            switch (getDataProvider().getModel().getChangeAccountPinUiState()) {
                case ENTER_A_NEW_PIN:
                    firstPinEntry = pinBoxView.getPinValue();
                    updatePinState(ChangeAccountPinUiState.CONFIRM_NEW_PIN);
                    break;
                case CONFIRM_NEW_PIN:
                    getBaseActivity().showProgressDialog();
                    getDataProvider().updatePin(pinBoxView.getPinValue());
                    break;
                default:
                    break;
            }
        });
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Draws the stage held in the model rather than assuming the first one.
        updatePinState(getDataProvider().getModel().getChangeAccountPinUiState());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes the two global toolbar actions on this screen; setHasOptionsMenu in
        // onActivityCreated is what makes this callback run.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    protected ChangeAccountPinDataProvider createDataProvider() {
        return new ChangeAccountPinDataProvider(getDataManager());
    }

    @Override
    public void onDataProviderLoading() {
    }

    @Override
    public void onDataProviderSuccess(ChangeAccountPinViewModel model) {
       // A success while the stage is PIN_VALIDATION is the reply to a current-PIN check and is
       // judged by its status code. Any other success, such as after updatePin, just draws
       // whatever stage the model now holds.
       if(model.getChangeAccountPinUiState().equals(ChangeAccountPinUiState.PIN_VALIDATION))
           validateAccountPin();
       else
           updatePinState(getDataProvider().getModel().getChangeAccountPinUiState());
    }

    @Override
    public void onDataProviderError(ServiceException error) {
        // On failure the model's stage is redrawn, which also hides the progress dialog unless
        // that stage is LOADING.
        updatePinState(getDataProvider().getModel().getChangeAccountPinUiState());
    }

    @Override
    public void onPinInput(String inputNumber) {
        // Each keystroke is routed by stage; PIN_VALIDATION, LOADING and the other remaining
        // stages ignore input.
        switch (getDataProvider().getModel().getChangeAccountPinUiState()) {
            case ENTER_CURRENT_ACCOUNT_PIN:
                handleEnterCurrentAccountPinInput(inputNumber);
                break;
            case ENTER_A_NEW_PIN:
                handleEnterNewPinInput(inputNumber);
                break;
            case CONFIRM_NEW_PIN:
                handleConfirmNewPinInput(inputNumber);
                break;
            default:
                break;
        }
    }

    @Override
    public void onFinishPinInputAndGo(String inputNumber) {
    }

    private void handleEnterCurrentAccountPinInput(String input) {
        // Checks the current PIN as soon as it reaches four characters, first cancelling any
        // pending reset from an earlier wrong attempt so it cannot wipe this attempt's result.
        if (input.length() >= 4) {
            if (handler != null) {
                handler.removeCallbacksAndMessages(null);
            }
            getDataProvider().validateAccountPin(input);
        }
    }

    private void handleEnterNewPinInput(String input) {
        // Continue is enabled only at four or more characters: "123" disables it and "1234"
        // enables it.
        if (input.length() >= 4)
            button.setEnabled(true);
        else
            button.setEnabled(false);
    }

    private void handleConfirmNewPinInput(String input) {
        if (input.length() >= 4) {
            // A match enables Save. On a mismatch the box shows the error and the model drops back
            // to ENTER_A_NEW_PIN at once, so further keystrokes count as a new first entry. The
            // new-PIN screen is drawn one second later, leaving the error visible meanwhile.
            if (isNewPinValid(input))
                button.setEnabled(true);
            else {
                pinBoxView.setErrorState();
                getDataProvider().getModel().setChangeAccountPinUiState(ChangeAccountPinUiState.ENTER_A_NEW_PIN);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                handler = new Handler();
                handler.postDelayed(() -> {
                    setEnterNewAccountPin();
                }, 1000);
            }

        } else {
            button.setEnabled(false);
        }
    }

    public boolean isNewPinValid(String newPin) {
        // Checks firstPinEntry for null first, so this is false until Continue has been pressed.
        return (firstPinEntry != null) && firstPinEntry.equals(newPin);
    }

    private void setEnterCurrentAccountPin() {
        // Unlike the other stage renderers, this one checks that an activity exists before showing
        // the keyboard.
        if (getBaseActivity() != null) {
            getBaseActivity().showKeyboard(null);
        }
        pinBoxView.clear();
        title.setText(getString(R.string.change_account_pin_enter_current_account_pin));
        description.setText(R.string.frs_step_one_msg);
        // Restores the grey description colour because validateAccountPin may have turned it red.
        description.setTextColor(getResources().getColor(R.color.grey_description));
        forgottenLink.setVisibility(View.VISIBLE);
        button.setVisibility(View.GONE);
    }

    private void validateAccountPin() {
        // Reads the status code of the last current-PIN check; a null code leaves the screen
        // unchanged.
        Integer mStatusCode = getDataProvider().getModel().getPinResponse();
        if(mStatusCode != null) {
            // A 204 accepts the PIN and moves on. A 400 flashes the box in error, returns the
            // stage to ENTER_CURRENT_ACCOUNT_PIN after 500 ms and redraws it at 1000 ms. Any other
            // code also shows red error text, with the reset at 2500 ms and the redraw at 5000 ms,
            // so the message stays up longer.
            if (mStatusCode == 204) {
                updatePinState(ChangeAccountPinUiState.ENTER_A_NEW_PIN);
            } else if (mStatusCode == 400) {
                handler = new Handler();
                handler.postDelayed(() -> {
                    ResetState();
                }, 500);
                handler.postDelayed(() -> {
                    setEnterCurrentAccountPin();
                }, 1000);
                pinBoxView.setErrorState();
            } else {
                handler = new Handler();
                handler.postDelayed(() -> {
                    ResetState();
                }, 2500);
                handler.postDelayed(() -> {
                    setEnterCurrentAccountPin();
                }, 5000);
                description.setText(R.string.frs_verify_pin_error);
                description.setTextColor(getResources().getColor(R.color.error_red));
                pinBoxView.setErrorState();
            }
        }
    }

    private void ResetState() {
        // Goes through updatePinState, so the model's stage is written as well as the screen.
        updatePinState(ChangeAccountPinUiState.ENTER_CURRENT_ACCOUNT_PIN);
    }

    /**
     * Draws the new-PIN stage with Continue shown but disabled until four characters are typed. It
     * does not touch the model's stage, which its callers set themselves.
     */
    private void setEnterNewAccountPin() {
        getBaseActivity().showKeyboard(null);
        pinBoxView.clear();
        title.setText(getString(R.string.enter_new_pin));
        description.setText(R.string.this_account_pin_will_be_used_to_confirm_purchases_so_keep_it_private);
        forgottenLink.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        button.setText(getText(R.string.continue_change_account_pin_button));
    }

    /**
     * Draws the confirmation stage with the same layout as the new-PIN stage, except that the
     * button reads Save.
     */
    private void setConfirmNewAccountPinUI() {
        getBaseActivity().showKeyboard(null);
        pinBoxView.clear();
        title.setText(getString(R.string.confirm_a_new_pin));
        description.setText(R.string.re_enter_your_new_account_pin_to_confirm_this_change);
        forgottenLink.setVisibility(View.GONE);
        button.setVisibility(View.VISIBLE);
        button.setEnabled(false);
        button.setText(getText(R.string.save));
    }

    /**
     * Central stage switch: draws the UI for updatedState, then stores it in the model, which
     * onPinInput, the button and onBackPressed read next.
     */
    private void updatePinState(ChangeAccountPinUiState updatedState) {

        // Every stage except LOADING ends any progress dialog, including the one shown by Save.
        if (updatedState != ChangeAccountPinUiState.LOADING) {
            getBaseActivity().hideProgressDialog();
        }

        switch (updatedState) {
            case ENTER_CURRENT_ACCOUNT_PIN:
                setEnterCurrentAccountPin();
                break;
            case ENTER_A_NEW_PIN:
                setEnterNewAccountPin();
                break;
            case CONFIRM_NEW_PIN:
                setConfirmNewAccountPinUI();
                break;
            // On success, shows a toast and pops this screen off the back stack.
            case SUCCESSFUL_UPDATE_OF_PIN:
                Toast.makeText(getContext(), "PIN changed", Toast.LENGTH_SHORT).show();
                getBaseActivity().hideProgressDialog();
                getFragmentManager().popBackStack();
                break;
            case LOADING:
                getBaseActivity().showProgressDialog();
                break;
            // ERROR shows a general error whose action restarts the flow at the current-PIN stage.
            case ERROR:
                getBaseActivity().showGeneralError("Error Updating Pin", "Something went wrong try again later!",
                        () -> updatePinState(ChangeAccountPinUiState.ENTER_CURRENT_ACCOUNT_PIN));
                break;
            default:
                break;
        }

        // Written last, so the model's stage matches what was just drawn.
        getDataProvider().getModel().setChangeAccountPinUiState(updatedState);
    }

    @Override
    public boolean onBackPressed() {
        // Cancels pending resets so a delayed callback cannot redraw a stage after the user has
        // left it.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        // Back moves one stage back within the flow and consumes the event; only the first stage
        // and the success stage let the normal back handling run.
        switch (getDataProvider().getModel().getChangeAccountPinUiState()) {
            case ENTER_CURRENT_ACCOUNT_PIN:
            case SUCCESSFUL_UPDATE_OF_PIN:
                return super.onBackPressed();
            case ENTER_A_NEW_PIN:
                updatePinState(ChangeAccountPinUiState.ENTER_CURRENT_ACCOUNT_PIN);
                return true;
            case CONFIRM_NEW_PIN:
                updatePinState(ChangeAccountPinUiState.ENTER_A_NEW_PIN);
                return true;
            case PIN_VALIDATION:
                updatePinState(ChangeAccountPinUiState.ENTER_CURRENT_ACCOUNT_PIN);
                return true;

            default:
                return true;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops pending resets from reaching views once the fragment is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
