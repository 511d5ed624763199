/*
 * Builds a device settings screen that lists the connected device, a private listening option and
 * all detected devices, all taken from RokuManager state. onActivityCreated does the first build.
 * After that, every discovery, pairing and private listening callback except the error one
 * rebuilds the list from scratch. updateRokuPairedDevices clears the container and re-inflates
 * headers, rows and spacers in a fixed order. It also re-creates the refresh icon that
 * rotateRefreshIcon spins and onDiscoverFinished stops through the shared rotateAnimation. Row
 * clicks read the device stored as the view tag and open option dialogs that disconnect, drop the
 * default flag, connect or rename.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.accessibility.AccessibilityManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Space;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.model.RokuPairedDevices;
import tv.accedo.telstratv.ui.adapter.ArrayAdapterWithIcon;
import tv.accedo.telstratv.util.NetworkUtil;

public class DevicesFragment extends BaseConnectedFragment {

    /**
     * Container that updateRokuPairedDevices empties and refills. It is only assigned in
     * onCreateView, so a rebuild depends on the view having been created first.
     */
    private LinearLayout linearLayoutDeviceList;
    /**
     * Refresh icon of the detected-devices header. It is reassigned on every rebuild because that
     * header is inflated again each time, so it points at the icon currently shown.
     */
    private ImageView refreshBtn;
    /**
     * Spin animation shared by rotateRefreshIcon and onDiscoverFinished. It is kept so a running
     * spin can be cancelled before a new one starts or when discovery ends.
     */
    private RotateAnimation rotateAnimation;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_devices,
                container, false);
        linearLayoutDeviceList = (LinearLayout) view
                .findViewById(R.id.list_devices);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        Configuration config = getResources().getConfiguration();

        // The title is only set on phone-sized portrait screens. For example,
        // smallestScreenWidthDp 360 in portrait sets it, while a 720dp screen keeps the existing
        // title.
        if (config.orientation == Configuration.ORIENTATION_PORTRAIT && config.smallestScreenWidthDp <= 600) {
            getActivity().setTitle(R.string.settings_device_pairing);
        }
        // Needed so onCreateOptionsMenu is called and can strip the two actions below.
        setHasOptionsMenu(true);
        // First build. Later builds come only from the listener callbacks.
        updateRokuPairedDevices();
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes these two actions from whatever the super call left in the menu, so the screen
        // shows neither.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

    @Override
    public void onDiscoverStarted() {
        // Spins the icon for any discovery start, not only one begun by the refresh button.
        rotateRefreshIcon();
    }

    @Override
    public void onDiscoverFinished(List<RokuDevice> detectedDevices) {
        // Null when no spin was ever started, for example if discovery finished before the first
        // build set refreshBtn.
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // The rebuild shows the new detection results. It also replaces the header, so the new
        // refreshBtn starts without any animation.
        updateRokuPairedDevices();
    }

    @Override
    public void onPairedDevicesChanged(List<RokuDevice> pairedDevices) {
        updateRokuPairedDevices();
    }

    @Override
    public void onPrivateListeningStarted() {
        updateRokuPairedDevices();
    }

    @Override
    public void onPrivateListeningStopped() {
        updateRokuPairedDevices();
    }

    /**
     * Errors leave the list as it is.
     */
    @Override
    public void onPrivateListeningError(String err) {

    }

    /**
     * Rebuilds the whole list. The order is: connected header plus device row or empty text,
     * spacer, private listening header plus option row, spacer, detected header plus device rows
     * or empty text. For example, with a current device and two detected devices the container
     * ends up with 9 children.
     */
    private void updateRokuPairedDevices() {
        RokuPairedDevices rokuPairedDevices = RokuManager.getInstance().getPairedDevices();
        RokuDevice currentDevice = rokuPairedDevices.getCurrentRokuDevice();

        List<RokuDevice> devices = new ArrayList<>(rokuPairedDevices.getRokuPairedDevices());
        if (currentDevice != null) {
            devices.remove(currentDevice);
        }
        boolean hasConnectingDevice = currentDevice != null;

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Clearing first lets every callback call this repeatedly. Without it, each update would
        // append another full copy of the sections.
        linearLayoutDeviceList.removeAllViews();

        // connected device header
        addHeaderView(inflater, linearLayoutDeviceList, getString(R.string.devices_header_connected));
        if (hasConnectingDevice) {
            addConnectingDeviceView(inflater, linearLayoutDeviceList, currentDevice);
        } else {
            addEmptyView(inflater, linearLayoutDeviceList, getString(R.string.devices_empty_connected));
        }


        // private listening header
        linearLayoutDeviceList.addView(new Space(getActivity()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.space_medium)));

        addHeaderView(inflater, linearLayoutDeviceList, getString(R.string.devices_header_private_listening));
        addPrivateListeningOptionView(inflater, linearLayoutDeviceList);


        // detected device header
        linearLayoutDeviceList.addView(new Space(getActivity()), new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelSize(R.dimen.space_medium)));

        // Both branches add the detected header, so the refresh button exists even when nothing
        // was found; only the body below it differs.
        if (RokuManager.getInstance().getAllDetectedDevices().size() > 0) {

            addDetectedHeaderView(inflater, linearLayoutDeviceList, getString(R.string.devices_header_detected));
            for (RokuDevice device : RokuManager.getInstance().getAllDetectedDevices()) {
                // Detected devices are always passed false, so each gets the white-tinted generic
                // icon, even one that is also the connected device.
                addDeviceView(inflater, linearLayoutDeviceList, device, false);
            }
        } else {
            addDetectedHeaderView(inflater, linearLayoutDeviceList, getString(R.string.devices_header_detected));
            addEmptyView(inflater, linearLayoutDeviceList, getString(R.string.devices_no_device_detected));
        }

    }

    /**
     * Adds the row for the current device. Its text is disabled when the device is inactive. The
     * remote icon reflects private listening state only at build time, which is why the private
     * listening callbacks trigger a rebuild. The tag carries the device for
     * onConnectingItemClickListener.
     */
    private void addConnectingDeviceView(LayoutInflater inflater,
                                         ViewGroup deviceAreaLayout,
                                         RokuDevice rokuDevice) {

        View deviceView = inflater.inflate(R.layout.list_item_connecting_device_management,
                deviceAreaLayout, false);
        TextView deiceName = (TextView) deviceView.findViewById(R.id.text);
        deiceName.setCompoundDrawablesWithIntrinsicBounds(
                R.drawable.ic_device_connected, 0, 0, 0);
        deiceName.setEnabled(rokuDevice.isActive());
        deiceName.setText(rokuDevice.getNewName());

        ImageView imageViewPLLink = (ImageView) deviceView.findViewById(R.id.pl_indicator_icon);
        imageViewPLLink.setImageResource(isPrivateListeningOn() ? R.drawable.ic_remote_active : R.drawable.ic_remote);
        deviceView.setTag(rokuDevice);
        deviceView.setOnClickListener(onConnectingItemClickListener);

        deviceAreaLayout.addView(deviceView);
    }

    /**
     * Adds the private listening row. It has two states. With a current device, the switch is
     * enabled and mirrors isPLRunning. Without one, the switch, icon and label are disabled and
     * the description asks for pairing.
     */
    private void addPrivateListeningOptionView(LayoutInflater inflater,
                                               ViewGroup deviceAreaLayout) {
        View privateListeningOptionView = inflater.inflate(R.layout.list_item_device_private_listening_option,
                deviceAreaLayout, false);

        TextView tvPLOption = (TextView) privateListeningOptionView.findViewById(R.id.pl_option_name);
        TextView plDesp = (TextView) privateListeningOptionView.findViewById(R.id.pl_option_desp);

        SwitchCompat plToggle = (SwitchCompat) privateListeningOptionView.findViewById(R.id.private_listening_toggle);
        ImageView plIcon = (ImageView) privateListeningOptionView.findViewById(R.id.pl_option_icon);

        // This checks RokuManager's current device directly, while updateRokuPairedDevices checks
        // the paired-devices object. The two checks are independent.
        if (RokuManager.getInstance().getCurrentRokuDevice() != null) {
            plToggle.setEnabled(true);

            boolean isPLOn = isPrivateListeningOn();
            plToggle.setChecked(isPLOn);

            plIcon.setImageResource(isPLOn ? R.drawable.ic_remote_active : R.drawable.ic_remote);
            tvPLOption.setEnabled(isPLOn);
            tvPLOption.setText(isPLOn ? getResources().getString(R.string.devices_pl_connected) : getResources().getString(R.string.devices_pl_not_connected));

            plDesp.setText(isPLOn ? getResources().getString(R.string.devices_pl_desp_playing) : getResources().getString(R.string.devices_pl_desp_turn_on));

            // The toggle doesn't switch itself; a touch opens the confirmation instead
            plToggle.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent ev) {
                    // The confirmation opens only on ACTION_DOWN. Returning true for every event
                    // consumes the touch, so the switch's checked state changes only when a later
                    // callback rebuilds this row.
                    switch (ev.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            getBaseActivity().showPLConfirmation("Settings");
                            break;
                        default:
                            break;
                    }

                    return true;
                }
            });

            plToggle.setOnHoverListener(new View.OnHoverListener() {
                @Override
                public boolean onHover(View view, MotionEvent event) {

                    // With touch exploration on, touches arrive as hover events. A single-pointer
                    // hover entering the switch therefore opens the same confirmation.
                    AccessibilityManager manager = (AccessibilityManager) getContext().getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (manager.isTouchExplorationEnabled()) {

                        if (event.getPointerCount() == 1 && event.getAction() == MotionEvent.ACTION_HOVER_ENTER) {

                            event.setAction(MotionEvent.ACTION_DOWN);
                            getBaseActivity().showPLConfirmation("Settings");

                        }
                    }
                    // Every hover event is consumed, whether or not it opened the confirmation.
                    return true;
                }
            });

        } else {
            // No device is paired as current, so private listening cannot be turned on. No
            // listeners are attached in this state.
            plToggle.setEnabled(false);

            plDesp.setText(getResources().getString(R.string.devices_pl_desp_pair_needed));
            tvPLOption.setEnabled(false);
            plIcon.setImageResource(R.drawable.ic_remote_white_disabled);
            tvPLOption.setText(getResources().getString(R.string.devices_pl_not_connected));
        }


        deviceAreaLayout.addView(privateListeningOptionView);
    }


    private boolean isPrivateListeningOn() {
        // Reads the live state each time, so the rows match whatever RokuManager reports at build
        // time.
        return RokuManager.getInstance().isPLRunning();
    }


    /**
     * Inflates a plain section header. Used for the connected and private listening sections.
     */
    private void addHeaderView(LayoutInflater inflater,
                               ViewGroup deviceAreaLayout, String text) {
        View headerView = inflater.inflate(R.layout.list_item_device_managment_header,
                deviceAreaLayout, false);
        TextView tv = (TextView) headerView.findViewById(R.id.text);
        tv.setText(text);
        deviceAreaLayout.addView(headerView);
    }


    /**
     * Like addHeaderView, but with a refresh icon. It overwrites refreshBtn on each call, so only
     * the newest header's icon can be spun.
     */
    private void addDetectedHeaderView(LayoutInflater inflater,
                                       ViewGroup deviceAreaLayout, String text) {
        View headerView = inflater.inflate(R.layout.list_item_device_managment_detected_header,
                deviceAreaLayout, false);
        TextView tv = (TextView) headerView.findViewById(R.id.text);
        tv.setText(text);

        refreshBtn = (ImageView) headerView.findViewById(R.id.refresh);

        refreshBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Refresh is ignored while a discovery is already running or when not on Wi-Fi.
                // This avoids overlapping discoveries and spinning an icon for a search that
                // cannot run.
                if (!RokuManager.getInstance().isDiscovering() && NetworkUtil.isWifiNetwork(getContext())) {
                    RokuManager.getInstance().start(true);
                    // Starts the spin at once. If onDiscoverStarted also fires, rotateRefreshIcon
                    // cancels this spin and starts a fresh one.
                    rotateRefreshIcon();

                }
            }
        });
        deviceAreaLayout.addView(headerView);
    }

    /**
     * Spins the refresh icon around its own centre, with both pivots at 0.5 relative to self. It
     * makes one full turn every 800 ms at constant speed and repeats until cancelled. Any earlier
     * spin is cancelled first so only one runs at a time.
     */
    public void rotateRefreshIcon() {
        if (rotateAnimation != null) {
            rotateAnimation.cancel();
        }
        // refreshBtn is null before the first rebuild, so a discovery that starts earlier produces
        // no spin.
        if (refreshBtn != null) {
            rotateAnimation = new RotateAnimation(0.0f, 360.0f, Animation.RELATIVE_TO_SELF,
                    0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            rotateAnimation.setInterpolator(new LinearInterpolator());
            int duration = 800;

            rotateAnimation.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
            rotateAnimation.setDuration(duration);
            rotateAnimation.setRepeatCount(Animation.INFINITE); //Repeat animation indefinitely
            refreshBtn.setAnimation(rotateAnimation);
            refreshBtn.startAnimation(rotateAnimation);
        }
    }

    /**
     * Inflates the one-line placeholder shown when a section has no devices.
     */
    private void addEmptyView(LayoutInflater inflater,
                              ViewGroup deviceAreaLayout, String text) {
        View headerView = inflater.inflate(R.layout.list_item_device_managment_empty,
                deviceAreaLayout, false);
        TextView tv = (TextView) headerView.findViewById(R.id.text);
        tv.setText(text);
        deviceAreaLayout.addView(headerView);
    }

    /**
     * Adds a row for a device that is not the connected one. The tag carries the device to
     * onItemClickListener.
     */
    private void addDeviceView(LayoutInflater inflater,
                               ViewGroup deviceAreaLayout,
                               RokuDevice rokuDevice,
                               boolean isCurrentDevice) {
        View deviceView = inflater.inflate(R.layout.list_item_device_managment,
                deviceAreaLayout, false);
        TextView deiceName = (TextView) deviceView.findViewById(R.id.text);
        // mutate() gives this row its own drawable state, so tinting it does not change the same
        // icon drawn elsewhere.
        Drawable drawable = getResources().getDrawable(isCurrentDevice ?
                R.drawable.ic_device_connected : R.drawable.ic_device).mutate();
        if (!isCurrentDevice) {
            // DrawableCompat.wrap makes setTint work on platform versions without native drawable
            // tinting.
            drawable = DrawableCompat.wrap(drawable);
            DrawableCompat.setTint(drawable, Color.WHITE);
        }
        deiceName.setCompoundDrawablesWithIntrinsicBounds(drawable, null, null, null);
        deiceName.setEnabled(rokuDevice.isActive());
        deiceName.setText(rokuDevice.getNewName());

        deviceView.setTag(rokuDevice);
        deviceView.setOnClickListener(onItemClickListener);
        deviceAreaLayout.addView(deviceView);

    }

    /**
     * Options for the connected device depend on its default flag. With the flag set, indexes 0, 1
     * and 2 are disconnect, remove default and rename. Without it, indexes 0 and 1 are disconnect
     * and rename. The which values in each handler follow these orders.
     */
    private View.OnClickListener onConnectingItemClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            final RokuDevice rokuDevice = (RokuDevice) v.getTag();

            if (rokuDevice.isSetAsDefault()) {

                String[] deviceOptions = new String[]{getString(R.string.device_disconnect),
                        getString(R.string.device_remove_default), getString(R.string.device_rename)};
                ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(getActivity(),
                        deviceOptions, new int[]{R.drawable.ic_device_connected,
                        R.drawable.ic_device_remove, R.drawable.ic_device_edit});
                new AlertDialog.Builder(getActivity())
                        .setTitle(rokuDevice.getNewName())
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Disconnect is expressed by clearing the current device id.
                                    RokuManager.getInstance().setCurrentRokuDeviceId(null);
                                } else if (which == 1) {
                                    // The flag is cleared on the tagged object as well as through
                                    // the manager, so this object matches the manager's state.
                                    rokuDevice.setSetAsDefault(false);
                                    RokuManager.getInstance().removeDefaultDevice(rokuDevice.getId());
                                } else {
                                    // Any index other than 0 and 1, which in this three-item list
                                    // is only rename, opens EditDeviceFragment with false.
                                    getBaseActivity().switchContent(EditDeviceFragment
                                            .newInstance(rokuDevice, false), true);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            } else {
                String[] deviceOptions = new String[]{getString(R.string.device_disconnect),
                        getString(R.string.device_rename)};
                ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(getActivity(),
                        deviceOptions, new int[]{R.drawable.ic_device_connected,
                        R.drawable.ic_device_edit});
                new AlertDialog.Builder(getActivity())
                        .setTitle(rokuDevice.getNewName())
                        .setAdapter(adapter, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                if (which == 0) {
                                    // Same disconnect as the default case. It is repeated here
                                    // because this list has no remove-default entry, so rename
                                    // sits at index 1.
                                    RokuManager.getInstance().setCurrentRokuDeviceId(null);
                                } else if (which == 1) {
                                    getBaseActivity().switchContent(EditDeviceFragment
                                            .newInstance(rokuDevice, false), true);
                                }
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int i) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }

        }
    };

    private View.OnClickListener onItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The device comes from the tag set in addDeviceView, so every view using this
            // listener must carry a RokuDevice tag.
            RokuDevice rokuDevice = (RokuDevice) v.getTag();
            onRokuDeviceClick(rokuDevice);
        }
    };

    /**
     * Decides the first option by comparing the device with the manager's current device using
     * equals. That entry becomes disconnect for the connected device and connect otherwise. Rename
     * is always second.
     */
    private void onRokuDeviceClick(final RokuDevice rokuDevice) {
        final boolean isCurrentConnectedDevice = rokuDevice.equals(RokuManager.getInstance()
                .getCurrentRokuDevice());
        String[] deviceOptions = new String[]{getString(isCurrentConnectedDevice ? R.string.device_disconnect : R.string.device_connect),
                getString(R.string.device_rename)};
        int[] iconRes = new int[]{(isCurrentConnectedDevice ? R.drawable.ic_device_connected : R.drawable.ic_device),
                R.drawable.ic_device_edit};
        ArrayAdapterWithIcon adapter = new ArrayAdapterWithIcon(getActivity(), deviceOptions, iconRes);
        new AlertDialog.Builder(getActivity())
                .setTitle(rokuDevice.getNewName())
                .setAdapter(adapter, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == 0) {
                            if (isCurrentConnectedDevice) {
                                RokuManager.getInstance().setCurrentRokuDeviceId(null);
                            } else {
                                // Connecting goes through EditDeviceFragment with true, the same
                                // call DiscoverFragment makes when a device is picked. Rename
                                // below passes false.
                                switchContent(EditDeviceFragment.newInstance(rokuDevice, true), true);
                            }
                        } else if (which == 1) {
                            getBaseActivity().switchContent(EditDeviceFragment.newInstance(rokuDevice,
                                    false), true);
                        }
                    }
                })
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int i) {
                        dialog.dismiss();
                    }
                })
                .show();
    }
}
