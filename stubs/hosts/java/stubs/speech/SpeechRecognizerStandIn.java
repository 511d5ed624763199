package stubs.speech;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.os.Bundle;
import android.speech.RecognitionService;
import android.speech.SpeechRecognizer;

import org.robolectric.shadows.ShadowSpeechRecognizer;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Stand-in for the speech recogniser that a device's system provides and the Robolectric host
 * lacks: a recognition service is installed, and the latest recogniser that the app started hears
 * what the user says.
 */
public final class SpeechRecognizerStandIn {

    private SpeechRecognizerStandIn() {
    }

    /** Installs a recognition service, so that the system reports speech recognition as available. */
    public static void install(Application app) {
        ComponentName recognizer = new ComponentName("com.example.speech", "com.example.speech.Recognizer");
        shadowOf(app.getPackageManager()).addServiceIfNotPresent(recognizer);
        shadowOf(app.getPackageManager()).addIntentFilterForService(recognizer, new IntentFilter(RecognitionService.SERVICE_INTERFACE));
    }

    /** The user says the words: the recogniser started last reports them as its result. */
    public static void hear(String words) {
        Bundle said = new Bundle();
        said.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Collections.singletonList(words)));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(said);
    }
}
