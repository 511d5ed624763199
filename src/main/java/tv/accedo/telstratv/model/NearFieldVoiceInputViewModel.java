/*
 * Exposes one LiveData of speech text that observers subscribe to and that producers set values
 * on.
 */
package tv.accedo.telstratv.model;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class NearFieldVoiceInputViewModel extends ViewModel {
    private MutableLiveData<String> nearFieldVoiceInputSpeech = new MutableLiveData<>();
    /**
     * Replaces the LiveData object itself, not its value, so observers attached to the previous
     * instance get no later values. Fetch it again through the getter after calling this.
     */
    public void setNearFieldVoiceInputSpeech(MutableLiveData<String> nearFieldVoiceInputSpeech){
        this.nearFieldVoiceInputSpeech = nearFieldVoiceInputSpeech;
    }

    public MutableLiveData<String> getNearFieldVoiceInputSpeech(){
        return nearFieldVoiceInputSpeech;
    }
}
