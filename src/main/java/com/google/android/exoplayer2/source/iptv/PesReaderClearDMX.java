/*
 * Chooses a track type, MIME type and stock elementary stream reader from the transport stream
 * type given to the constructor, then passes all PES payload to a PesReader that wraps that
 * reader. The PesReader is only built in init, so init must run before consume. ECM bytes and CA
 * private data handed in are cached, and setEcmData also derives a decrypt mode from two bits of
 * the ECM. H.264 and H.265 readers get closed caption formats parsed from the stream's descriptor
 * bytes, and seek does nothing here.
 */
package com.google.android.exoplayer2.source.iptv;

import android.media.MediaCas;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ParserException;
import com.google.android.exoplayer2.cas.WvCasSession;
import com.google.android.exoplayer2.cas.WvCasSessionManager;
import com.google.android.exoplayer2.extractor.ExtractorOutput;
import com.google.android.exoplayer2.extractor.TrackOutput;
import com.google.android.exoplayer2.extractor.ts.Ac3Reader;
import com.google.android.exoplayer2.extractor.ts.Ac4Reader;
import com.google.android.exoplayer2.extractor.ts.AdtsReader;
import com.google.android.exoplayer2.extractor.ts.DtsReader;
import com.google.android.exoplayer2.extractor.ts.ElementaryStreamReader;
import com.google.android.exoplayer2.extractor.ts.H262Reader;
import com.google.android.exoplayer2.extractor.ts.H264Reader;
import com.google.android.exoplayer2.extractor.ts.H265Reader;
import com.google.android.exoplayer2.extractor.ts.LatmReader;
import com.google.android.exoplayer2.extractor.ts.MpegAudioReader;
import com.google.android.exoplayer2.extractor.ts.PesReader;
import com.google.android.exoplayer2.extractor.ts.SeiReader;
import com.google.android.exoplayer2.extractor.ts.TsExtractor;
import com.google.android.exoplayer2.extractor.ts.TsPayloadReader;
import com.google.android.exoplayer2.text.cea.Cea708InitializationData;
import com.google.android.exoplayer2.util.Log;
import com.google.android.exoplayer2.util.MimeTypes;
import com.google.android.exoplayer2.util.ParsableBitArray;
import com.google.android.exoplayer2.util.ParsableByteArray;
import com.google.android.exoplayer2.util.TimestampAdjuster;

import java.util.ArrayList;
import java.util.List;

/** Parses a continuous pes byte stream and extracts individual samples. */
    public final class PesReaderClearDMX extends PesReaderScramble {

    private static final String TAG = "PesReaderClearDMX";

    /**
     * Descriptors carrying this tag are the only ones getClosedCaptionFormats reads caption
     * services from; every other descriptor is skipped by its length.
     */
    private static final int DESCRIPTOR_TAG_CAPTION_SERVICE = 0x86;

    /**
     * Parse states; setState switches between them and restarts the byte count for the new state.
     */
    private static final int STATE_FINDING_HEADER = 0;
    private static final int STATE_READING_HEADER = 1;
    private static final int STATE_READING_HEADER_EXTENSION = 2;
    private static final int STATE_READING_BODY = 3;

    private static final int HEADER_SIZE = 9;

    private static final int PES_SCRATCH_SIZE = 10;
    private static final int MAX_HEADER_EXTENSION_SIZE = 10;
    private static final int AML_DATA_BLOCK_SIZE = 1024 * 10;
    /**
     * Size in bytes of one MPEG transport stream packet.
     */
    private static final int DVB_PACKET_SIZE = 188;

    //parsing info
    private int pid = -1;

    private int streamType = -1;
    private TimestampAdjuster timestampAdjuster;
    private ExtractorOutput extractorOutput;
    private TsPayloadReader.TrackIdGenerator idGenerator;
    private TsPayloadReader.EsInfo esInfo;
    private WvCasSessionManager casSessionManager;
    private WvCasSession casSession;
    private MediaCas.Session mediaCasSession;
    private byte[] ecmData;
    private byte ecmDecryptMode;
    private byte[] caPrivateData;
    private List<Format> closedCaptionFormats;
    private TrackOutput output;
    private String formatId;
    private long fakePesTimeUs;
    private long timeAtInit;

    private int trackType;
    private String trackMimeType;

    private ElementaryStreamReader esReader = null;
    private PesReader pesReader = null;
    private final ParsableBitArray pesScratch;

    // States and scratch variables
    private int state;
    private int bytesRead;
    private boolean createdTrack;

    /**
     * Every field the switch does not set stays at its default; esInfo must be non-null for H.264
     * and H.265 types, whose caption formats are read from its descriptor bytes.
     */
    public PesReaderClearDMX(int type, TsPayloadReader.EsInfo info, WvCasSessionManager sessionManager) {
        this.streamType = type;
        this.esInfo = info;
        this.casSessionManager = sessionManager;
        pid = -1;
        esReader = null;
        pesScratch = new ParsableBitArray(new byte[PES_SCRATCH_SIZE]);
        state = STATE_FINDING_HEADER;

        // MPA and MPA_LSF share MpegAudioReader, and AC3 and E-AC3 share Ac3Reader, differing only
        // in the MIME type reported. An unmatched type leaves esReader null and reports
        // TRACK_TYPE_UNKNOWN with an empty MIME type.
        switch (streamType) {
            case TsExtractor.TS_STREAM_TYPE_MPA:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_MPEG;
                esReader = new MpegAudioReader();
                break;
            case TsExtractor.TS_STREAM_TYPE_MPA_LSF:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_MPEG;
                esReader = new MpegAudioReader();
                break;
            case TsExtractor.TS_STREAM_TYPE_DTS:
            case TsExtractor.TS_STREAM_TYPE_HDMV_DTS:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_DTS;
                // The language passed to the reader is fixed, not taken from the stream
                // descriptors.
                esReader = new DtsReader("en");
                break;
            case TsExtractor.TS_STREAM_TYPE_AAC_ADTS:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_AAC;
                Log.d(TAG, "Creating ADTS Reader ");
                // False tells the reader not to expose ID3 data as a separate track.
                esReader = new AdtsReader(false);
                break;
            case TsExtractor.TS_STREAM_TYPE_AAC_LATM:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_AAC;
                esReader = new LatmReader("en");
                break;
            case TsExtractor.TS_STREAM_TYPE_AC3:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_AC3;
                esReader = new Ac3Reader();
                break;
            case TsExtractor.TS_STREAM_TYPE_E_AC3:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_E_AC3;
                esReader = new Ac3Reader();
                break;
            case TsExtractor.TS_STREAM_TYPE_AC4:
                trackType = C.TRACK_TYPE_AUDIO;
                trackMimeType = MimeTypes.AUDIO_AC4;
                esReader = new Ac4Reader();
                break;
            case TsExtractor.TS_STREAM_TYPE_H262:
                trackType = C.TRACK_TYPE_VIDEO;
                trackMimeType = MimeTypes.VIDEO_MPEG2;
                esReader = new H262Reader();
                break;
            case TsExtractor.TS_STREAM_TYPE_H264:
                trackType = C.TRACK_TYPE_VIDEO;
                trackMimeType = MimeTypes.VIDEO_H264;
                // The flags allow non-IDR keyframes and turn off access unit detection; caption
                // samples found in SEI messages are written with the formats parsed from the
                // descriptors.
                esReader =
                        new H264Reader(
                                new SeiReader(getClosedCaptionFormats(esInfo)),
                                true,
                                false
                        );
                break;
            case TsExtractor.TS_STREAM_TYPE_H265:
                trackType = C.TRACK_TYPE_VIDEO;
                trackMimeType = MimeTypes.VIDEO_H265;
                esReader =
                        new H265Reader(
                                new SeiReader(getClosedCaptionFormats(esInfo))
                        );
                break;
            default:
                trackType = C.TRACK_TYPE_UNKNOWN;
                trackMimeType = "";
                break;
        }

        Log.d(TAG, "PesReaderClearDMX created. trackType:" + trackType + " mimeType: " + trackMimeType);
    }

    @Override
    public int getTrackType() {
        return trackType;
    }

    /**
     * Must be called before consume, because pesReader does not exist until here.
     */
    @Override
    public void init(
            TimestampAdjuster timestampAdjuster,
            ExtractorOutput extractorOutput,
            TsPayloadReader.TrackIdGenerator idGenerator)
    {
        this.timestampAdjuster = timestampAdjuster;
        this.extractorOutput = extractorOutput;
        this.idGenerator = idGenerator;
        // The wrapped PesReader is initialised with the same adjuster, output and id generator, so
        // it creates the track and timestamps samples itself.
        this.pesReader = new PesReader(esReader);
        this.pesReader.init(timestampAdjuster, extractorOutput, idGenerator);
    }

    @Override
    public void seek() {
    }

    @Override
    public void consume(ParsableByteArray data, int flags)
            throws ParserException
    {
        // Data and flags pass through unchanged; any PES header parsing and sample output happen
        // in the wrapped PesReader.
        this.pesReader.consume(data,flags);
    }

    @Override
    public void setEcmData(byte[] ecmData)
    {
        // The array is kept by reference, not copied.
        this.ecmData = ecmData; //cache data

        // Two bits after the skipped header fields select the decrypt mode.
        ParsableBitArray bitArray = new ParsableBitArray();
        bitArray.reset(ecmData);
        // These 29 bits are read or skipped only to move the cursor; their values are discarded.
        bitArray.readBits(16);
        bitArray.skipBits(8);
        bitArray.readBits(5);
        byte tmp = (byte) bitArray.readBits(2);
        // Two bit values set a mode: 0 gives mode 2 and 1 gives mode 1, so bits 01 yield mode 1.
        // Values 2 and 3 keep the earlier mode, which is 0 if no ECM has set it yet.
        if(tmp == 0) {
            this.ecmDecryptMode = 2;
        }
        else
        if(tmp == 1) {
            this.ecmDecryptMode = 1;
        }
    }

    @Override
    public void setCaPrivateData(byte[] caPrivateData) {
        this.caPrivateData = caPrivateData;
    }

    private void setState(int state) {
        // Counting restarts from zero so each state measures only its own bytes.
        this.state = state;
        bytesRead = 0;
    }

    /**
     * Builds closed caption formats from the caption service descriptors of the stream.
     *
     * @param info The elementary stream info holding the descriptors.
     */
    private List<Format> getClosedCaptionFormats(TsPayloadReader.EsInfo info) {
        // Descriptors are read as tag, length, body in sequence; empty descriptor bytes yield an
        // empty list.
        ParsableByteArray data = new ParsableByteArray(info.descriptorBytes);
        List<Format> closedCaptionFormats = new ArrayList<>();
        while (data.bytesLeft() > 0) {
            int descriptorTag = data.readUnsignedByte();
            int descriptorLength = data.readUnsignedByte();
            // Saved before the body is read so the next descriptor is reached however many bytes
            // the caption parsing consumes.
            int positionOfNextDescriptor = data.getPosition() + descriptorLength;
            if (descriptorTag == DESCRIPTOR_TAG_CAPTION_SERVICE) {
                // The low five bits of the first body byte give the number of caption services
                // that follow.
                int numberOfServices = data.readUnsignedByte() & 0x1F;
                for (int i = 0; i < numberOfServices; i++) {
                    // Each service entry is six bytes: three language characters, a flags byte, an
                    // easy reader byte and one skipped byte.
                    String language = data.readString(3);
                    int channelNumberAndFlags = data.readUnsignedByte();
                    boolean digitalCc = (channelNumberAndFlags & 0x80) != 0;
                    String mimeType;
                    int accessibilityChannel;
                    if (digitalCc) {
                        // For a flags byte of 0x85 the top bit marks CEA-708 and the low six bits
                        // give service 5; with the top bit clear the format is CEA-608 on channel
                        // 1.
                        accessibilityChannel = channelNumberAndFlags & 0x3F;
                        mimeType = MimeTypes.APPLICATION_CEA708;
                    } else {
                        accessibilityChannel = 1;
                        mimeType = MimeTypes.APPLICATION_CEA608;
                    }
                    byte easyReaderByte = (byte) data.readUnsignedByte();
                    data.skipBytes(1);
                    List<byte[]> initializationData = null;
                    if (digitalCc) {
                        // The easy reader bit only matters for CEA-708, the only case that builds
                        // initialization data.
                        boolean easyReader = (easyReaderByte & 0x40) != 0;
                        initializationData = Cea708InitializationData.buildData(easyReader);
                    }
                    closedCaptionFormats.add(
                            Format.createTextSampleFormat(
                                    null,
                                    mimeType,
                                    null,
                                    Format.NO_VALUE,
                                    0,
                                    language,
                                    accessibilityChannel,
                            /* drmInitData= */ null,
                                    Format.OFFSET_SAMPLE_RELATIVE,
                                    initializationData));
                }
            }
            // Jumps to the next descriptor even for tags that were not parsed.
            data.setPosition(positionOfNextDescriptor);
        }
        return closedCaptionFormats;
    }

}
