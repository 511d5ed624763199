/*
 * Parses one RTP datagram and keeps its media payload for later ordering by sequence number and
 * cycle. RtpPacketBuilder.processPayload reads the fixed 12-byte header, the CSRC list, an
 * optional header extension and trailing padding. It computes the front and back offsets that
 * bound the payload and copies the bytes between them. On any length or version failure it reports
 * to the analytics dispatcher and controller, leaves an empty payload, and returns the builder so
 * the chain continues. build must follow processPayload; it pairs the parsed sequence number and
 * payload with a cycle the caller supplies.
 */
package com.google.android.exoplayer2.source.iptv.rtpinjection;

import android.net.Uri;

import androidx.annotation.NonNull;

import com.google.android.exoplayer2.analytics.IptvAnalyticsListener;

/**
 * RTP packet model
 */
public class RtpPacket {

	/**
	 * Empty when the builder rejected the datagram, otherwise the bytes between the
	 * header/extension and the padding.
	 */
	@NonNull
	byte[] payLoad;
	/**
	 * Supplied by the caller of build; nothing in the datagram sets it.
	 */
	@NonNull
	long cycle;
	@NonNull
	int sequenceNumber;

	/**
	 * Takes the builder's payload array by reference, so both point to the same bytes.
	 */
	public RtpPacket(RtpPacketBuilder rtpPacketBuilder, long cycle) {
		this.cycle = cycle;
		this.sequenceNumber = rtpPacketBuilder.sequenceNumber;
		this.payLoad = rtpPacketBuilder.rtpPayLoad;
	}

	public byte[] getPayLoad() {
		return payLoad;
	}

	public void setPayLoad(byte[] payLoad) {
		this.payLoad = payLoad;
	}

	public int getPayLoadLength() {
		return payLoad.length;
	}

	public int getSeq() {
		return sequenceNumber;
	}

	public long getCycle() {
		return cycle;
	}

	@Override
	public String toString() {
		return "RtpPacket{" +
				"cycle=" + cycle +
				", sequenceNumber=" + sequenceNumber +
				", payLoad=" + payLoad.length +
				'}';
	}

	public static class RtpPacketBuilder {
		private String TAG = "RtpPacketBuilder";

		/**
		 * Sizes in bytes: the fixed header is 12, each CSRC entry is 4, and the extension header
		 * is 4.
		 */
		private static final int RTP_VERSION = 2;
		private static final int RTP_XTHDR_SIZE = 4;
		private static final int CSRC_SIZE = 4;
		private static final int RTP_HDR_SIZE = 12;
		/**
		 * At least this many bytes must follow the CSRC list to read the extension length.
		 */
		private static final int RTP_MIN_SIZE = 4;
		private static final int RTP_MAX_HDR_SIZE = 76;
		private static final int RTP_MPA_TYPE = 14;
		private static final int RTP_MPV_TYPE = 32;
		private static final int RTP_PAYLOAD_MAX = 127;

		private RtpPacketAnalyticsController rtpPacketAnalyticsController;
		private IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher;
		/**
		 * Each builder reports with the uri given to its own constructor.
		 */
		private Uri uri;

		private int version = -1;  // 2 bits
		private boolean padding;
		private int padLen = 0;
		private boolean extension;

		private int csrcCount;     // 4 bits
		private long[] csrc;       // array of 32-bit items
		private int csrcLen = 0;

		private int headLen = 0;

		private boolean marker;

		private int extLen = 0;
		private byte[] hdrExtension;

		/**
		 * Offset of the first payload byte, grown by the header, CSRCs, the payload-type skip and
		 * the extension.
		 */
		private int frontSkip = 0;

		/**
		 * Count of trailing padding bytes excluded from the payload.
		 */
		private int backSkip = 0;
		private int sequenceNumber;
		private long timestamp;
		private long ssrc;
		private byte[] rtpPayLoad;
		private int payloadLen = 0;

		public RtpPacketBuilder(IptvAnalyticsListener.EventDispatcher ipTvAnalyticsEventDispatcher, RtpPacketAnalyticsController rtpPacketAnalyticsController, Uri url) {
			this.padLen = 0;
			this.headLen = 0;
			this.csrcLen = 0;
			this.extLen = 0;
			this.frontSkip = 0;
			this.backSkip = 0;
			this.version = 0;
			this.csrcCount = 0;
			// -1 marks a sequence number not yet parsed; failures before the sequence step leave
			// it there.
			this.sequenceNumber = -1;
			this.padding = false;
			this.extension = false;
			this.marker = false;
			this.ssrc = 0L;
			this.timestamp = 0L;
			this.payloadLen = 0;
			this.ipTvAnalyticsEventDispatcher = ipTvAnalyticsEventDispatcher;
			this.rtpPacketAnalyticsController = rtpPacketAnalyticsController;
			this.uri = url;
		}

		public RtpPacketBuilder processPayload(byte[] payload, int payLoadLength){
			// 0                   1                   2                   3
			// 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1 2 3 4 5 6 7 8 9 0 1
			//+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
			//|V=2|P|X|  CC   |M|     PT      |       sequence number         |
			//+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
			//|                           timestamp                           |
			//+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+
			//|           synchronization source (SSRC) identifier            |
			//+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+=+
			//|            contributing source (CSRC) identifiers             |
			//|                             ....                              |
			//+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+-+

			if (payLoadLength < RTP_HDR_SIZE || payLoadLength > payload.length) {
				// Also rejects a declared length larger than the array, so later indexing stays
				// within the array.
				reportCorruptedRTPDatagram("RTP_packetLength too short");
				rtpPacketAnalyticsController.dispatchRtpPacketProcessFailure(RtpPacketProcessFailureType.PACKET_LENGTH_TOO_SHORT);
				rtpPayLoad = new byte[0];
				return this;
			}

			// The top two bits of byte 0 hold the version; for example 0x80 gives (0x80 & 0xC0) >>
			// 6 = 2.
			version = (payload[0] & 0xC0) >> 6;
			if (RTP_VERSION != version) {
				reportCorruptedRTPDatagram("RTP_Version Unknown");
				rtpPacketAnalyticsController.dispatchRtpPacketProcessFailure(RtpPacketProcessFailureType.BAD_RTP_VERSION);
				if (DebugConfig.DEBUG) {
					final String message = "RTP_Version Unknown " + version;
				}
				rtpPayLoad = new byte[0];
				return this;
			}

			// padding
			padding = ((payload[0] & 0x20) >> 5 == 1);
			// eXtension
			extension = ((payload[0] & 0x10) >> 4 == 1);
			// number of CSRCs
			csrcCount = payload[0] & 0x0F;
			// For example, CC = 3 gives csrcLen 12 and headLen 24.
			csrcLen = csrcCount * CSRC_SIZE;
			headLen += RTP_HDR_SIZE + csrcLen;

			// marker
			marker = ((payload[1] & 0x80) >> 7 == 1);
			// payload type
			final int payloadType = payload[1] & 0x7F;

			// For payload types 14 and 32, another 4 bytes are skipped before the payload.
			if(RTP_MPA_TYPE == payloadType || RTP_MPV_TYPE == payloadType)
				headLen += RTP_XTHDR_SIZE;

			frontSkip += headLen;      // beginning of payload

			if (padding) {                // padding
				// The last byte of the datagram gives the padding count; a last byte of 4 excludes
				// the final 4 bytes.
				backSkip += padLen = payload[payLoadLength - 1] & 0xFF;
			}

			// Catches headers plus padding that exceed the datagram before any copy.
			if (payLoadLength < frontSkip + backSkip) {
				final boolean doBreak = DebugConfig.DEBUG;
				reportCorruptedRTPDatagram("RTP_packetLength too short");
				rtpPacketAnalyticsController.dispatchRtpPacketProcessFailure(RtpPacketProcessFailureType.PACKET_LENGTH_TOO_SHORT);
				rtpPayLoad = new byte[0];
				return this;
			}

			if (extension) {         // eXtension
				// The extension length sits in bytes 2 and 3 after the CSRC list, so those 4 bytes
				// must exist.
				if (payLoadLength < csrcLen + RTP_HDR_SIZE + RTP_MIN_SIZE) {
					reportCorruptedRTPDatagram("RTP_packetLength with extension too short");
					rtpPacketAnalyticsController.dispatchRtpPacketProcessFailure(RtpPacketProcessFailureType.PACKET_LENGTH_WITH_EXTENSION_TOO_SHORT);
					final boolean doBreak = DebugConfig.DEBUG;
					rtpPayLoad = new byte[0];
					return this;
				}
				// extension length in bytes, including the extension header
				extLen = ((((payload[csrcLen + RTP_HDR_SIZE + 2] & 0xFF) << 8) | (payload[csrcLen + RTP_HDR_SIZE + 3] & 0xFF)) << 2) + RTP_XTHDR_SIZE;
				// The length field counts 32-bit words excluding the extension header, so for
				// example 2 becomes 2 * 4 + 4 = 12 bytes skipped.
				frontSkip += extLen;  // beginning of payload
				if (payLoadLength < frontSkip + backSkip) {
					reportCorruptedRTPDatagram("RTP_packetLength with extension too short");
					rtpPacketAnalyticsController.dispatchRtpPacketProcessFailure(RtpPacketProcessFailureType.PACKET_LENGTH_WITH_EXTENSION_TOO_SHORT);
					rtpPayLoad = new byte[0];
					return this;
				}
			}

			// original sequence number
			sequenceNumber = (payload[2] & 0xFF) << 8 | (payload[3] & 0xFF);

			// timestamp
			timestamp = ((payload[4] & 0xFFL) << 24 | (payload[5] & 0xFFL) << 16 |
					(payload[6] & 0xFFL) << 8 | (payload[7] & 0xFFL));

			// synchronization source (SSRC) identifier
			ssrc = ((payload[8] & 0xFFL) << 24 | (payload[9] & 0xFFL) << 16 |
					(payload[10] & 0xFFL) << 8 | (payload[11] & 0xFFL));

			// contributing source (CSRC) identifiers
			if (csrcCount > 0) {
				// CSRC entries start right after the fixed 12 bytes and are read big-endian, 4
				// bytes each.
				csrc = new long[csrcCount];
				int csrcOffset = RTP_HDR_SIZE;
				for (int i = 0; i < csrcCount; ++i) {
					csrc[i] = ((payload[csrcOffset] & 0xFF) << 24 | (payload[csrcOffset + 1] & 0xFF) << 16 |
							(payload[csrcOffset + 2] & 0xFF) << 8 | (payload[csrcOffset + 3] & 0xFF));
					csrcOffset += CSRC_SIZE;
				}
			} else {
				csrc = new long[0];
			}

			// Extension Header
			hdrExtension = new byte[extLen];
			// The copy includes the 4-byte extension header; with no extension the array stays
			// empty.
			if (extension) {
				System.arraycopy(payload, csrcLen + RTP_HDR_SIZE, hdrExtension, 0, extLen);
			}

			// RTP PayLoad
			payloadLen = payLoadLength - frontSkip - backSkip;
			// Copy the RTP payload
			rtpPayLoad = new byte[payloadLen];
			// Example: a 1328-byte datagram with no CSRCs, extension or padding and payload type
			// 33 yields 1316 bytes starting at offset 12.
			System.arraycopy(payload, frontSkip, rtpPayLoad, 0, payloadLen);

			return this;
		}

		/**
		 * The Long argument is unboxed for the constructor, so a null cycle throws
		 * NullPointerException.
		 */
		public RtpPacket build(Long cycle){
			return new RtpPacket(this, cycle);
		}

		/**
		 * Reports with this builder's uri and does nothing when no dispatcher was given.
		 */
		private void reportCorruptedRTPDatagram(String msg) {
			if (ipTvAnalyticsEventDispatcher != null) {
				ipTvAnalyticsEventDispatcher.onCorruptedRtpPacket(msg, uri);
			}
		}

		/**
		 * Returns -1 until processPayload has read a header far enough to reach the sequence
		 * number.
		 */
		public int getSequenceNumber() {
			if (this.sequenceNumber < 0){
				final boolean doBreak = DebugConfig.DEBUG;
			}
			return sequenceNumber;
		}
	}

}
