/*
 * Encodes and decodes the Widevine CENC header protocol buffer with protobuf-nano.
 * WidevineCencHeader keeps five fields in public members. parseFrom hands raw PSSH bytes to
 * MessageNano.mergeFrom, which calls the mergeFrom override to walk the wire tags. Serialization
 * goes through writeTo, with computeSerializedSize giving the matching byte count. The outer class
 * only groups the message.
 */
package com.branovex.android.drm;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

/**
 * The Widevine PSSH data (the "WidevineCencHeader" protocol buffer) in protobuf-nano form, with
 * the fields the player reads and writes.
 */
public final class WidevineHeader {

    /**
     * Private, so the holder class is never instantiated.
     */
    private WidevineHeader() {
    }

    public static final class WidevineCencHeader extends MessageNano {

        /**
         * 0 unencrypted, 1 AES-CTR.
         */
        public int algorithm;
        public byte[][] keyId;
        public String provider;
        public byte[] contentId;
        public String policy;

        /**
         * The defaults match protobuf's (zero, empty arrays, empty strings), which writeTo then
         * leaves out. A cachedSize of -1 tells MessageNano that the size has not been computed
         * yet.
         */
        public WidevineCencHeader() {
            algorithm = 0;
            keyId = WireFormatNano.EMPTY_BYTES_ARRAY;
            provider = "";
            contentId = WireFormatNano.EMPTY_BYTES;
            policy = "";
            cachedSize = -1;
        }

        /**
         * Throws InvalidProtocolBufferNanoException for malformed input; fields absent from data
         * keep the constructor defaults.
         */
        public static WidevineCencHeader parseFrom(byte[] data) throws InvalidProtocolBufferNanoException {
            return MessageNano.mergeFrom(new WidevineCencHeader(), data);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // Fields equal to their default are skipped, so a header holding a single key id
            // encodes as just one field 2 entry.
            if (algorithm != 0) {
                output.writeInt32(1, algorithm);
            }
            if (keyId != null) {
                // Each non-null key id becomes its own field 2 entry, and null entries are
                // dropped.
                for (byte[] id : keyId) {
                    if (id != null) {
                        output.writeBytes(2, id);
                    }
                }
            }
            if (provider != null && !provider.isEmpty()) {
                output.writeString(3, provider);
            }
            if (contentId != null && contentId.length > 0) {
                output.writeBytes(4, contentId);
            }
            if (policy != null && !policy.isEmpty()) {
                output.writeString(6, policy);
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            // Must mirror writeTo field by field, because MessageNano sizes the output buffer from
            // this value and a mismatch breaks serialization.
            int size = super.computeSerializedSize();
            if (algorithm != 0) {
                size += CodedOutputByteBufferNano.computeInt32Size(1, algorithm);
            }
            if (keyId != null) {
                for (byte[] id : keyId) {
                    if (id != null) {
                        size += CodedOutputByteBufferNano.computeBytesSize(2, id);
                    }
                }
            }
            if (provider != null && !provider.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(3, provider);
            }
            if (contentId != null && contentId.length > 0) {
                size += CodedOutputByteBufferNano.computeBytesSize(4, contentId);
            }
            if (policy != null && !policy.isEmpty()) {
                size += CodedOutputByteBufferNano.computeStringSize(6, policy);
            }
            return size;
        }

        @Override
        public WidevineCencHeader mergeFrom(CodedInputByteBufferNano input) throws IOException {
            while (true) {
                // A tag is (field number << 3) | wire type. 8 is field 1 as a varint, and 18, 26,
                // 34 and 50 are fields 2, 3, 4 and 6 as length-delimited data; 0 marks the end of
                // the input.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    case 8:
                        algorithm = input.readInt32();
                        break;
                    case 18: {
                        // Repeated field: append to the ids read so far.
                        int count = WireFormatNano.getRepeatedFieldArrayLength(input, 18);
                        // getRepeatedFieldArrayLength counts the consecutive field 2 entries ahead
                        // without consuming them. For example, with one id already read and two
                        // more in a row, count is 2 and newArray gets 3 slots.
                        int i = keyId == null ? 0 : keyId.length;
                        byte[][] newArray = new byte[i + count][];
                        if (i != 0) {
                            System.arraycopy(keyId, 0, newArray, 0, i);
                        }
                        // Every id but the last is followed by its repeated tag, which readTag
                        // consumes. The last id is read after the loop, so the next tag is left
                        // for the outer switch.
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            input.readTag();
                        }
                        newArray[i] = input.readBytes();
                        keyId = newArray;
                        break;
                    }
                    case 26:
                        provider = input.readString();
                        break;
                    case 34:
                        contentId = input.readBytes();
                        break;
                    case 50:
                        policy = input.readString();
                        break;
                    default:
                        // Unknown fields are skipped; parseUnknownField returns false on an
                        // end-group tag, which ends this message.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                }
            }
        }
    }
}
