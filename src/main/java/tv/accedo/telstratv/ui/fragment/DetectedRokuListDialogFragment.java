/*
 * Lists the currently detected devices by name in a modal dialog and lets the user pick one to
 * rename, rescan or cancel. The names are read from the RokuManager singleton when the dialog is
 * built and keep that list's order, so a tapped position indexes both the name array and the
 * device list. Tapping a name opens RokuRenameDialogFragment with that device's id and name, under
 * the tag that showDialog recorded. The refresh icon calls the manager's start(true) and closes
 * this dialog. onResume recolours the cancel button and resizes the window.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentManager;

import java.util.List;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.model.RokuDevice;
import tv.accedo.telstratv.util.UIUtil;

public class DetectedRokuListDialogFragment extends BackstackAwareDialogFragment {

    /**
     * Tag recorded by showDialog and reused for the rename dialog; it stays null if the fragment
     * is shown some other way.
     */
    private String mTag;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return createDetectedRokuListDialog(getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        AlertDialog dialog = (AlertDialog) getDialog();

        // In this dialog the positive button is the one labelled cancel.
        Button button = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
        button.setTextColor(getResources().getColor(R.color.menu_highlight));
        button.invalidate();
        // Full screen width and half the screen height; on a 1080 by 1920 screen the window
        // becomes 1080 by 960 after integer division.
        getDialog().getWindow().setLayout(UIUtil.getScreenWidth(getActivity()), UIUtil.getScreenHeight(getActivity())/2);
    }

    private AlertDialog createDetectedRokuListDialog(Activity activity) {
        if (activity.isDestroyed() || activity.isFinishing()) {
            return null;
        }

        // Final so the item-click listener can index into it; an empty list produces an empty name
        // array and an empty list view.
        final List<RokuDevice> detectedDevices = RokuManager.getInstance().getAllDetectedDevices();
        // Built in step with the device list so list positions line up with devices.
        String[] devicesName = new String[detectedDevices.size()];
        int i = 0;
        for (RokuDevice rokuDevice : detectedDevices) {
            devicesName[i] = rokuDevice.getNewName();
            i++;
        }
        // custom dialog
        View view = activity.getLayoutInflater().inflate(R.layout.dialog_simple_list, null);
        ListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(new ArrayAdapter<String>(getContext(), R.layout.dialog_text_list_item, devicesName));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                RokuRenameDialogFragment rokuRenameDialogFragment = new RokuRenameDialogFragment();
                Bundle bundle = new Bundle();
                // The device's id and name are passed under the keys "rokuId" and "rokuName".
                bundle.putString("rokuId", detectedDevices.get(position).getId());
                bundle.putString("rokuName", detectedDevices.get(position).getNewName());
                rokuRenameDialogFragment.setArguments(bundle);
                // This list dialog is not dismissed, so the rename dialog opens on top of it.
                rokuRenameDialogFragment.showDialog(getActivity().getSupportFragmentManager(), mTag);
            }
        });
        View refreshIcon = view.findViewById(R.id.refresh_icon);
        refreshIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is not refreshed in place; this dialog simply closes after the call.
                RokuManager.getInstance().start(true);
                dismiss();
            }
        });

        // Title
        TextView titleTextView = (TextView) activity.getLayoutInflater().inflate(R.layout.custom_dialog_title, null);
        titleTextView.setText(R.string.dialog_title_roku_connection);

        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setCustomTitle(titleTextView)
                .setView(view)
                .setPositiveButton(R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // Outside touches do not close the dialog, so it closes only through cancel, back, a
        // refresh or a destroyed host.
        dialog.setCanceledOnTouchOutside(false);
        // Reports the devices shown in this dialog to analytics each time the dialog is built.
        OmnitureManager.trackDetectedTTVModal(detectedDevices);
        return dialog;
    }

    @Override
    public void showDialog(FragmentManager manager, String tag) {
        // Set before show so that the listeners created in onCreateDialog see the tag when they
        // run.
        mTag = tag;
        super.show(manager, tag);
    }
}
