/*
 * Tester screen for overriding the MUID the app uses, followed by a restart. The field is
 * prefilled with the session manager's saved MUID, and the keyboard's Done action opens a
 * confirmation; on yes the value is saved under "test_muid" in settings. A signed-in user is
 * force-logged-out on a worker thread, which posts message 100 to mHandler to restart. Otherwise
 * the offer cache is cleared and the app restarts at once. Restarting starts MainActivity in a
 * fresh task and ends the process.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.databinding.FragmentOfferTestConfigBinding;
import tv.accedo.telstratv.db.OfferDBHelper;
import tv.accedo.telstratv.manager.OfferManager;
import tv.accedo.telstratv.ui.activity.MainActivity;

/**
 * Fragment to modify tester specific configurations.
 */
public class OfferTestConfigFragment extends BaseFragment {

    private FragmentOfferTestConfigBinding mBinding;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater,
                R.layout.fragment_offer_test_config,
                container,
                false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mBinding.muidInput.setText(getDataManager().getSessionManager().getSavedMUID());
        mBinding.muidInput.requestFocus();

        // Focus is requested first so the keyboard opens for this field.
        showKeyboard(mBinding.muidInput);

        mBinding.muidInput.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action is consumed; returning false for other actions leaves them
                // to the default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    onMUIDEntered();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMainActivity().setActiveScreen(8);
        // Enables onCreateOptionsMenu so the two toolbar items can be removed on this screen.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    private void onMUIDEntered() {
        final String muid = mBinding.muidInput.getText().toString();
        // An empty input is shown as the word "empty" in the prompt, but the empty text itself is
        // what gets saved.
        String message = String.format("Set MUID to %s and restart app? ",
                muid.isEmpty() ? "empty" : muid);
        new AlertDialog.Builder(getActivity())
                .setTitle(message)
                .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        getDataManager().getSettings().save("test_muid", muid);
                        closeKeyboard(mBinding.muidInput);
                        if (getDataManager().getSessionManager().isLoggedIn()) {
                            // forceLogOut runs off the main thread, and restartApp is then sent
                            // back through mHandler rather than called from the worker thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    getDataManager().getSessionManager().forceLogOut();
                                    mHandler.sendEmptyMessage(100);
                                }
                            }).start();
                        } else {
                            clearOffer();
                            restartApp();
                        }
                    }
                })
                .setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                })
                .show();
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * builds this fragment.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 100 is the only code sent here, and it is posted after a forced logout.
            if (msg.what == 100) {
                restartApp();
            }
        }
    };

    private void clearOffer() {
        // Returns without doing any work once the fragment has no usable context.
        if (isContextInvalid()) {
            return;
        }
        OfferDBHelper helper = new OfferDBHelper(getContext());
        OfferManager manager = new OfferManager(helper);
        manager.clearCache(getDataManager().getSettings());
        // The manager is opened only for this call and closed right after clearing.
        manager.close();
    }

    private void restartApp() {
        if (isContextInvalid()) {
            return;
        }
        Intent intent = new Intent(getActivity(), MainActivity.class);
        // Clearing the task and starting a new one makes MainActivity the only activity of a fresh
        // task.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        // Ends the current process right after the launch so no in-memory state carries into the
        // restarted app.
        System.exit(0);
    }


}
