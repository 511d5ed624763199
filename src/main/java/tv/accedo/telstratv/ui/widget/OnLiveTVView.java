/*
 * Springboard section that shows a program's live-TV entry with a channel logo and an action icon,
 * which is either a reminder toggle or a launch-on-TV control. setData binds the view model,
 * stores the data source, provider, program and callbacks, then subscribes to reminder changes.
 * refreshLiveTvActionIcon reads that stored state, so setData must come first. Taps on the section
 * or on the reminder icon go to OnLiveTVListener, while the launch control starts a device
 * availability check through the supplied callback. Every reminder add, remove or clear refreshes
 * the icon, and adds, removals and offset changes are also reported to analytics.
 */
package tv.accedo.telstratv.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.SpringboardOnLiveTvBinding;
import tv.accedo.telstratv.manager.ReminderManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.ReminderItem;
import tv.accedo.telstratv.model.SpringboardViewModel;
import tv.accedo.telstratv.model.UniversalAsset;
import tv.accedo.telstratv.model.epg.EpgProgram;
import tv.accedo.telstratv.ui.activity.SpringboardActivity;
import tv.accedo.telstratv.ui.dataprovider.SpringboardDataProvider;
import tv.accedo.telstratv.util.ImageLoader;

public class OnLiveTVView extends RelativeLayout implements View.OnClickListener, ReminderManager.ChangeListener {
    private SpringboardDataProvider mSpringboardDataProvider;
    private SpringboardActivity.DataSource mDataSource;
    private EpgProgram mEpgProgram;
    private SpringboardOnLiveTvBinding mBinding;
    private OnLiveTVListener mOnLiveTVCallback;
    private RokuManager.DeviceCheckCallback mDeviceCheckCallback;

    public interface OnLiveTVListener {
        public void onLiveTVClicked();
        public void onReminderIconClicked();
    }

    public OnLiveTVView(Context context) {
        super(context);
        init(context);
    }

    public OnLiveTVView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public OnLiveTVView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Root clicks are routed to onClick, which acts only on the onLiveTv and livetvActionIcon ids.
     */
    private void init(Context context){
        mBinding = DataBindingUtil.inflate(LayoutInflater.from(context), R.layout.springboard_on_live_tv, this, true);
        mBinding.getRoot().setOnClickListener(this);
        setBackgroundResource(R.drawable.springboard_onlivetv_background);
    }

    public void setData(SpringboardViewModel model, SpringboardActivity.DataSource dataSource,
                        SpringboardDataProvider springboardDataProvider, EpgProgram epgProgram,
                        OnLiveTVListener callback, RokuManager.DeviceCheckCallback deviceCheckCallback) {
        mDataSource = dataSource;
        mSpringboardDataProvider = springboardDataProvider;
        mEpgProgram = epgProgram;
        mOnLiveTVCallback = callback;
        mDeviceCheckCallback = deviceCheckCallback;

        // The binding is assigned in init, so the GONE branch applies only if inflation produced
        // no binding.
        if (mBinding != null) {
            mBinding.setViewModel(model);
            mBinding.setClickListener(this);

            // Registers this view with the provider's reminder manager so reminder events reach
            // the ChangeListener methods below.
            springboardDataProvider.getReminderManager().addListener(this);

            ImageLoader.loadImage(mBinding.channelLogo, model.getChannelLogo());
            refreshLiveTvActionIcon();

            // The analytics call for the section appearing is made only in launch-control mode,
            // not in reminder mode.
            if (!model.shouldShowReminderIcon()) {
                OmnitureManager.trackLiveTvSectionShowUp(model);
            }
        } else {
            setVisibility(GONE);
        }
    }

    /**
     * Chooses a mode from the bound view model's shouldShowReminderIcon. Reminder mode marks the
     * icon activated when a reminder exists for the stored program (EPG_PROGRAM and REMINDER
     * sources) or for the model's live asset (any other source). Launch mode shows the icon only
     * when a device supporting live TV has been detected.
     */
    public void refreshLiveTvActionIcon() {
        SpringboardViewModel model = mSpringboardDataProvider.getModel();

        // Nothing is refreshed until the provider has a model.
        if (model == null) {
            return;
        }

        if (mBinding.getViewModel().shouldShowReminderIcon()) {
            boolean selected = false;
            switch (mDataSource) {
                case EPG_PROGRAM:
                case REMINDER:
                    selected =  mSpringboardDataProvider.getReminderManager().findReminderByProgram(mEpgProgram) != null;
                    break;

                default:
                    UniversalAsset el = model.getLiveAsset();
                    selected = mSpringboardDataProvider.getReminderManager().findReminderByAsset(el) != null;
                    break;
            }

            // In reminder mode this view is the icon's click listener, so taps reach
            // onReminderIconClicked through onClick.
            mBinding.livetvActionIcon.setOnClickListener(this);
            // mutate gives this icon its own drawable state, so later changes such as the color
            // filter do not affect other uses of the same resource.
            mBinding.livetvActionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_reminder).mutate());
            mBinding.livetvActionIcon.setActivated(selected);
        } else {
            if (RokuManager.getInstance().isTTVSupportLiveTVDetected()) {
                // The icon is tinted with the accent color when the current device supports live
                // TV, and white when there is no current device or it lacks that support.
                boolean canUseRemote = RokuManager.getInstance().getCurrentRokuDevice() != null && RokuManager.getInstance().getCurrentRokuDevice().supportsLiveTV();
                mBinding.livetvActionIcon.setImageDrawable(ContextCompat.getDrawable(getContext(), R.drawable.ic_linked_tv_connected_launch_blue).mutate());
                mBinding.livetvActionIcon.setColorFilter(ContextCompat.getColor(getContext(),
                        canUseRemote ? R.color.colorAccent : R.color.white));
                // This listener replaces the reminder-mode one, so in launch mode taps skip
                // onClick and start the availability check, with "livetvicon" recorded as its
                // origin.
                mBinding.livetvActionIcon.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mDeviceCheckCallback.setCheckFromWhere("livetvicon");
                        RokuManager.getInstance().checkDeviceAvailability(mDeviceCheckCallback);
                    }
                });
                mBinding.livetvActionIcon.setVisibility(VISIBLE);
            } else {
                mBinding.livetvActionIcon.setVisibility(GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Callbacks are optional, and any other id is ignored.
        switch (view.getId()) {
            case R.id.onLiveTv:
                if (mOnLiveTVCallback != null) {
                    mOnLiveTVCallback.onLiveTVClicked();
                }
                break;
            case R.id.livetvActionIcon:
                if (mOnLiveTVCallback != null) {
                    mOnLiveTVCallback.onReminderIconClicked();

                }
                break;
        }
    }

    /**
     * Every reminder change refreshes the icon, because its activated state depends on whether a
     * matching reminder exists.
     */
    @Override
    public void onReminderAdded(ReminderItem item) {
        refreshLiveTvActionIcon();
        OmnitureManager.trackReminderAdded(item, mEpgProgram);
    }

    @Override
    public void onReminderRemoved(ReminderItem item) {
        refreshLiveTvActionIcon();
        OmnitureManager.trackReminderRemoved(item, mEpgProgram);
    }

    @Override
    public void onAllRemindersRemoved() {
        refreshLiveTvActionIcon();
    }

    /**
     * An offset change is only tracked; it does not change whether a reminder exists, so the icon
     * is left as it is.
     */
    @Override
    public void onTimeOffsetChanged(ReminderItem item, ReminderItem.TimeOffset offset) {
        OmnitureManager.trackReminderUpdated(item,offset,mEpgProgram);
    }
}
