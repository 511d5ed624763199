/*
 * Wraps the platform SpeechRecognizer for free-form US English dictation and relays its events to
 * one SpeechRecognizerListener. init must run first: it builds the recognizer and the recognition
 * intent, or shows a toast when recognition is unavailable and leaves both null.
 * startSpeechRecognizer then begins listening. Partial results stream to onSpeechChanged until the
 * final result arrives through onSpeechComplete, and later partials are ignored until the next
 * start. Level changes, speech start and errors pass straight through.
 */
package tv.accedo.telstratv.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.RecognizerIntent;
import android.speech.SpeechRecognizer;
import android.widget.Toast;

import java.util.ArrayList;

import tv.accedo.telstratv.R;

public class SpeechAcceptanceUtil implements RecognitionListener {
    private SpeechRecognizer mSpeechRecognizer = null;
    /**
     * Set by startSpeechRecognizer and cleared only by stopSpeechRecognizer.
     */
    private boolean isSpeechRecognizerRunning = false;
    /**
     * Set when the final result arrives so late partial results cannot replace it; reset on each
     * start.
     */
    private boolean isSpeechEnded = false;
    private SpeechRecognizerListener mSpeechRecognizerListener;
    private Intent recognizerIntent;

    public interface SpeechRecognizerListener {

        void onUpdateSpeechProgress(int speechRmsdB);

        void onSpeechChanged(String message);

        void onSpeechBegan();

        void onSpeechComplete(String message);

        void onSpeechError(int errorCode);
    }

    public void init(Context context, SpeechRecognizerListener speechRecognizerListener) {

        mSpeechRecognizerListener = speechRecognizerListener;

        if (SpeechRecognizer.isRecognitionAvailable(context)) {
            mSpeechRecognizer = SpeechRecognizer.createSpeechRecognizer(context);
            mSpeechRecognizer.setRecognitionListener(this);
            recognizerIntent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL,
                    RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_LANGUAGE,
                    "en-US");
            // Partial results make the recognizer call onPartialResults while the user is still
            // speaking.
            recognizerIntent.putExtra(RecognizerIntent.EXTRA_PARTIAL_RESULTS, true);
        } else {
            Toast.makeText(context, context.getResources().getString(R.string.toast_enable_google_app), Toast.LENGTH_SHORT).show();
        }
    }

    public SpeechRecognizer getSpeechRecognizer() {
        return this.mSpeechRecognizer;
    }

    public void stopSpeechRecognizer() {
        if (isSpeechRecognizerRunning()) {
            isSpeechRecognizerRunning = false;
            mSpeechRecognizer.stopListening();
        }
    }

    public boolean isSpeechRecognizerRunning() {
        return isSpeechRecognizerRunning;
    }

    public void destroySpeechRecognizer() {
        if (mSpeechRecognizer != null) {
            mSpeechRecognizer.destroy();
        }
    }

    public void startSpeechRecognizer() {
        // Does nothing when init found no recognition service or was never called.
        if (mSpeechRecognizer == null || recognizerIntent == null) {
            return;
        }
        mSpeechRecognizer.startListening(recognizerIntent);
        isSpeechRecognizerRunning = true;
        isSpeechEnded = false;
    }

    @Override
    public void onReadyForSpeech(Bundle params) {

    }

    @Override
    public void onBeginningOfSpeech() {
        mSpeechRecognizerListener.onSpeechBegan();
    }

    @Override
    public void onRmsChanged(float rmsdB) {
        // The cast truncates before the offset is added: an rmsdB of -2.5 becomes -2 and is
        // reported as 18.
        mSpeechRecognizerListener.onUpdateSpeechProgress((int) rmsdB + 20);
    }

    @Override
    public void onBufferReceived(byte[] buffer) {

    }

    @Override
    public void onEndOfSpeech() {

    }

    @Override
    public void onError(int error) {
        mSpeechRecognizerListener.onSpeechError(error);
    }

    @Override
    public void onResults(Bundle results) {
        ArrayList<String> resultsRecognition = results.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

        isSpeechEnded = true;

        // Only the first hypothesis in the list is passed on, with its first letter capitalised.
        mSpeechRecognizerListener.onSpeechComplete(capitalizeTheFirstLetter(resultsRecognition.get(0)));
    }

    @Override
    public void onPartialResults(Bundle partialResults) {
        if (!isSpeechEnded) {
            ArrayList<String> resultsRecognition = partialResults.getStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION);

            // A null or empty partial list is skipped rather than reported.
            if (resultsRecognition != null && !resultsRecognition.isEmpty()) {
                mSpeechRecognizerListener.onSpeechChanged(capitalizeTheFirstLetter(resultsRecognition.get(0)));
            }
        }
    }

    @Override
    public void onEvent(int eventType, Bundle params) {

    }

    public void cancelSpeechRecognizer() {
        mSpeechRecognizer.cancel();
    }

    /**
     * Upper-cases only the first character and leaves the rest as is, so "hello world" becomes
     * "Hello world"; an empty string becomes a single space.
     */
    public String capitalizeTheFirstLetter(String content){
        if (!content.isEmpty()) {
            content = content.substring(0,1).toUpperCase() + content.substring(1);
        } else {
            content = " ";
        }
        return content;
    }
}
