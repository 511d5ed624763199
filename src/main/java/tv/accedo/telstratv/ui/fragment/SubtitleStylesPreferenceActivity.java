/*
 * Hosts a preference screen for subtitle styling and keeps a live preview of the chosen style in
 * step with it. The activity only places the fragment in its content area. The fragment loads its
 * preferences from XML and listens for changes to the shared preferences. On each change it
 * refreshes the summary of the changed key and rebuilds the preview style from all current values.
 * The listener is registered in onCreate and removed in onDestroy.
 */
package tv.accedo.telstratv.ui.fragment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.branovex.android.subtitles.SubtitlesPreviewView;

import java.util.Map;

import tv.accedo.telstratv.R;
import tv.accedo.telstratv.player.helper.StyleBuilder;

@SuppressWarnings("deprecation")
public class SubtitleStylesPreferenceActivity extends Activity {

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Using android.R.id.content means the activity needs no layout of its own.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new SubtitlePreferenceFragment()).commit();
    }

    @SuppressWarnings("deprecation")
    public static class SubtitlePreferenceFragment extends PreferenceFragment {
        private SubtitlesPreviewView previewView;

        /**
         * The listener is kept in a field because SharedPreferences holds registered listeners
         * only weakly. An anonymous listener passed inline could be collected and stop firing.
         */
        private SharedPreferences.OnSharedPreferenceChangeListener sharedPreferencesListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                updateSummary(key);
                updatePreview(sharedPreferences);
            }
        };

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            addPreferencesFromResource(R.xml.prefs_subtitle_style);
            getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(sharedPreferencesListener);
            // Summaries are set once for every key already stored. Keys that have never been
            // written keep the summary from the XML.
            for (Map.Entry<String, ?> entry : getPreferenceManager().getSharedPreferences().getAll().entrySet()) {
                updateSummary(entry.getKey());
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.preference_subtitles, container, false);
            previewView = view.findViewById(R.id.preview);
            // The preview is drawn once from the current values here; the listener redraws it
            // after each change.
            updatePreview(getPreferenceManager().getSharedPreferences());
            return view;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(sharedPreferencesListener);
        }

        private void updateSummary(String key) {
            Preference preference = findPreference(key);
            // Only text preferences show their value as the summary. A key with no matching
            // preference gives null, which fails the instanceof test and is skipped.
            if (preference instanceof EditTextPreference) {
                preference.setSummary(((EditTextPreference) preference).getText());
            }
        }

        private void updatePreview(SharedPreferences sharedPreferences) {
            // The whole style is rebuilt from every stored value, not just the changed key.
            StyleBuilder sBuilder = new StyleBuilder(getActivity(), sharedPreferences);
            previewView.setSubtitlesStyle(sBuilder.createSubtitleStyle());
        }
    }
}
