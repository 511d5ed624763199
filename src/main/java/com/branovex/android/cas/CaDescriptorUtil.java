/*
 * Builds and parses a small protobuf-nano message of a provider string, a content ID string and a
 * repeated list of byte arrays, which become the provisioning bytes. computeProvisionBytes hands
 * the message to MessageNano.toByteArray, which sizes the buffer with computeSerializedSize and
 * then fills it through writeTo, so both must agree on field numbers and which values are skipped.
 * parseFrom starts from a cleared instance and fills it through mergeFrom. Empty strings and null
 * key entries are never written, so they read back as the cleared defaults or are absent.
 */
package com.branovex.android.cas;

import com.google.protobuf.nano.CodedInputByteBufferNano;
import com.google.protobuf.nano.CodedOutputByteBufferNano;
import com.google.protobuf.nano.InternalNano;
import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.google.protobuf.nano.WireFormatNano;

import java.io.IOException;

public interface CaDescriptorUtil {

    /**
     * Provision composer will compose the provision bytes.
     */
    final class ProvisionBytesComposer extends MessageNano {

        /**
         * Volatile so that a thread which sees the array assigned in the double-checked block also
         * sees it fully built.
         */
        private static volatile ProvisionBytesComposer[] _emptyArray;

        /**
         * Empty array of {@link ProvisionBytesComposer}.
         */
        public static ProvisionBytesComposer[] emptyArray() {
            // Double-checked lazy creation: the lock is taken only while the shared zero-length
            // array is still missing, and every caller then gets the same instance.
            if (_emptyArray == null) {
                synchronized (InternalNano.LAZY_INIT_LOCK) {
                    if (_emptyArray == null) {
                        _emptyArray = new ProvisionBytesComposer[0];
                    }
                }
            }
            return _emptyArray;
        }

        /**
         * The Provider of the Content
         */
        public String provider;
        /**
         * ID of the content
         */
        public String contentId;
        /**
         * A list of key identifier bytes.
         */
        public byte[][] entitlementKeyIds;

        public ProvisionBytesComposer() {
            // Starts from the cleared defaults, so provider and contentId are non-null strings,
            // which the equals checks in writeTo and computeSerializedSize depend on.
            clear();
        }

        /**
         * Clears the internal objects in the protobuf. Called before serializing or
         * deserializing the object.
         */
        public ProvisionBytesComposer clear() {
            provider = "";
            contentId = "";
            entitlementKeyIds = WireFormatNano.EMPTY_BYTES_ARRAY;
            // -1 marks the serialized size as not yet computed, so the next size query recomputes
            // it instead of reusing a stale value.
            cachedSize = -1;
            return this;
        }

        /**
         * Calculates the bytes needed for provisioning
         *
         * @return the provisioning bytes
         */
        public byte[] computeProvisionBytes() {
            return MessageNano.toByteArray(this);
        }

        @Override
        public void writeTo(CodedOutputByteBufferNano output) throws IOException {
            // All fields need to be written in ascending order
            if (!this.provider.equals("")) {
                // Field 1 is length-delimited, so its tag byte is (1 << 3) | 2 = 10, the value
                // mergeFrom matches.
                output.writeString(1, this.provider);
            }
            if (!this.contentId.equals("")) {
                output.writeString(2, this.contentId);
            }
            // Each non-null key is written as its own field 3 record rather than packed; null
            // entries are skipped, so a list of three with one null serializes as two records.
            if (this.entitlementKeyIds != null && this.entitlementKeyIds.length > 0) {
                for (int i = 0; i < this.entitlementKeyIds.length; i++) {
                    byte[] element = this.entitlementKeyIds[i];
                    if (element != null) {
                        output.writeBytes(3, element);
                    }
                }
            }
            super.writeTo(output);
        }

        @Override
        protected int computeSerializedSize() {
            int size = super.computeSerializedSize();
            if (!this.provider.equals("")) {
                // computeStringSize counts the tag, the length prefix and the UTF-8 bytes
                // together.
                size += CodedOutputByteBufferNano.computeStringSize(1, this.provider);
            }
            if (!this.contentId.equals("")) {
                size += CodedOutputByteBufferNano.computeStringSize(2, this.contentId);
            }
            if (this.entitlementKeyIds != null && this.entitlementKeyIds.length > 0) {
                int dataCount = 0;
                int dataSize = 0;
                for (int i = 0; i < this.entitlementKeyIds.length; i++) {
                    byte[] element = this.entitlementKeyIds[i];
                    if (element != null) {
                        dataCount++;
                        // The no-tag size covers only the length prefix and the bytes, so the tag
                        // is added separately below.
                        dataSize += CodedOutputByteBufferNano
                                .computeBytesSizeNoTag(element);
                    }
                }
                size += dataSize;
                // Field 3 with wire type 2 encodes as the single tag byte 26, so each written key
                // adds one byte; two 16-byte keys give 2 × (1 + 16) + 2 = 36 bytes.
                size += 1 * dataCount;
            }
            return size;
        }

        @Override
        public ProvisionBytesComposer mergeFrom(CodedInputByteBufferNano input)
                throws IOException {
            while (true) {
                // readTag returns 0 at the end of the input, which ends parsing through case 0.
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        return this;
                    default: {
                        // Unrecognised fields are skipped; a false return stops parsing and keeps
                        // what has been read so far.
                        if (!WireFormatNano.parseUnknownField(input, tag)) {
                            return this;
                        }
                        break;
                    }
                    case 10: {
                        this.provider = input.readString();
                        break;
                    }
                    case 18: {
                        this.contentId = input.readString();
                        break;
                    }
                    case 26: {
                        // Counts the run of consecutive tag-26 records starting with the current
                        // one, leaving the read position where it was, so the loop below reads
                        // exactly that run.
                        int arrayLength = WireFormatNano.getRepeatedFieldArrayLength(input, 26);
                        int i = this.entitlementKeyIds == null ? 0 : this.entitlementKeyIds.length;
                        // Existing keys are kept and the new run is appended; with 2 stored and a
                        // run of 3, the new array has 5 slots, indices 2 and 3 are read in the
                        // loop and index 4 after it.
                        byte[][] newArray = new byte[i + arrayLength][];
                        if (i != 0) {
                            System.arraycopy(this.entitlementKeyIds, 0, newArray, 0, i);
                        }
                        for (; i < newArray.length - 1; i++) {
                            newArray[i] = input.readBytes();
                            // Consumes the tag 26 that precedes the next element; after the last
                            // element no tag is read, so the outer loop's readTag sees the
                            // following field.
                            input.readTag();
                        }
                        newArray[i] = input.readBytes();
                        this.entitlementKeyIds = newArray;
                        break;
                    }
                }
            }
        }

        /**
         * Parse {@link ProvisionBytesComposer} from the {@code data}.
         *
         * @param data The binary data for provisioning bytes.
         * @return The {@link ProvisionBytesComposer} object instance.
         * @throws InvalidProtocolBufferNanoException Thrown if parsing failed.
         */
        public static ProvisionBytesComposer parseFrom(byte[] data)
                throws InvalidProtocolBufferNanoException {
            // Malformed data makes this throw instead of returning a partly filled message.
            return MessageNano.mergeFrom(new ProvisionBytesComposer(), data);
        }

        /**
         * Parse {@link ProvisionBytesComposer} from the {@code input}.
         *
         * @param input The coded input to read from.
         * @return The {@link ProvisionBytesComposer} object instance.
         * @throws IOException Thrown if reading failed.
         */
        public static ProvisionBytesComposer parseFrom(CodedInputByteBufferNano input)
                throws IOException {
            // Reads until the end of the input or an unknown field that parseUnknownField refuses.
            return new ProvisionBytesComposer().mergeFrom(input);
        }
    }
}
