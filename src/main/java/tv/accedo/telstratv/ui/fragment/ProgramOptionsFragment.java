/*
 * Shows a bottom-anchored dialog offering up to two actions for either an EPG program or an asset,
 * built through one of the two newInstance factories. onCreate unpacks the arguments into fields,
 * and onViewCreated configures the primary and secondary rows from the chosen Option values. A
 * single click listener routes every tap through handleClick. Primary taps pair, launch on the
 * paired box or open reminders, and secondary taps open reminder details or the springboard.
 * Screen changes go through the hosting activity as an OptionNavigationAction, and a
 * ReminderManager lives from onCreate to onDestroyView.
 */
package tv.accedo.telstratv.ui.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.FragmentProgramOptionsBinding;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.epg.EpgProgram;

public class ProgramOptionsFragment extends BaseFragment {

    /**
     * Implemented by whatever getBaseActivity returns, since that result is assigned to this type;
     * the dialog hands every screen change to it instead of navigating itself.
     */
    public interface OptionNavigationAction {
        void navigateToPairAndLaunchView(EpgProgram epgProgram, boolean isVerticalLayout);
        void navigateToRemote();
        void navigateToSpringboard(EpgProgram epgProgram, String from);
    }

    /**
     * Passed through the arguments by ordinal, so the declared order is part of the saved state:
     * SET_REMINDER is stored as 4 and would read back as a different option if a constant were
     * inserted before it.
     */
    public enum Option {
        PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV,
        PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV,
        PAIR_TTV, VIEW_ON_TTV_SUPPORT_LIVETV,
        SET_REMINDER, EDIT_REMINDER, MORE_INFO
    }

    private static final String ARG_PROGRAM = "arg_program";
    private static final String ARG_ASSET = "arg_asset";
    private static final String ARG_PRIMARY_OPTION = "arg_primary_option";
    private static final String ARG_SECONDARY_OPTION = "arg_secondary_option";
    private static final String ARG_FROM = "arg_from_source";

    /**
     * Each factory puts only one of the program and the asset into the arguments, so the other
     * reads back as null here.
     */
    private EpgProgram mEpgProgram;
    private UniversalAsset mAsset;
    private Option mPrimaryOption;
    private Option mSecondaryOption;
    private FragmentProgramOptionsBinding mBinding;
    private String mFromWhere;
    /**
     * Stays empty unless the program carries a channel name; when empty, the view-on title falls
     * back to a fixed label.
     */
    private String mChannelName = "";
    /**
     * Created in onCreate and closed in onDestroyView; used to find the stored reminder for
     * EDIT_REMINDER.
     */
    private ReminderManager mReminderManager;

    /**
     * Both options may be null: a null option writes no key, onCreate then leaves that field null,
     * and its row is hidden.
     */
    public static ProgramOptionsFragment newInstance(EpgProgram epgProgram, Option primaryOption,
                                                     @Nullable Option secondaryOption, String from) {
        ProgramOptionsFragment fragment = new ProgramOptionsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_PROGRAM, epgProgram);
        bundle.putString(ARG_FROM, from);

        if (primaryOption != null) {
            bundle.putInt(ARG_PRIMARY_OPTION, primaryOption.ordinal());
        }

        if (secondaryOption != null) {
            bundle.putInt(ARG_SECONDARY_OPTION, secondaryOption.ordinal());
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Same argument layout as the program factory but keyed under ARG_ASSET, so reminder actions
     * work from the asset instead of a program.
     */
    public static ProgramOptionsFragment newInstance(UniversalAsset asset, Option primaryOption,
                                                     @Nullable Option secondaryOption, String from) {
        ProgramOptionsFragment fragment = new ProgramOptionsFragment();

        Bundle bundle = new Bundle();
        bundle.putParcelable(ARG_ASSET, asset);
        bundle.putString(ARG_FROM, from);

        if (primaryOption != null) {
            bundle.putInt(ARG_PRIMARY_OPTION, primaryOption.ordinal());
        }

        if (secondaryOption != null) {
            bundle.putInt(ARG_SECONDARY_OPTION, secondaryOption.ordinal());
        }

        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mReminderManager = new ReminderManager(getContext());
        setStyle(STYLE_NO_TITLE, R.style.ProgramOptionsDialogStyle);
        mEpgProgram = getArguments().getParcelable(ARG_PROGRAM);
        mAsset = getArguments().getParcelable(ARG_ASSET);
        mFromWhere = getArguments().getString(ARG_FROM);

        // containsKey is checked first because getInt returns 0 for a missing key, which would
        // silently become the first Option constant.
        if (getArguments().containsKey(ARG_PRIMARY_OPTION)) {
            mPrimaryOption = Option.values()[getArguments().getInt(ARG_PRIMARY_OPTION)];
        }

        if (getArguments().containsKey(ARG_SECONDARY_OPTION)) {
            mSecondaryOption = Option.values()[getArguments().getInt(ARG_SECONDARY_OPTION)];
        }
        if (mEpgProgram != null && mEpgProgram.getChannelName() != null) {
            mChannelName = mEpgProgram.getChannelName();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        // Done in onStart, once the dialog window exists: it is stretched to full width, sized to
        // its content and pinned to the bottom edge.
        if (getDialog() != null && getDialog().getWindow() != null) {
            Window window = getDialog().getWindow();
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;
            layoutParams.gravity = Gravity.BOTTOM;
            window.setAttributes(layoutParams);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mBinding = DataBindingUtil.inflate(inflater, R.layout.fragment_program_options, container, false);
        return mBinding.getRoot();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Both rows are set up before any click can arrive, and each hides its row when its option
        // is null.
        setUpPrimaryOption();
        setUpSecondaryOption();
        mBinding.cancel.setOnClickListener(mClickListener);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the manager built in onCreate.
        mReminderManager.close();
    }

    /**
     * One shared listener for cancel and both option rows; handleClick tells them apart by view
     * id.
     */
    private View.OnClickListener mClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            handleClick(view);
        }
    };

    /**
     * Cancel only dismisses. A secondary SET_REMINDER builds a new reminder from the program when
     * present, else from the asset, while EDIT_REMINDER fetches the stored one. Any other
     * secondary option opens the springboard, and that branch dismisses only when both an activity
     * and a program are available, so otherwise the dialog stays open.
     */
    private void handleClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                dismiss();
                break;
            case R.id.primaryOption:
                onPrimaryOptionClick();
                break;
            case R.id.secondaryOption:
                if (mSecondaryOption == Option.SET_REMINDER) {
                    if (mEpgProgram != null) {
                        launchReminderDetails(ReminderItem.create(mEpgProgram, null));
                    } else if (mAsset != null) {
                        launchReminderDetails(ReminderItem.create(mAsset, null));
                    }
                    dismiss();
                } else if(mSecondaryOption == Option.EDIT_REMINDER) {
                    ReminderItem item = mEpgProgram != null ? mReminderManager.findReminderByProgram(mEpgProgram) : mReminderManager.findReminderByAsset(mAsset);
                    launchReminderDetails(item);
                    dismiss();
                } else {
                    OptionNavigationAction action = getBaseActivity();
                    if (action != null && mEpgProgram != null) {
                        action.navigateToSpringboard(mEpgProgram, mFromWhere);
                        dismiss();
                    }
                }
                break;
        }
    }

    /**
     * Applies the shared button background and listener, then picks icon, title and subtitle by
     * option. The pairing and launch options share the device icon, with setEnabled true only for
     * VIEW_ON_TTV_SUPPORT_LIVETV, and for reminders setActivated tells edit from set.
     */
    private void setUpPrimaryOption() {
        if (mPrimaryOption == null) {
            mBinding.primaryOption.setVisibility(View.GONE);
            return;
        }

        mBinding.primaryOption.setBackgroundResource(R.drawable.program_options_dialog_button_bg);
        mBinding.primaryOption.setOnClickListener(mClickListener);
        switch (mPrimaryOption) {
            case PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV:
            case PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV:
                mBinding.primaryOptionIcon.setImageResource(R.drawable.ic_device_connected);
                mBinding.primaryOptionIcon.setEnabled(false);
                mBinding.primaryOptionTitle.setText(R.string.pair_and_launch_ttv_supports_livetv_title);
                mBinding.primaryOptionSubtitle.setText(R.string.pair_and_launch_ttv_supports_livetv_message);
                break;
            case PAIR_TTV:
                mBinding.primaryOptionIcon.setImageResource(R.drawable.ic_device_connected);
                mBinding.primaryOptionIcon.setEnabled(false);

                // The wording depends on whether a compatible box has already been detected at the
                // moment the dialog is built.
                if(RokuManager.getInstance().isTTVSupportLiveTVDetected()){
                    mBinding.primaryOptionTitle.setText(R.string.pair_ttv_supports_livetv_title);
                    mBinding.primaryOptionSubtitle.setText(R.string.pair_ttv_supports_livetv_message);
                }else {
                    mBinding.primaryOptionTitle.setText(R.string.pair_ttv1_title);
                    mBinding.primaryOptionSubtitle.setText(R.string.pair_ttv1_message);
                }
                break;

            case VIEW_ON_TTV_SUPPORT_LIVETV:
                mBinding.primaryOptionIcon.setImageResource(R.drawable.ic_device_connected);
                mBinding.primaryOptionIcon.setEnabled(true);

                // With no channel name the fixed label is the format argument, e.g. a program
                // without a channel yields the title formatted with "Live TV".
                String title = mChannelName.isEmpty()?
                        getContext().getResources().getString(R.string.launch_ttv_supports_livetv_title,"Live TV")
                        :getContext().getResources().getString(R.string.launch_ttv_supports_livetv_title,mChannelName);
                mBinding.primaryOptionTitle.setText(title);

                // When the current device reports a non-empty serial number, it is appended on a
                // second line, giving message + "\n" + serial.
                String subTitle = getString(R.string.launch_ttv_supports_livetv_message);
                RokuDevice device = RokuManager.getInstance().getCurrentRokuDevice();
                if(device != null&& device.getDeviceInfo()!= null && !TextUtils.isEmpty(device.getDeviceInfo().getSerialNumber())){
                    subTitle += "\n" + device.getDeviceInfo().getSerialNumber();
                }
                mBinding.primaryOptionSubtitle.setText(subTitle);
                break;
            case SET_REMINDER:
            case EDIT_REMINDER:
                mBinding.primaryOptionIcon.setImageResource(R.drawable.ic_reminder);
                // Reminder rows hide the subtitle and take their titles from fixed strings instead
                // of resources.
                mBinding.primaryOptionSubtitle.setVisibility(View.GONE);
                mBinding.primaryOptionIcon.setActivated(mPrimaryOption==Option.EDIT_REMINDER);
                String setRemTitle = mPrimaryOption == Option.SET_REMINDER?"Set Reminder":"Edit Reminder";
                mBinding.primaryOptionTitle.setText(setRemTitle);
                break;
        }
    }

    /**
     * Follows the same pattern as the primary row, but only MORE_INFO and the two reminder options
     * change the content; the reminder case explicitly makes the icon visible.
     */
    private void setUpSecondaryOption() {
        if (mSecondaryOption == null) {
            mBinding.secondaryOption.setVisibility(View.GONE);
            return;
        }

        mBinding.secondaryOption.setBackgroundResource(R.drawable.program_options_dialog_button_bg);
        mBinding.secondaryOption.setOnClickListener(mClickListener);

        switch (mSecondaryOption) {
            case MORE_INFO:
                mBinding.secondaryOptionTitle.setText(R.string.more_info);
                mBinding.secondaryOptionSubtitle.setText(R.string.springboard_intro);
                break;
            case EDIT_REMINDER:
            case SET_REMINDER:
                mBinding.secondaryOptionIcon.setVisibility(View.VISIBLE);
                mBinding.secondaryOptionIcon.setImageResource(R.drawable.ic_reminder);
                mBinding.secondaryOptionSubtitle.setVisibility(View.GONE);
                mBinding.secondaryOptionIcon.setActivated(mSecondaryOption==Option.EDIT_REMINDER);
                String setRemTitle = mSecondaryOption == Option.SET_REMINDER?"Set Reminder":"Edit Reminder";
                mBinding.secondaryOptionTitle.setText(setRemTitle);
                break;
        }
    }

    /**
     * Performs the primary action and in most branches closes the dialog afterwards. The launch
     * branches read the program's lcn, so they depend on the fragment having been built from an
     * EpgProgram.
     */
    private void onPrimaryOptionClick() {
        OptionNavigationAction action = getBaseActivity();
        switch (mPrimaryOption) {
            case PAIR_AND_LAUNCH_ON_TTV_SUPPORT_LIVETV:
                // Launches on the box first, records the analytics event, then shows the remote;
                // dismiss runs whether or not an activity is present.
                RokuManager.getInstance().launchLiveTV(mEpgProgram.getLcn());
                OmnitureManager.trackDeviceDeeplinkOnTTVSupportLiveTV(mFromWhere, mEpgProgram);
                if(action!=null) {
                    action.navigateToRemote();
                }

                dismiss();
                break;

            case PAIR_AND_SELECTION_MULTIPLE_TTV_SUPPORT_LIVETV:
                // Passes isTablet() as the layout flag of navigateToPairAndLaunchView.
                action.navigateToPairAndLaunchView(mEpgProgram, isTablet());
                dismiss();
                break;

            case PAIR_TTV:
                // Unlike the other branches, this one leaves the dialog open when no activity is
                // available.
                if (action != null) {
                    action.navigateToRemote();
                    dismiss();
                }
                break;

            case VIEW_ON_TTV_SUPPORT_LIVETV:
                // Same steps as the pair-and-launch branch, but it tracks before playing and uses
                // a different launch call.
                OmnitureManager.trackDeviceDeeplinkOnTTVSupportLiveTV(mFromWhere, mEpgProgram);
                RokuManager.getInstance().playProgramOnTTVSupportsLiveTV(mEpgProgram.getLcn());
                if(action!=null) {
                    action.navigateToRemote();
                }
                dismiss();
                break;

            case SET_REMINDER:
                if (mEpgProgram != null) {
                    ReminderItem reminder = ReminderItem.create(mEpgProgram, null);
                    launchReminderDetails(reminder);
                } else if (mAsset != null) {
                    ReminderItem reminder = ReminderItem.create(mAsset, null);
                    launchReminderDetails(reminder);
                }
                dismiss();
                break;

            case EDIT_REMINDER:
                // Looks up the saved reminder by program if one was given, otherwise by asset,
                // then opens its details.
                ReminderItem reminder = mEpgProgram != null ? mReminderManager.findReminderByProgram(mEpgProgram) : mReminderManager.findReminderByAsset(mAsset);
                launchReminderDetails(reminder);
                dismiss();
                break;
        }
    }
}
