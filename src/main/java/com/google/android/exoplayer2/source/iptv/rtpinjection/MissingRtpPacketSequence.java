package com.google.android.exoplayer2.source.iptv.rtpinjection;

import androidx.annotation.NonNull;

public class MissingRtpPacketSequence {
	@NonNull
	public long cycle;
	@NonNull
	public int sequenceNumber;
	@NonNull
	public int numPacketsMissing;

	/**
	 *
	 * @param cycle total number of sequenceNumber cycle
	 * @param sequenceNumber packet sequence number
	 * @param numPacketsMissing number of missing RTP packets
	 */
	public MissingRtpPacketSequence(long cycle, int sequenceNumber, int numPacketsMissing) {
		super();
		this.cycle = cycle;
		this.sequenceNumber = sequenceNumber;
		this.numPacketsMissing = numPacketsMissing;
	}

	@Override
	public String toString() {
		return "MissingRtpPacketSequence{" +
				"cycle=" + cycle +
				", sequenceNumber=" + sequenceNumber +
				", numPacketsMissing=" + numPacketsMissing +
				'}';
	}
}
