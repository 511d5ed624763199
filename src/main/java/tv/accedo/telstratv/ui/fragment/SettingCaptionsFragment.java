/*
 * Lets the user pick a closed caption mode and language from two spinners, and stores each pick in
 * CaptionsPreference under "closed_caption_mode" and "closed_caption_lang". onCreateView first
 * fills the option lists and reads the stored values to find the starting indices, then builds
 * each spinner from them, so that step must come before the dropdowns are created. Each spinner's
 * selection listener updates the field for its choice and writes it straight to preferences, with
 * no separate confirm step. A button opens the subtitle style activity, and the stored mode and
 * language code are sent to analytics when the view is built.
 */
package tv.accedo.telstratv.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;

import java.util.ArrayList;
import java.util.List;

import tv.accedo.module.applicaton.ApplicationModule;
import tv.accedo.telstratv.R;
import tv.accedo.telstratv.analytics.OmnitureManager;
import tv.accedo.telstratv.databinding.ClosedCaptionsFragmentBinding;
import tv.accedo.telstratv.model.ClosedCaptionLanguageItem;
import tv.accedo.telstratv.ui.adapter.ClosedCaptionLanguageDropdownAdapter;
import tv.accedo.telstratv.ui.adapter.ClosedCaptionModeDropdownAdapter;
import tv.accedo.telstratv.util.CaptionsPreference;

public class SettingCaptionsFragment extends BaseFragment {

    /**
     * Both option lists are filled in getInitialUserSelections. Their fill methods clear them
     * first, so every call leaves one set of entries.
     */
    private List<String> closedCaptionModeList = new ArrayList<String>();
    /**
     * Positions in this list match the rows of the language spinner, which is built from the same
     * list.
     */
    List<ClosedCaptionLanguageItem> closedCaptionLanguageList = new ArrayList<>();
    /**
     * Both start as the stored strings. Mode picks overwrite selectedMode, but language picks go
     * to selectedLang and leave selectedLangCode unchanged.
     */
    private String selectedMode, selectedLangCode;
    /**
     * Stays null until the language spinner reports a selection; saveCCLanguageUserSelection reads
     * its code.
     */
    private ClosedCaptionLanguageItem selectedLang;
    /**
     * Starting positions for the two spinners; each stays 0 when its stored string is empty.
     */
    private int selectedModeIndex = 0, selectedLangIndex = 0;
    private ClosedCaptionsFragmentBinding binding;
    private CaptionsPreference captionsPreference;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.closed_captions_fragment, container, false);
        binding.setShowCcStyling(false);
        // On tablets the activity title is left as it is.
        if (!getDataManager().isTablet()) {
            getBaseActivity().setTitle(R.string.settings_closed_captions);
        }
        // Preferences are opened with the application context rather than the fragment's.
        captionsPreference = new CaptionsPreference(ApplicationModule.applicationContext());
        // Must run before the two init calls, which read the lists and the selected indices this
        // sets.
        getInitialUserSelections();
        initCaptionModeDropdown(binding.captionModes);
        initCaptionLanguageDropdown(binding.captionLanguages);

        binding.updateSubtitleSettings.setOnClickListener(view -> {
            startActivity(new Intent(getActivity(), SubtitleStylesPreferenceActivity.class));
        });

        // Runs right after getInitialUserSelections in the same call, so it reports the mode and
        // language code read from preferences.
        trackClosedCaptionSettings();
        return binding.getRoot();
    }

    private void trackClosedCaptionSettings() {
        OmnitureManager.trackClosedCaptionsStateFromSettings(selectedMode, selectedLangCode);
    }

    /**
     * Pre-load user's selections (CC on/off & Language choice)
     */
    private void getInitialUserSelections() {
        getClosedCaptionModeList();
        getClosedCaptionLanguagesList();
        // Defaults are "Off" when no mode is stored and "en" when no language is stored.
        selectedMode = captionsPreference.getString("closed_caption_mode", "Off");
        selectedLangCode = captionsPreference.getString("closed_caption_lang", "en");
        // An empty stored string skips the lookup and keeps index 0.
        if (!selectedMode.isEmpty()) {
            selectedModeIndex = getIndexFromMode(selectedMode);
        }
        if (!selectedLangCode.isEmpty()) {
            selectedLangIndex = getIndexFromLangCode(selectedLangCode);
        }
    }

    /**
     * Get list of Caption modes
     */
    private List<String> getClosedCaptionModeList() {
        closedCaptionModeList.clear();
        closedCaptionModeList.add("Off");
        closedCaptionModeList.add("On always");

        return closedCaptionModeList;
    }

    /**
     * Returns index for CC mode by label name
     */
    private int getIndexFromMode(String mode) {
        // The match ignores case, so a stored "on always" gives index 1. When nothing matches, the
        // loop ends and the list size is returned.
        int index = 0;
        for (String item : closedCaptionModeList) {
            if (item.equalsIgnoreCase(mode)) {
                return index;
            }
            index++;
        }

        return index;
    }

    /**
     * Returns index for CC by language code
     */
    private int getIndexFromLangCode(String langCode) {
        // The code must match exactly, including case. With only "en" in the list, "en" gives 0
        // and any other code gives 1, the list size.
        int index = 0;
        for (ClosedCaptionLanguageItem item : closedCaptionLanguageList) {
            if (item.code.equals(langCode)) {
                return index;
            }
            index++;
        }

        return index;
    }

    /**
     * Populate the Caption Mode dropdown and update selection
     */

    private void initCaptionModeDropdown(Spinner cc_spinner) {

        ClosedCaptionModeDropdownAdapter dataAdapter = new ClosedCaptionModeDropdownAdapter(getContext(), 0, closedCaptionModeList);
        // The adapter keeps its own selected position apart from the spinner's, so it is set here
        // and again on every pick.
        dataAdapter.updateSelectedPos(selectedModeIndex);

        cc_spinner.setAdapter(dataAdapter);
        // Passing false selects the starting row without animation.
        cc_spinner.setSelection(selectedModeIndex, false);
        cc_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                dataAdapter.updateSelectedPos(position);
                // The position indexes the same list that backs the adapter, so the saved label is
                // the one shown.
                selectedMode = closedCaptionModeList.get(position);
                saveCCModeUserSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public boolean onBackPressed() {
        return super.onBackPressed();
    }

    /**
     * Save user's Caption mode choice
     */
    private void saveCCModeUserSelection() {
        captionsPreference.putString("closed_caption_mode", selectedMode);
    }

    /**
     * Save user's Caption language choice
     */
    private void saveCCLanguageUserSelection() {
        // The code is saved rather than the label, because getIndexFromLangCode matches on code at
        // the next load.
        captionsPreference.putString("closed_caption_lang", selectedLang.code);
    }

    /**
     * Get Caption language choices
     */
    private List<ClosedCaptionLanguageItem> getClosedCaptionLanguagesList() {
        ClosedCaptionLanguageItem item = new ClosedCaptionLanguageItem("English", "en", 0);

        closedCaptionLanguageList.clear();
        closedCaptionLanguageList.add(item);
        return closedCaptionLanguageList;
    }

    /**
     * Populate the Caption Language dropdown and update selection
     */

    private void initCaptionLanguageDropdown(Spinner language_spinner) {

        ClosedCaptionLanguageDropdownAdapter dataAdapter = new ClosedCaptionLanguageDropdownAdapter(getContext(), 0, closedCaptionLanguageList);
        dataAdapter.updateSelectedPos(selectedLangIndex);

        language_spinner.setAdapter(dataAdapter);
        language_spinner.setSelection(selectedLangIndex, false);
        language_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                dataAdapter.updateSelectedPos(position);
                selectedLang = closedCaptionLanguageList.get(position);
                saveCCLanguageUserSelection();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Required for onCreateOptionsMenu below to be called for this fragment.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Removes these two actions from the menu while this screen is shown.
        menu.removeItem(R.id.action_telstratv);
        menu.removeItem(R.id.action_search);
    }

}
