/*
 * Presents a stable BandwidthMeter whose underlying meter can be swapped at runtime through
 * setDelegate. Data sources report to the wrapper, which is its own transfer listener, and each
 * transfer event is forwarded to the current delegate's transfer listener. Bandwidth samples from
 * the delegate arrive through delegateListener and are re-dispatched to the listeners registered
 * on the wrapper. startedDataSources records the sources whose start reached the current delegate,
 * so byte and end events of transfers begun under an earlier delegate are dropped after a swap.
 * setDelegate and the transfer callbacks are synchronized on the wrapper.
 */
package com.branovex.android.player;

import android.os.Handler;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.branovex.utils.Disposable;
import com.branovex.utils.Log;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.EventDispatcher;

import java.util.HashSet;
import java.util.Set;

/**
 * A custom {@link BandwidthMeter} wrapper which re-dispatches the bandwidth meter events of an
 * inner delegate and which implements also a proxy {@link TransferListener} that forwards
 * transfer events to the transfer listener of the delegate bandwidth meter.
 */
public class BandwidthMeterWrapper implements BandwidthMeter, TransferListener {

    /**
     * Listeners registered on the wrapper stay registered across delegate swaps.
     */
    @NonNull
    private final EventDispatcher<BandwidthMeter.EventListener> eventDispatcher;

    /**
     * Holds only sources whose onTransferStart was forwarded to the current delegate; emptied by
     * setDelegate and shrunk by each forwarded onTransferEnd.
     */
    @NonNull
    private final Set<DataSource> startedDataSources;

    /**
     * Handler on which the delegate delivers bandwidth samples to delegateListener.
     */
    private final Handler eventHandler;

    /**
     * Read without the lock in getBitrateEstimate, which copies it to a local before the null
     * check.
     */
    @Nullable
    private BandwidthMeter delegate;

    private boolean logTransferInfo;

    BandwidthMeterWrapper(Handler eventHandler) {
        this.eventHandler = eventHandler;
        this.eventDispatcher = new EventDispatcher<>();
        this.startedDataSources = new HashSet<>();
        this.logTransferInfo = false;
    }

    @Override
    public long getBitrateEstimate() {
        // the bitrate estimate is returned by the inner bandwidth meter
        BandwidthMeter delegate = this.delegate;
        // Returns 0 while no delegate is set.
        return delegate != null ? delegate.getBitrateEstimate() : 0;
    }

    /**
     * Order matters: the old delegate is detached, disposed and reset before the set is cleared
     * and the new one is kept and attached. Passing the current delegate again runs the full cycle
     * on it; passing null leaves an estimate of 0 and drops all transfer events.
     */
    public synchronized void setDelegate(@Nullable BandwidthMeter delegate) {
        if (this.delegate != null) {
            // detach from the previous delegate
            this.delegate.removeEventListener(delegateListener);

            if (this.delegate instanceof Disposable) {
                ((Disposable) this.delegate).dispose();
            }
            if (this.delegate instanceof DefaultBandwidthMeter) {
                ((DefaultBandwidthMeter) this.delegate).reset();
            }
        }

        // clear the started data sources since we have a new BandwidthMeter
        this.startedDataSources.clear();

        // Assigned before attaching, so the new delegate's first sample finds this wrapper already
        // pointing at it.
        this.delegate = delegate;
        if (this.delegate != null) {
            // keep the new delegate
            if (this.delegate instanceof Disposable) {
                ((Disposable) this.delegate).keep();
            }

            this.delegate.addEventListener(eventHandler, delegateListener);
        }
    }

    @Nullable
    public BandwidthMeter getDelegate() {
        return delegate;
    }

    @Override
    public void addEventListener(Handler eventHandler, BandwidthMeter.EventListener eventListener) {
        // Independent of any delegate, so registration can happen before the first setDelegate.
        eventDispatcher.addListener(eventHandler, eventListener);
    }

    @Override
    public void removeEventListener(BandwidthMeter.EventListener eventListener) {
        eventDispatcher.removeListener(eventListener);
    }

    @Nullable
    @Override
    public TransferListener getTransferListener() {
        // Returning itself routes every transfer event through the filtering below rather than
        // straight to the delegate.
        return this;
    }

    @Override
    public synchronized void onTransferInitializing(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo)
                    Log.d("BandwidthMeterWrapper", "onTransferInitializing: src="+source+", dataSpec="+dataSpec+", isNetwork="+isNetwork);
                transferListener.onTransferInitializing(source, dataSpec, isNetwork);
            }
        }
    }

    @Override
    public synchronized void onTransferStart(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        if (delegate != null) {
            TransferListener transferListener = delegate.getTransferListener();
            if (transferListener != null) {
                if (logTransferInfo)
                    Log.d("BandwidthMeterWrapper", "onTransferStart: src="+source+", dataSpec="+dataSpec+", isNetwork="+isNetwork);
                transferListener.onTransferStart(source, dataSpec, isNetwork);
                // Recorded only after forwarding, so if the delegate has no transfer listener the
                // later byte and end events for this source are dropped too.
                startedDataSources.add(source); // needed to dispatch only calls between the start and end events
            }
        }
    }

    @Override
    public synchronized void onBytesTransferred(DataSource source, DataSpec dataSpec, boolean isNetwork, int bytesTransferred) {
        // Only forward data sources whose transfer start was forwarded to the current delegate
        if (startedDataSources.contains(source)) {
            if (delegate != null) {
                TransferListener transferListener = delegate.getTransferListener();
                if (transferListener != null) {
                    if (logTransferInfo)
                        Log.d("BandwidthMeterWrapper", "onBytesTransferred: src="+source+", dataSpec="+dataSpec+", isNetwork="+isNetwork+", bytesTx="+bytesTransferred);
                    transferListener.onBytesTransferred(source, dataSpec, isNetwork, bytesTransferred);
                }
            }
        }
    }

    @Override
    public synchronized void onTransferEnd(DataSource source, DataSpec dataSpec, boolean isNetwork) {
        // Only forward data sources whose transfer start was forwarded to the current delegate
        if (startedDataSources.contains(source)) {
            if (delegate != null) {
                TransferListener transferListener = delegate.getTransferListener();
                if (transferListener != null) {
                    if (logTransferInfo)
                        Log.d("BandwidthMeterWrapper", "onTransferEnd: src="+source+", dataSpec="+dataSpec+", isNetwork="+isNetwork);
                    transferListener.onTransferEnd(source, dataSpec, isNetwork);
                    // Removing the source means a repeated end or a late byte event for it is
                    // ignored until its next start.
                    startedDataSources.remove(source); // clear the removed data source which is completed
                }
            }
        }
    }

    /**
     * Wraps each sample in an Event that EventDispatcher delivers to every registered listener on
     * that listener's own handler.
     */
    private final EventListener delegateListener = new EventListener() {
        @Override
        public void onBandwidthSample(final int elapsedMs, final long bytes, final long bitrateEstimate) {
            eventDispatcher.dispatch(new EventDispatcher.Event<BandwidthMeter.EventListener>() {
                @Override
                public void sendTo(EventListener listener) {
                    listener.onBandwidthSample(elapsedMs, bytes, bitrateEstimate);
                }
            });
        }
    };

    /**
     * Controls only the debug logging in the transfer callbacks; forwarding is unaffected.
     */
    public void logTransferInfo(boolean value) {
        logTransferInfo = value;
    }
}
