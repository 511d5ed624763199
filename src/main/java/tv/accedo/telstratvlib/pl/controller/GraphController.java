/*
 * Drives a pipeline of source, decode, sink and device-controller modules through a lifecycle and
 * reports the overall state to a weakly held status callback. The public calls check the current
 * PLstate and pass the request to every module in list order. The state itself changes only when
 * modules report back through onStateChange, and it moves once all modules have reached the same
 * ModuleState. Requests for packet redelivery and latency updates are forwarded to the
 * DeviceController. The source module and the device controller share one UdpHelper.
 */
package tv.accedo.telstratvlib.pl.controller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.lang.ref.WeakReference;
import java.util.concurrent.CopyOnWriteArrayList;

import tv.accedo.telstratvlib.pl.common.DecoderCallback;
import tv.accedo.telstratvlib.pl.common.Module;
import tv.accedo.telstratvlib.pl.common.PLcontrol;
import tv.accedo.telstratvlib.pl.common.PLstatusCallback;
import tv.accedo.telstratvlib.pl.common.SinkCallback;
import tv.accedo.telstratvlib.pl.common.SourceCallback;
import tv.accedo.telstratvlib.pl.common.StateCallback;
import tv.accedo.telstratvlib.pl.common.UdpHelper;
import tv.accedo.telstratvlib.pl.common.state.ModuleState;
import tv.accedo.telstratvlib.pl.common.state.PLresult;
import tv.accedo.telstratvlib.pl.common.state.PLstate;
import tv.accedo.telstratvlib.pl.modules.decode.DecodeModule;
import tv.accedo.telstratvlib.pl.modules.device.DeviceController;
import tv.accedo.telstratvlib.pl.modules.sink.SinkModule;
import tv.accedo.telstratvlib.pl.modules.source.SourceModule;

public class GraphController implements PLcontrol, StateCallback, SourceCallback, DecoderCallback,
                                        SinkCallback {

    /**
     * Held weakly so the controller does not keep the listener alive; onDestroyed drops the
     * reference.
     */
    private WeakReference<PLstatusCallback> statusCallback;

    /**
     * List order sets the order of init, start, stop and destroy: source, decode, sink, then
     * device controller.
     */
    private final CopyOnWriteArrayList<Module> moduleArray = new CopyOnWriteArrayList<>();

    private PLstate currentState = PLstate.CREATED;

    public GraphController(){}

    /**
     * Refused while any module of an existing graph is PENDING, and accepted only while the state
     * is still CREATED.
     */
    public synchronized PLresult init(String rtpAddr, String mobileIp, String secretKey) {

        if(checkAnyModulesPending())
        {
            return PLresult.NOT_EXPECTED;
        }

        if (currentState == PLstate.CREATED) {
            return initModules(rtpAddr, mobileIp,secretKey);
        }else{
            return PLresult.NOT_EXPECTED;
        }

    }

    public synchronized PLresult startListening() {

        // Starting is allowed once all modules have reported READY (CONNECTED), or again after a
        // stop.
        if (currentState == PLstate.STOPPED || currentState == PLstate.CONNECTED) {
            return runModules();
        }else{
            return PLresult.NOT_EXPECTED;
        }

    }

    public synchronized PLresult stopListening() {

        if (currentState == PLstate.RUNNING) {
            return stopModules();
        }else {
            return PLresult.NOT_EXPECTED;
        }

    }

    /**
     * Allowed from every state except CREATED and DESTROYED, including FATAL_FAILURE, which
     * onStateChange relies on.
     */
    public synchronized PLresult destroy() {
        if(currentState == PLstate.DESTROYED || currentState == PLstate.CREATED)
        {
            return PLresult.NOT_EXPECTED;
        }else
        {
            return destroyModules();
        }
    }

    public PLresult setStatusCallback(PLstatusCallback cb) {
         statusCallback = new WeakReference<>(cb);
         return PLresult.OK;
    }

    /**
     * Stops at the first module whose init is not OK, so modules earlier in the list stay
     * initialised and later ones are never initialised. Returning OK does not change the state;
     * the state moves to CONNECTED only when every module has reported READY.
     */
    private PLresult initModules(String rtpAddr, String mobileIp, String secretKey) {

        UdpHelper udpHelper = new UdpHelper();

        SourceModule sourceModule = new SourceModule(udpHelper, mobileIp, this);
        DecodeModule decodeModule = new DecodeModule(this);
        SinkModule sinkModule = new SinkModule(this);
        DeviceController deviceController = new DeviceController(udpHelper,this, rtpAddr, mobileIp, secretKey);

        sourceModule.setSourceCallback(this);
        decodeModule.setDecoderCallback(this);
        sinkModule.setSinkCallback(this);

        sourceModule.connectTo(decodeModule);
        decodeModule.connectTo(sinkModule);

        moduleArray.clear();
        moduleArray.add(sourceModule);
        moduleArray.add(decodeModule);
        moduleArray.add(sinkModule);
        moduleArray.add(deviceController);

        for (int i = 0; i < moduleArray.size(); i++) {

            PLresult result = moduleArray.get(i).init();
            if(result != PLresult.OK)
            {
                return result;
            }
        }

        return PLresult.OK;
    }

    private void onDestroyed() {
        statusCallback = null;
        moduleArray.clear();
    }

    /**
     * A callback is sent only on a real change, so repeated reports of the same state produce one
     * notification.
     */
    private void updateStatus(@NonNull PLstate newState) {

        if (currentState != newState) {
            currentState = newState;

            if (null != statusCallback && null != statusCallback.get()) {
                statusCallback.get().onStatusChanged(currentState);
            }
        }

    }

    private PLresult runModules() {

        for (int i = 0; i < moduleArray.size(); i++) {
           PLresult result = moduleArray.get(i).start();

           if(result != PLresult.OK)
           {
               return result;
           }
        }

        return PLresult.OK;
    }

    /**
     * Unlike runModules, this calls stop on every module even after a failure, and returns the
     * last result that was not OK.
     */
    private PLresult stopModules() {

            PLresult result_overall = PLresult.OK;
            PLresult result;

        for (int i = 0; i < moduleArray.size(); i++) {
            result = moduleArray.get(i).stop();
            if(result != PLresult.OK)
            {
                result_overall = result;
            }
        }

        return result_overall;
    }

    /**
     * Only FAILED_TO_STOP counts as a failure here; any other result that is not OK still leads to
     * an overall OK.
     */
    private PLresult destroyModules() {

        Module module;
        boolean moduleFailed = false;

        PLresult result;

        for (int i = 0; i < moduleArray.size(); i++) {

            module = moduleArray.get(i);

            if (module != null) {
                 result = module.destroy();
                if(result == PLresult.FAILED_TO_STOP)
                {
                    moduleFailed = true;
                }
            }
        }

        if(moduleFailed)
        {
            return PLresult.FAILED_TO_STOP;
        }else
        {
            return PLresult.OK;
        }
    }

    /**
     * Each report compares all modules. Example: when four modules report READY one by one, the
     * first three checks find a module not yet READY, and the fourth moves the state to CONNECTED.
     * FATAL_FAILURE acts at once without waiting for the others. CREATED and PENDING reports are
     * ignored.
     */
    @Override
    public synchronized void onStateChange(@NonNull Module module, @NonNull ModuleState state) {

        switch (state) {

            case READY:

                checkModulesAndSetPLState(ModuleState.READY, PLstate.CONNECTED);
                break;

            case RUNNING:

                checkModulesAndSetPLState(ModuleState.RUNNING, PLstate.RUNNING);
                break;

            case STOPPED:

                checkModulesAndSetPLState(ModuleState.STOPPED, PLstate.STOPPED);
                break;

            case DESTROYED:

                checkModulesAndSetPLState(ModuleState.DESTROYED, PLstate.DESTROYED);
                // Runs after the status update, so the listener receives DESTROYED before the
                // callback and the module list are cleared.
                postDestroy();

                break;

            case FATAL_FAILURE:

                updateStatus(PLstate.FATAL_FAILURE);
                // The reentrant monitor lets this synchronized call run from inside onStateChange.
                destroy();
                break;

        }

    }

    @Override
    public void onError(@NonNull Module module, String errorMessage, boolean isFatal) {

        // Copying the reference to a local first means that onDestroyed clearing the field at the
        // same moment cannot cause a null dereference between the check and the call.
        WeakReference<PLstatusCallback> callbackRef = statusCallback;
        PLstatusCallback callback = callbackRef != null ? callbackRef.get() : null;
        if (callback != null) {
            callback.onError(errorMessage, isFatal);
        }
    }

    @Nullable
    private Module getModule(@NonNull Class<?> moduleClazz) {
        // Walks a snapshot, so a concurrent clear() cannot break the loop.
        for (Module module : moduleArray) {
            // Matches the exact class only, so subclasses are not found.
            if (module.getClass() == moduleClazz) {
                return module;
            }
        }

        return null;
    }

    private boolean checkModulesAndSetPLState(ModuleState moduleState, PLstate PLstate) {

        for (int i = 0; i < moduleArray.size(); i++) {
            if(moduleArray.get(i).getState() != moduleState)
            {
                return false;
            }
        }

        updateStatus(PLstate);

        return true;
    }

    private synchronized void postDestroy() {

        for (int i = 0; i < moduleArray.size(); i++) {
            if(moduleArray.get(i).getState() != ModuleState.DESTROYED)
            {
                return;
            }
        }

        onDestroyed();
    }

    private boolean checkAnyModulesPending()
    {
        // An empty list, before the first init or after onDestroyed, counts as nothing pending.
        if(moduleArray.size() == 0)
        {
            return false;
        }

        for (int i = 0; i < moduleArray.size(); i++) {
            if(moduleArray.get(i).getState() == ModuleState.PENDING)
            {
                return true;
            }
        }

        return false;

    }

    @Override
    public synchronized void onRTPaudioEnded() {

        // Stops every module whatever the current state, unlike stopListening, which requires
        // RUNNING.
        stopModules();
    }

    @Override
    public void onRequestPacketRedeliver(short startSeqNumber, short endSeqNumber) {
        // The request is dropped if there is no DeviceController, for example after destruction
        // has cleared the list.
        DeviceController module = (DeviceController) getModule(DeviceController.class);
        if (module != null)
            module.requestPacketRedeliver(startSeqNumber, endSeqNumber);
    }

    @Override
    public void onDecoderLatencyUpdated(int latencyMs) {
        DeviceController module = (DeviceController) getModule(DeviceController.class);
        if (module != null)
            module.setDecoderLatency(latencyMs);
    }

    @Override
    public void onOutputLatencyUpdated(int latencyMs) {
        DeviceController module = (DeviceController) getModule(DeviceController.class);
        if (module != null)
            module.setOutputLatency(latencyMs);
    }

}
