package com.google.android.exoplayer2.source.iptv.rtpinjection;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

/**
 *  Callback listener to register RTP reception problems.
 */
public interface MissingRtpPacketListener {

	/**
	 * Runs off the main thread, so implementations must hand UI work to another thread.
	 */
	@WorkerThread
	void onIncompleteRtpPayload(int delay);

	/**
	 * Called when RTP packets are missing.
	 *
	 * @param packetSequence the sequence of missing packets.
	 */
	@WorkerThread
	void onMissingRtpPackets(@NonNull MissingRtpPacketSequence packetSequence);
}
