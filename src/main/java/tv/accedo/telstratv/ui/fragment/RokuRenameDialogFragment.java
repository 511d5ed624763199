/*
 * Shows a dialog where the user edits a device name and then connects to the device identified by
 * the rokuId argument, either once or as the default. onCreate drops the dialog when that id is
 * absent. onCreateDialog reads the id and current name and builds the view. Both connect buttons
 * go through connectDevice, which checks the name, calls RokuManager, closes the dialog, pops the
 * back stack and moves to the remote screen.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.manager.RokuManager;
import tv.accedo.telstratv.ui.activity.BaseActivity;

public class RokuRenameDialogFragment extends BackstackAwareDialogFragment
{
	public static final String ARG_KEY_ROKUID = "rokuId";
	public static final String ARG_KEY_ROKUNAME = "rokuName";

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The dialog has nothing to connect without an id, and dismissAllowingStateLoss does not
		// throw if the fragment's state is already saved.
		if (getArguments() == null || !getArguments().containsKey(ARG_KEY_ROKUID))
		{
			dismissAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		// A missing name argument gives null, which the EditText shows as an empty field.
		String rokuId = getArguments().getString(ARG_KEY_ROKUID);
		String rokuName = getArguments().getString(ARG_KEY_ROKUNAME);

		return createRenameDialog(getActivity(), rokuId, rokuName);
	}

	private AlertDialog createRenameDialog(final Activity activity, final String rokuId, String rokuName)
	{
		// The parent is null because setView attaches the inflated view to the dialog.
		View rootView = activity.getLayoutInflater().inflate(R.layout.dialog_rename_device, null);
		final AlertDialog alertDialog = new AlertDialog.Builder(activity)
				.setView(rootView)
				.setTitle(R.string.dialog_title_roku_connection)
				.create();
		final EditText editText = rootView.findViewById(R.id.editText);
		editText.setText(rokuName);
		// Puts the cursor after the prefilled name so typing appends to it.
		editText.setSelection(editText.getText().length());
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
			{
				boolean result = false;
				// Only the Done action is consumed: it hides the keyboard and returns true, while
				// any other action returns false for default handling.
				if (actionId == EditorInfo.IME_ACTION_DONE)
				{
					InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
					result = true;
				}
				return result;
			}
		});

		rootView.<TextView>findViewById(R.id.connect_once).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// The two buttons differ only in the isDefault flag passed on: false here, true
				// for set_default.
				connectDevice(editText, activity, rokuId, alertDialog, false);
			}
		});
		rootView.<TextView>findViewById(R.id.set_default).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				connectDevice(editText, activity, rokuId, alertDialog, true);
			}
		});
		rootView.findViewById(R.id.edit_icon).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				// Focus and the keyboard are both requested here so tapping the icon opens the
				// name for editing.
				editText.setFocusable(true);
				editText.setFocusableInTouchMode(true);
				editText.requestFocus();
				InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editText, 0);
			}
		});

		return alertDialog;
	}

	/**
	 * Connect device
	 */
	private void connectDevice(EditText editText, Activity activity, String rokuId, AlertDialog alertDialog, boolean isDefault)
	{
		// An empty name shows a toast and leaves the dialog open; the text is not trimmed, so a
		// name of only spaces passes.
		String deviceName = editText.getText().toString();
		if (deviceName.isEmpty())
		{
			Toast.makeText(activity, R.string.edit_device_name_empty, Toast.LENGTH_LONG).show();
		}
		else
		{
			RokuManager.getInstance().connectRokuDevice(rokuId, deviceName, isDefault);
			InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
			// The keyboard is hidden while the EditText's window token is still valid, before the
			// dismiss below.
			imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
			alertDialog.dismiss();
			// This cast requires the host activity to be a BaseActivity; the immediate pop runs
			// synchronously before navigateToRemote.
			BaseActivity baseActivity = ((BaseActivity) getActivity());

			baseActivity.getSupportFragmentManager().popBackStackImmediate();
			baseActivity.navigateToRemote();
		}
	}

}
