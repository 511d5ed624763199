/*
 * Forwards RTP reception and injection events to one RtpPacketAnalyticsDispatcher, which is built
 * from a Handler and a listener. Callers normally reach it through getInstance, a lazily created
 * shared instance. Each dispatch method optionally logs in debug builds and then forwards the
 * event. It does nothing until addRtpPacketAnalyticsListener has set the dispatcher, so events
 * raised before registration are dropped.
 */
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import android.net.Uri;
import android.os.Handler;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.util.Log;

public class RtpPacketAnalyticsController {

	private final String TAG = "RtpPacketAnalyticsController";

	/**
	 * Null until a listener is added, which is why every dispatch method checks it first.
	 */
	@NonNull
	private RtpPacketAnalyticsDispatcher dispatcher;

	/**
	 * Public, so instances separate from the shared one can also be created, each with its own
	 * dispatcher.
	 */
	public RtpPacketAnalyticsController() {
	}

	/**
	 * Builds a new dispatcher each time, replacing the earlier one, so only the latest handler and
	 * listener pair receives events.
	 */
	public void addRtpPacketAnalyticsListener(Handler eventHandler, RtpPacketAnalyticsListener eventListener) {
		dispatcher = new RtpPacketAnalyticsDispatcher(eventHandler, eventListener);
	}

	public static RtpPacketAnalyticsController getInstance() {
		return RtpPacketInjectionControllerHolder.INSTANCE;
	}

	public void dispatchTransferStart(Uri uri) {
		// In debug builds the uri is dereferenced for the log, so it must be non-null there.
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchTransferStart(" + uri.toString() + ")");
		if (null != dispatcher) dispatcher.onTransferStart(uri);
	}

	public void dispatchTransferReceived(RtpPacket rtpPacket) {
		if (null != dispatcher) dispatcher.onTransferReceived(rtpPacket);
	}

	public void dispatchTransferClose() {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchTransferClose()");
		if (null != dispatcher) dispatcher.onTransferClose();
	}

	public void dispatchRtpPacketProcessFailure(@NonNull RtpPacketProcessFailureType failureType) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchRtpPacketProcessFailure(" + failureType + ")");
		if (null != dispatcher) dispatcher.onRtpPacketProcessFailure(failureType);
	}

	public void dispatchPreTreatmentMissingRtpPackets(@NonNull MissingRtpPacketSequence missingPacketSequence) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchPreTreatmentMissingRtpPackets(" + missingPacketSequence.toString() + ")");
		if (null != dispatcher) dispatcher.onPreTreatmentMissingRtpPackets(missingPacketSequence);
	}

	public void dispatchNoPacketReceivedSince(RtpPacket lastRtpPacket, long lastRtpPacketReceivedTimeMillis) {
		// The log subtracts the timestamp from System.currentTimeMillis, so it expects a
		// wall-clock value; the dispatcher receives the raw timestamp.
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchNoPacketReceivedSince(" + "lastPacket = " + lastRtpPacket + ", lastPacketReceivalMillis = " + (System.currentTimeMillis() - lastRtpPacketReceivedTimeMillis));
		if (null != dispatcher) dispatcher.onNoPacketReceivedSince(lastRtpPacket, lastRtpPacketReceivedTimeMillis);
	}

	public void dispatchInjectRtpPacket(RtpPacket rtpPacket) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchInjectRtpPacket(" + rtpPacket + ")");
		if (null != dispatcher) dispatcher.onInjectRtpPacket(rtpPacket);
	}

	public void dispatchRtpPacketRecoveryError(long cycle, int sequenceNumber, @NonNull String errorMessage, @NonNull Object error) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchRtpPacketRecoveryError(" + "cycle = " + cycle + ", seqNumber = " + sequenceNumber + ", errorMsg = " + errorMessage + ", errorObject = " + error + ")");
		if (null != dispatcher) dispatcher.onRtpPacketRecoveryError(cycle, sequenceNumber, errorMessage, error);
	}

	public void dispatchUnusedInjectedRtpPacket(RtpPacket rtpPacket) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchUnusedInjectedRtpPacket(" + rtpPacket + ")");
		if (null != dispatcher) dispatcher.onUnusedInjectedRtpPacket(rtpPacket);
	}

	public void dispatchPacketConsiderateAsBefore(RtpPacket rtpPacket) {
		if (DebugConfig.DEBUG) Log.d(TAG, "dispatchPacketConsiderateAsBefore(" + rtpPacket + ")");
		if (null != dispatcher) dispatcher.onPacketConsiderateAsBefore(rtpPacket);
	}

	/**
	 * Overload for a single missing packet, identified by its sequence number and cycle.
	 */
	public void dispatchPostTreatmentMissingRtpPacket(int missingPacketSeq, long missingPacketCycle) {
		if (DebugConfig.DEBUG)
			Log.d(TAG, "dispatchPostTreatmentMissingRtpPacket" + "(" + "missingPacketSeq = " + missingPacketSeq + ", missingPacketCycle = " + missingPacketCycle);
		if (null != dispatcher)
			dispatcher.onPostTreatmentMissingRtpPacket(missingPacketSeq, missingPacketCycle);
	}

	/**
	 * Overload for a missing range, with both ends given as a sequence number plus cycle so the
	 * range can span a wrap.
	 */
	public void dispatchPostTreatmentMissingRtpPacket(int fromRtpPacketSeqNumber, long fromCycle, int toRtpPacketSeqNumber, long toCycle) {
		if (DebugConfig.DEBUG)
			Log.d(TAG, "dispatchPostTreatmentMissingRtpPacket" + "(" + "fromPacketSeq = " + fromRtpPacketSeqNumber + ", fromPacketCycle = " + fromCycle + ", toPacketSeq = " + toRtpPacketSeqNumber + ", toPacketCycle = " + toCycle);
		if (null != dispatcher)
			dispatcher.onPostTreatmentMissingRtpPacket(fromRtpPacketSeqNumber, fromCycle, toRtpPacketSeqNumber, toCycle);
	}

	/**
	 * The JVM initializes INSTANCE on first access to this holder, which is the first getInstance
	 * call.
	 */
	private static final class RtpPacketInjectionControllerHolder {
		private static final RtpPacketAnalyticsController INSTANCE = new RtpPacketAnalyticsController();
	}
}
