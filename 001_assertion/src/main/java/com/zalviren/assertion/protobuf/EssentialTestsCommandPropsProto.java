/*
 * Holds an immutable record of eleven single-valued fields and one repeated string list, and
 * converts it to and from the Protocol Buffers wire format. The single-valued fields are eight
 * strings, a 64-bit timeout, a 32-bit count and a boolean. Bytes come in through the static
 * parseFrom methods, which pass them to PARSER and so to the stream-reading constructor. Other
 * instances are made by a Builder, whose buildPartial copies its fields into a new message. String
 * fields hold either a String or a ByteString and change form on demand in the getters, so
 * writeTo, getSerializedSize, equals and hashCode all read the same cached values. Fields at their
 * default value are left out when writing, and unrecognized tags are kept in unknownFields and
 * written back out.
 */
package com.zalviren.assertion.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageV3;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.LazyStringArrayList;
import com.google.protobuf.LazyStringList;
import com.google.protobuf.ProtocolStringList;
import com.google.protobuf.UnknownFieldSet;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

public  final class EssentialTestsCommandPropsProto extends
        GeneratedMessageV3 implements EssentialTestsCommandPropsProtoOrBuilder {
    private static final long serialVersionUID = 0L;
    /**
     * Called from Builder.buildPartial, which then assigns every field directly; the superclass
     * takes the builder's unknown fields.
     */
    private EssentialTestsCommandPropsProto(GeneratedMessageV3.Builder<?> builder) {
        super(builder);
    }

    /**
     * Sets every field to its proto3 default: empty text, zero, false and the shared empty list.
     * DEFAULT_INSTANCE and the parsing constructor both start from this state, so any field absent
     * from the input keeps these values.
     */
    private EssentialTestsCommandPropsProto() {
        methodName_ = "";
        logLevel_ = "";
        indexPath_ = "";
        configFile_ = "";
        seedFile_ = "";
        reportFileName_ = "";
        outputDir_ = "";
        timeout_ = 0L;
        classPath_ = "";
        dFuzzCount_ = 0;
        joinSimpleTests_ = false;
        // LazyStringArrayList.EMPTY is shared by all instances and is never written to; the parser
        // and the builder swap in a fresh list before the first add.
        mockPrefixes_ = LazyStringArrayList.EMPTY;
    }

    /**
     * Holds the tags the parser did not recognize, kept so that writeTo can emit them again
     * unchanged.
     */
    @Override
    public final UnknownFieldSet getUnknownFields() {
        return this.unknownFields;
    }
    /**
     * Reads tag after tag until readTag returns 0 at the end of the data, or until
     * parseUnknownFieldProto3 reports an end-group tag. Each tag is (field number << 3) | wire
     * type, so field 1 as length-delimited text gives (1 << 3) | 2 = 10. If a single-valued field
     * appears twice, the later value overwrites the earlier one, so the last occurrence wins;
     * field 12 appends each occurrence instead.
     */
    private EssentialTestsCommandPropsProto(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry) throws InvalidProtocolBufferException {
        this();
        // Bit 0x00000800 records that mockPrefixes_ has been replaced by a private growable list;
        // until it is set, the field still points at the shared empty list assigned by this().
        int mutable_bitField0_ = 0;
        UnknownFieldSet.Builder unknownFields =
                UnknownFieldSet.newBuilder();
        try {
            boolean done = false;
            while (!done) {
                int tag = input.readTag();
                switch (tag) {
                    case 0:
                        done = true;
                        break;
                    case 10: {
                        // readStringRequireUtf8 throws InvalidProtocolBufferException on malformed
                        // UTF-8, so every String stored by this loop is valid text.
                        String s = input.readStringRequireUtf8();

                        methodName_ = s;
                        break;
                    }
                    case 18: {
                        String s = input.readStringRequireUtf8();

                        logLevel_ = s;
                        break;
                    }
                    case 26: {
                        String s = input.readStringRequireUtf8();

                        indexPath_ = s;
                        break;
                    }
                    case 34: {
                        String s = input.readStringRequireUtf8();

                        configFile_ = s;
                        break;
                    }
                    case 42: {
                        String s = input.readStringRequireUtf8();

                        seedFile_ = s;
                        break;
                    }
                    case 50: {
                        String s = input.readStringRequireUtf8();

                        reportFileName_ = s;
                        break;
                    }
                    case 58: {
                        String s = input.readStringRequireUtf8();

                        outputDir_ = s;
                        break;
                    }
                    // Tag 64 = (8 << 3) | 0 is field 8 with varint wire type; readInt64 takes the
                    // varint as a signed long, so negative timeouts come back as they were
                    // written.
                    case 64: {

                        timeout_ = input.readInt64();
                        break;
                    }
                    case 74: {
                        String s = input.readStringRequireUtf8();

                        classPath_ = s;
                        break;
                    }
                    // Tag 80 = (10 << 3) | 0; readInt32 keeps the low 32 bits of the varint.
                    case 80: {

                        dFuzzCount_ = input.readInt32();
                        break;
                    }
                    // Tag 88 = (11 << 3) | 0; any nonzero varint reads as true.
                    case 88: {

                        joinSimpleTests_ = input.readBool();
                        break;
                    }
                    // Tag 98 = (12 << 3) | 2. The first occurrence swaps the shared empty list for
                    // a fresh LazyStringArrayList, so EMPTY is never written to. Later occurrences
                    // append in wire order and keep duplicates.
                    case 98: {
                        String s = input.readStringRequireUtf8();
                        if (!((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                            mockPrefixes_ = new LazyStringArrayList();
                            mutable_bitField0_ |= 0x00000800;
                        }
                        mockPrefixes_.add(s);
                        break;
                    }
                    // Unrecognized tags are copied into unknownFields so they survive a
                    // parse-and-write round trip; a false return means an end-group tag was seen,
                    // which ends this message.
                    default: {
                        if (!parseUnknownFieldProto3(
                                input, unknownFields, extensionRegistry, tag)) {
                            done = true;
                        }
                        break;
                    }
                }
            }
        } catch (InvalidProtocolBufferException e) {
            // Attaching this partly filled message lets a caller such as Builder.mergeFrom recover
            // the fields read before the failure.
            throw e.setUnfinishedMessage(this);
        } catch (IOException e) {
            // Plain I/O errors are wrapped, so the constructor throws only
            // InvalidProtocolBufferException, still carrying the partial message.
            throw new InvalidProtocolBufferException(e).setUnfinishedMessage(this);
        } finally {
            // Runs on success and on failure alike, so even the unfinished message handed out by
            // the catch blocks has a read-only list and a built unknown-field set.
            if (((mutable_bitField0_ & 0x00000800) == 0x00000800)) {
                // Freezes the list filled during parsing; getMockPrefixesList hands it out
                // directly, so callers cannot change a parsed message through it.
                mockPrefixes_ = mockPrefixes_.getUnmodifiableView();
            }
            this.unknownFields = unknownFields.build();
            makeExtensionsImmutable();
        }
    }
    public static final com.google.protobuf.Descriptors.Descriptor
    getDescriptor() {
        // The descriptor and the accessor table below come from AssertionServiceOuterClass and
        // support the reflective field access inherited from GeneratedMessageV3.
        return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_EssentialTestsCommandPropsProto_descriptor;
    }

    @Override
    protected final FieldAccessorTable
    internalGetFieldAccessorTable() {
        // ensureFieldAccessorsInitialized binds the table to this class and its Builder on first
        // use, so reflective get and set calls reach the accessors of this file.
        return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_EssentialTestsCommandPropsProto_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        EssentialTestsCommandPropsProto.class, Builder.class);
    }

    private int bitField0_;
    public static final int METHODNAME_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a UTF-8 ByteString. It is volatile because the getters below
     * replace the value in place with the other form of the same text.
     */
    private volatile Object methodName_;

    @Override
    public final String getMethodName() {
        // Reads the field once into ref, so the instanceof test and the cast see the same object
        // even if another call swaps the form in between. A ByteString left here by
        // getMethodNameBytes is decoded, and the String is cached in its place.
        Object ref = methodName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            methodName_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getMethodNameBytes() {
        // Encodes the String once and caches the ByteString in its place. writeTo and
        // getSerializedSize call this for their emptiness test, so serialization then reuses the
        // encoded bytes instead of encoding again.
        Object ref = methodName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            methodName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int LOGLEVEL_FIELD_NUMBER = 2;
    /**
     * Uses the same String-or-ByteString scheme as methodName_, and so do the other text fields
     * down to classPath_.
     */
    private volatile Object logLevel_;

    @Override
    public final String getLogLevel() {
        Object ref = logLevel_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            logLevel_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getLogLevelBytes() {
        Object ref = logLevel_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            logLevel_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int INDEXPATH_FIELD_NUMBER = 3;
    private volatile Object indexPath_;

    @Override
    public final String getIndexPath() {
        Object ref = indexPath_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            indexPath_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getIndexPathBytes() {
        Object ref = indexPath_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            indexPath_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int CONFIGFILE_FIELD_NUMBER = 4;
    private volatile Object configFile_;

    @Override
    public final String getConfigFile() {
        Object ref = configFile_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            configFile_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getConfigFileBytes() {
        Object ref = configFile_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            configFile_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int SEEDFILE_FIELD_NUMBER = 5;
    private volatile Object seedFile_;

    @Override
    public final String getSeedFile() {
        Object ref = seedFile_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            seedFile_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getSeedFileBytes() {
        Object ref = seedFile_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            seedFile_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int REPORTFILENAME_FIELD_NUMBER = 6;
    private volatile Object reportFileName_;

    @Override
    public final String getReportFileName() {
        Object ref = reportFileName_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            reportFileName_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getReportFileNameBytes() {
        Object ref = reportFileName_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            reportFileName_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int OUTPUTDIR_FIELD_NUMBER = 7;
    private volatile Object outputDir_;

    @Override
    public final String getOutputDir() {
        Object ref = outputDir_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            outputDir_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getOutputDirBytes() {
        Object ref = outputDir_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            outputDir_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int TIMEOUT_FIELD_NUMBER = 8;
    /**
     * Plain long, written only when nonzero, so 0 and "never set" look the same on the wire.
     */
    private long timeout_;
    @Override
    public final long getTimeout() {
        return timeout_;
    }

    public static final int CLASSPATH_FIELD_NUMBER = 9;
    private volatile Object classPath_;

    @Override
    public final String getClassPath() {
        Object ref = classPath_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            ByteString bs =
                    (ByteString) ref;
            String s = bs.toStringUtf8();
            classPath_ = s;
            return s;
        }
    }

    @Override
    public final ByteString
    getClassPathBytes() {
        Object ref = classPath_;
        if (ref instanceof String) {
            ByteString b =
                    ByteString.copyFromUtf8(
                            (String) ref);
            classPath_ = b;
            return b;
        } else {
            return (ByteString) ref;
        }
    }

    public static final int DFUZZCOUNT_FIELD_NUMBER = 10;
    /**
     * Written only when nonzero; after a round trip, a value of 0 cannot be told apart from an
     * absent field.
     */
    private int dFuzzCount_;

    @Override
    public final int getDFuzzCount() {
        return dFuzzCount_;
    }

    public static final int JOINSIMPLETESTS_FIELD_NUMBER = 11;
    /**
     * Written only when true, so false is the absent state.
     */
    private boolean joinSimpleTests_;
    @Override
    public final boolean getJoinSimpleTests() {
        return joinSimpleTests_;
    }

    public static final int MOCKPREFIXES_FIELD_NUMBER = 12;
    /**
     * After parsing or building, this is either LazyStringArrayList.EMPTY or an unmodifiable view,
     * so the list handed out below is read-only.
     */
    private LazyStringList mockPrefixes_;

    public final ProtocolStringList
    getMockPrefixesList() {
        // No copy is made; the held list is already an unmodifiable view or the shared empty list.
        return mockPrefixes_;
    }

    @Override
    public final int getMockPrefixesCount() {
        return mockPrefixes_.size();
    }

    @Override
    public final String getMockPrefixes(int index) {
        // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1, as List.get
        // does.
        return mockPrefixes_.get(index);
    }

    @Override
    public final ByteString
    getMockPrefixesBytes(int index) {
        // Converts the element to its UTF-8 ByteString if the list still holds it as a String.
        return mockPrefixes_.getByteString(index);
    }

    /**
     * Cache for isInitialized: -1 means not yet computed, 1 means true and 0 means false.
     */
    private byte memoizedIsInitialized = -1;
    /**
     * The message declares no required fields, so there is nothing to test; the first call records
     * and returns true.
     */
    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1) {
            return true;
        }
        if (isInitialized == 0) {
            return false;
        }

        memoizedIsInitialized = 1;
        return true;
    }

    /**
     * Writes fields in ascending field-number order, skips any at its default (empty text, 0 or
     * false), and then appends the kept unknown fields. Each Bytes getter turns a String field
     * into its cached ByteString first, so writeString receives bytes that are already encoded.
     */
    @Override
    public final void writeTo(CodedOutputStream output)
            throws IOException {
        if (!getMethodNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 1, methodName_);
        }
        if (!getLogLevelBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 2, logLevel_);
        }
        if (!getIndexPathBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 3, indexPath_);
        }
        if (!getConfigFileBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 4, configFile_);
        }
        if (!getSeedFileBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 5, seedFile_);
        }
        if (!getReportFileNameBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 6, reportFileName_);
        }
        if (!getOutputDirBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 7, outputDir_);
        }
        if (timeout_ != 0L) {
            output.writeInt64(8, timeout_);
        }
        if (!getClassPathBytes().isEmpty()) {
            GeneratedMessageV3.writeString(output, 9, classPath_);
        }
        if (dFuzzCount_ != 0) {
            output.writeInt32(10, dFuzzCount_);
        }
        if (joinSimpleTests_ != false) {
            output.writeBool(11, joinSimpleTests_);
        }
        // Each element is written with its own tag 12, in list order and including empty strings,
        // since a repeated field has no default to skip. getRaw passes the stored String or
        // ByteString without forcing a conversion.
        for (int i = 0; i < mockPrefixes_.size(); i++) {
            GeneratedMessageV3.writeString(output, 12, mockPrefixes_.getRaw(i));
        }
        unknownFields.writeTo(output);
    }

    /**
     * Must count exactly what writeTo emits, under the same skip rules. The result is cached in
     * memoizedSize, which starts at -1, and stays valid because a built message's field values
     * never change.
     */
    @Override
    public final int getSerializedSize() {
        int size = memoizedSize;
        if (size != -1) {
            return size;
        }

        size = 0;
        if (!getMethodNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(1, methodName_);
        }
        if (!getLogLevelBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(2, logLevel_);
        }
        if (!getIndexPathBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(3, indexPath_);
        }
        if (!getConfigFileBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(4, configFile_);
        }
        if (!getSeedFileBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(5, seedFile_);
        }
        if (!getReportFileNameBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(6, reportFileName_);
        }
        if (!getOutputDirBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(7, outputDir_);
        }
        if (timeout_ != 0L) {
            size += CodedOutputStream
                    .computeInt64Size(8, timeout_);
        }
        if (!getClassPathBytes().isEmpty()) {
            size += GeneratedMessageV3.computeStringSize(9, classPath_);
        }
        if (dFuzzCount_ != 0) {
            size += CodedOutputStream
                    .computeInt32Size(10, dFuzzCount_);
        }
        if (joinSimpleTests_ != false) {
            size += CodedOutputStream
                    .computeBoolSize(11, joinSimpleTests_);
        }
        {
            // Each repeated string is sized as its length prefix plus its text, plus one tag. For
            // ["a","bc"] the payloads cost 2 and 3 bytes and the tags 2 more, which gives 7.
            int dataSize = 0;
            for (int i = 0; i < mockPrefixes_.size(); i++) {
                dataSize += computeStringSizeNoTag(mockPrefixes_.getRaw(i));
            }
            size += dataSize;
            // Tag 98 is below 128, so its varint takes exactly one byte per element.
            size += 1 * getMockPrefixesList().size();
        }
        size += unknownFields.getSerializedSize();
        memoizedSize = size;
        return size;
    }

    /**
     * Compares field by field through the String getters, so two messages are equal when their
     * text matches even if one holds a String and the other a ByteString. The unknown fields must
     * match too. For objects of another type, the superclass decides.
     */
    @Override
    public final boolean equals(final Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof EssentialTestsCommandPropsProto)) {
            return super.equals(obj);
        }
        EssentialTestsCommandPropsProto other = (EssentialTestsCommandPropsProto) obj;

        boolean result = true;
        result = result && getMethodName()
                .equals(other.getMethodName());
        result = result && getLogLevel()
                .equals(other.getLogLevel());
        result = result && getIndexPath()
                .equals(other.getIndexPath());
        result = result && getConfigFile()
                .equals(other.getConfigFile());
        result = result && getSeedFile()
                .equals(other.getSeedFile());
        result = result && getReportFileName()
                .equals(other.getReportFileName());
        result = result && getOutputDir()
                .equals(other.getOutputDir());
        result = result && (getTimeout()
                == other.getTimeout());
        result = result && getClassPath()
                .equals(other.getClassPath());
        result = result && (getDFuzzCount()
                == other.getDFuzzCount());
        result = result && (getJoinSimpleTests()
                == other.getJoinSimpleTests());
        result = result && getMockPrefixesList()
                .equals(other.getMockPrefixesList());
        result = result && unknownFields.equals(other.unknownFields);
        return result;
    }

    @Override
    public final int hashCode() {
        // Cached in memoizedHashCode, where 0 means not yet computed, so a message whose hash
        // works out to 0 is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        int hash = 41;
        // The descriptor is mixed in first, and each field mixes in its field number before its
        // value, so the same value in two different fields hashes differently.
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + METHODNAME_FIELD_NUMBER;
        hash = (53 * hash) + getMethodName().hashCode();
        hash = (37 * hash) + LOGLEVEL_FIELD_NUMBER;
        hash = (53 * hash) + getLogLevel().hashCode();
        hash = (37 * hash) + INDEXPATH_FIELD_NUMBER;
        hash = (53 * hash) + getIndexPath().hashCode();
        hash = (37 * hash) + CONFIGFILE_FIELD_NUMBER;
        hash = (53 * hash) + getConfigFile().hashCode();
        hash = (37 * hash) + SEEDFILE_FIELD_NUMBER;
        hash = (53 * hash) + getSeedFile().hashCode();
        hash = (37 * hash) + REPORTFILENAME_FIELD_NUMBER;
        hash = (53 * hash) + getReportFileName().hashCode();
        hash = (37 * hash) + OUTPUTDIR_FIELD_NUMBER;
        hash = (53 * hash) + getOutputDir().hashCode();
        hash = (37 * hash) + TIMEOUT_FIELD_NUMBER;
        // Internal.hashLong folds the upper and lower 32 bits of the timeout together.
        hash = (53 * hash) + Internal.hashLong(
                getTimeout());
        hash = (37 * hash) + CLASSPATH_FIELD_NUMBER;
        hash = (53 * hash) + getClassPath().hashCode();
        hash = (37 * hash) + DFUZZCOUNT_FIELD_NUMBER;
        hash = (53 * hash) + getDFuzzCount();
        hash = (37 * hash) + JOINSIMPLETESTS_FIELD_NUMBER;
        // Internal.hashBoolean gives 1231 for true and 1237 for false, matching Boolean.hashCode.
        hash = (53 * hash) + Internal.hashBoolean(
                getJoinSimpleTests());
        // The list counts only when it has elements, unlike the scalar fields above, which are
        // mixed in even at their defaults.
        if (getMockPrefixesCount() > 0) {
            hash = (37 * hash) + MOCKPREFIXES_FIELD_NUMBER;
            hash = (53 * hash) + getMockPrefixesList().hashCode();
        }
        hash = (29 * hash) + unknownFields.hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    /**
     * ByteBuffer, ByteString and byte[] sources go straight to PARSER and report any failure as
     * InvalidProtocolBufferException.
     */
    public static EssentialTestsCommandPropsProto parseFrom(
            ByteBuffer data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            ByteBuffer data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            ByteString data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    public static EssentialTestsCommandPropsProto parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            byte[] data,
            ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }
    /**
     * Stream sources go through parseWithIOException, which throws the underlying IOException
     * itself when an InvalidProtocolBufferException was only wrapping one.
     */
    public static EssentialTestsCommandPropsProto parseFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }
    /**
     * Reads a varint length prefix first and parses only that many bytes, so several messages can
     * follow one another on one stream. Returns null if the stream is already at its end.
     */
    public static EssentialTestsCommandPropsProto parseDelimitedFrom(InputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input);
    }
    public static EssentialTestsCommandPropsProto parseDelimitedFrom(
            InputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            CodedInputStream input)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input);
    }
    public static EssentialTestsCommandPropsProto parseFrom(
            CodedInputStream input,
            ExtensionRegistryLite extensionRegistry)
            throws IOException {
        return GeneratedMessageV3
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public final Builder newBuilderForType() { return newBuilder(); }
    public static Builder newBuilder() {
        // Starts from DEFAULT_INSTANCE, whose toBuilder returns a plain new Builder with every
        // field at its default.
        return DEFAULT_INSTANCE.toBuilder();
    }
    public static Builder newBuilder(EssentialTestsCommandPropsProto prototype) {
        // Copies the prototype's non-default fields into a fresh builder through mergeFrom; the
        // prototype itself is not changed.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }
    @Override
    public final Builder toBuilder() {
        // The default instance has nothing to copy, so the merge is skipped; any other message is
        // copied field by field into the new Builder.
        return this == DEFAULT_INSTANCE
                ? new Builder() : new Builder().mergeFrom(this);
    }

    @Override
    protected final Builder newBuilderForType(
            BuilderParent parent) {
        // Used for builders nested under a parent builder, which then hears of changes through
        // onChanged.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Collects field values through setters that reject null and check UTF-8; build or
     * buildPartial then copies them into a new message. Its list starts as the shared empty list
     * and is copied into a private LazyStringArrayList before the first write. Bit 0x00000800 of
     * bitField0_ marks that the builder owns that copy.
     */
    public static final class Builder extends
            GeneratedMessageV3.Builder<Builder> implements
            EssentialTestsCommandPropsProtoOrBuilder {
        public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
            return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_EssentialTestsCommandPropsProto_descriptor;
        }

        @Override
        protected final FieldAccessorTable
        internalGetFieldAccessorTable() {
            return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_EssentialTestsCommandPropsProto_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            EssentialTestsCommandPropsProto.class, Builder.class);
        }

        private Builder() {
            maybeForceBuilderInitialization();
        }

        private Builder(
                BuilderParent parent) {
            super(parent);
            maybeForceBuilderInitialization();
        }
        private void maybeForceBuilderInitialization() {
            if (com.google.protobuf.GeneratedMessageV3
                    .alwaysUseFieldBuilders) {
            }
        }
        @Override
        public final Builder clear() {
            // super.clear() also resets the builder's unknown fields. Dropping the ownership bit
            // makes the next list write start a new copy instead of touching a list that may be
            // shared with a built message.
            super.clear();
            methodName_ = "";

            logLevel_ = "";

            indexPath_ = "";

            configFile_ = "";

            seedFile_ = "";

            reportFileName_ = "";

            outputDir_ = "";

            timeout_ = 0L;

            classPath_ = "";

            dFuzzCount_ = 0;

            joinSimpleTests_ = false;

            mockPrefixes_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000800);
            return this;
        }

        @Override
        public final com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
            return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_EssentialTestsCommandPropsProto_descriptor;
        }

        @Override
        public final EssentialTestsCommandPropsProto getDefaultInstanceForType() {
            return EssentialTestsCommandPropsProto.getDefaultInstance();
        }

        @Override
        public final EssentialTestsCommandPropsProto build() {
            // No field is required and isInitialized always returns true, so the check here never
            // throws and build returns the same result as buildPartial.
            EssentialTestsCommandPropsProto result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public final EssentialTestsCommandPropsProto buildPartial() {
            // Copies each field reference into the new message; the text fields hold immutable
            // String or ByteString values, so sharing them is enough.
            EssentialTestsCommandPropsProto result = new EssentialTestsCommandPropsProto(this);
            result.methodName_ = methodName_;
            result.logLevel_ = logLevel_;
            result.indexPath_ = indexPath_;
            result.configFile_ = configFile_;
            result.seedFile_ = seedFile_;
            result.reportFileName_ = reportFileName_;
            result.outputDir_ = outputDir_;
            result.timeout_ = timeout_;
            result.classPath_ = classPath_;
            result.dFuzzCount_ = dFuzzCount_;
            result.joinSimpleTests_ = joinSimpleTests_;
            // Freezes the list and clears the ownership bit, so the built message and this builder
            // share a read-only list. The builder's next list write goes through
            // ensureMockPrefixesIsMutable and copies first, so the built message never changes
            // afterwards.
            if (((bitField0_ & 0x00000800) == 0x00000800)) {
                mockPrefixes_ = mockPrefixes_.getUnmodifiableView();
                bitField0_ = (bitField0_ & ~0x00000800);
            }
            result.mockPrefixes_ = mockPrefixes_;
            result.bitField0_ = 0;
            onBuilt();
            return result;
        }

        @Override
        public final Builder clone() {
            return super.clone();
        }
        @Override
        public final Builder setField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.setField(field, value);
        }
        @Override
        public final Builder clearField(
                com.google.protobuf.Descriptors.FieldDescriptor field) {
            return super.clearField(field);
        }
        @Override
        public final Builder clearOneof(
                com.google.protobuf.Descriptors.OneofDescriptor oneof) {
            return super.clearOneof(oneof);
        }
        @Override
        public final Builder setRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                int index, Object value) {
            return super.setRepeatedField(field, index, value);
        }
        @Override
        public final Builder addRepeatedField(
                com.google.protobuf.Descriptors.FieldDescriptor field,
                Object value) {
            return super.addRepeatedField(field, value);
        }
        @Override
        public final Builder mergeFrom(com.google.protobuf.Message other) {
            // Messages of this type take the typed path below; any other Message is merged by the
            // superclass through field descriptors.
            if (other instanceof EssentialTestsCommandPropsProto) {
                return mergeFrom((EssentialTestsCommandPropsProto)other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        /**
         * Copies only fields that differ from their defaults, so a merge can set a value but never
         * clear one. For example, merging a message whose timeout is 0 leaves this builder's
         * timeout as it was. Text fields take the other message's stored object directly, and the
         * list is appended to, not replaced.
         */
        public final Builder mergeFrom(EssentialTestsCommandPropsProto other) {
            // Merging the default instance would change nothing, so this returns early without
            // calling onChanged.
            if (other == EssentialTestsCommandPropsProto.getDefaultInstance()) return this;
            if (!other.getMethodName().isEmpty()) {
                methodName_ = other.methodName_;
                onChanged();
            }
            if (!other.getLogLevel().isEmpty()) {
                logLevel_ = other.logLevel_;
                onChanged();
            }
            if (!other.getIndexPath().isEmpty()) {
                indexPath_ = other.indexPath_;
                onChanged();
            }
            if (!other.getConfigFile().isEmpty()) {
                configFile_ = other.configFile_;
                onChanged();
            }
            if (!other.getSeedFile().isEmpty()) {
                seedFile_ = other.seedFile_;
                onChanged();
            }
            if (!other.getReportFileName().isEmpty()) {
                reportFileName_ = other.reportFileName_;
                onChanged();
            }
            if (!other.getOutputDir().isEmpty()) {
                outputDir_ = other.outputDir_;
                onChanged();
            }
            if (other.getTimeout() != 0L) {
                setTimeout(other.getTimeout());
            }
            if (!other.getClassPath().isEmpty()) {
                classPath_ = other.classPath_;
                onChanged();
            }
            if (other.getDFuzzCount() != 0) {
                setDFuzzCount(other.getDFuzzCount());
            }
            if (other.getJoinSimpleTests() != false) {
                setJoinSimpleTests(other.getJoinSimpleTests());
            }
            // When this builder's list is empty, it adopts the other message's read-only list and
            // drops ownership, putting off any copy until the next write. Otherwise it copies
            // first and appends, so ["x"] merged with ["y","x"] gives ["x","y","x"].
            if (!other.mockPrefixes_.isEmpty()) {
                if (mockPrefixes_.isEmpty()) {
                    mockPrefixes_ = other.mockPrefixes_;
                    bitField0_ = (bitField0_ & ~0x00000800);
                } else {
                    ensureMockPrefixesIsMutable();
                    mockPrefixes_.addAll(other.mockPrefixes_);
                }
                onChanged();
            }
            // Unknown fields are merged as well, and onChanged is called even when no known field
            // changed.
            this.mergeUnknownFields(other.unknownFields);
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        /**
         * Parses a whole message and merges it in. If parsing fails, the finally block still
         * merges the fields read before the error. It then rethrows the underlying IOException if
         * there is one, otherwise the parse exception itself.
         */
        @Override
        public final Builder mergeFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws IOException {
            EssentialTestsCommandPropsProto parsedMessage = null;
            try {
                parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
            } catch (InvalidProtocolBufferException e) {
                parsedMessage = (EssentialTestsCommandPropsProto) e.getUnfinishedMessage();
                throw e.unwrapIOException();
            } finally {
                if (parsedMessage != null) {
                    mergeFrom(parsedMessage);
                }
            }
            return this;
        }
        private int bitField0_;

        /**
         * Starts as "" and, like the message's field, holds either a String or a ByteString.
         */
        private Object methodName_ = "";
        @Override
        public final String getMethodName() {
            // Decodes a ByteString stored by setMethodNameBytes or by a merge, and caches the
            // String in its place.
            Object ref = methodName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                methodName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getMethodNameBytes() {
            Object ref = methodName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                methodName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * Null is rejected with NullPointerException; to unset the field, call clearMethodName or
         * pass "".
         */
        public final Builder setMethodName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            methodName_ = value;
            onChanged();
            return this;
        }
        public final Builder clearMethodName() {
            // Resets to the default instance's value, which is the empty string set by the private
            // constructor.
            methodName_ = getDefaultInstance().getMethodName();
            onChanged();
            return this;
        }
        /**
         * checkByteStringIsUtf8 throws IllegalArgumentException for invalid UTF-8, so
         * getMethodName can always decode what is stored here.
         */
        public final Builder setMethodNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            methodName_ = value;
            onChanged();
            return this;
        }

        private Object logLevel_ = "";
        @Override
        public final String getLogLevel() {
            Object ref = logLevel_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                logLevel_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getLogLevelBytes() {
            Object ref = logLevel_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                logLevel_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * Follows the same null rule as setMethodName; the other String setters below do too.
         */
        public final Builder setLogLevel(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            logLevel_ = value;
            onChanged();
            return this;
        }
        public final Builder clearLogLevel() {
            logLevel_ = getDefaultInstance().getLogLevel();
            onChanged();
            return this;
        }
        /**
         * Validates UTF-8 before storing, as setMethodNameBytes does; the ByteString is kept as
         * given until getLogLevel decodes it.
         */
        public final Builder setLogLevelBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            logLevel_ = value;
            onChanged();
            return this;
        }

        private Object indexPath_ = "";
        @Override
        public final String getIndexPath() {
            Object ref = indexPath_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                indexPath_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getIndexPathBytes() {
            Object ref = indexPath_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                indexPath_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public final Builder setIndexPath(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            indexPath_ = value;
            onChanged();
            return this;
        }
        public final Builder clearIndexPath() {
            indexPath_ = getDefaultInstance().getIndexPath();
            onChanged();
            return this;
        }
        public final Builder setIndexPathBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            indexPath_ = value;
            onChanged();
            return this;
        }

        private Object configFile_ = "";
        @Override
        public final String getConfigFile() {
            Object ref = configFile_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                configFile_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getConfigFileBytes() {
            Object ref = configFile_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                configFile_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * An empty string here means writeTo leaves field 4 out entirely.
         */
        public final Builder setConfigFile(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            configFile_ = value;
            onChanged();
            return this;
        }
        public final Builder clearConfigFile() {
            configFile_ = getDefaultInstance().getConfigFile();
            onChanged();
            return this;
        }
        public final Builder setConfigFileBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            configFile_ = value;
            onChanged();
            return this;
        }

        private Object seedFile_ = "";
        @Override
        public final String getSeedFile() {
            Object ref = seedFile_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                seedFile_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getSeedFileBytes() {
            Object ref = seedFile_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                seedFile_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public final Builder setSeedFile(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            seedFile_ = value;
            onChanged();
            return this;
        }
        public final Builder clearSeedFile() {
            seedFile_ = getDefaultInstance().getSeedFile();
            onChanged();
            return this;
        }
        public final Builder setSeedFileBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            seedFile_ = value;
            onChanged();
            return this;
        }

        private Object reportFileName_ = "";
        @Override
        public final String getReportFileName() {
            Object ref = reportFileName_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                reportFileName_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getReportFileNameBytes() {
            Object ref = reportFileName_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                reportFileName_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * An empty string here means writeTo leaves field 6 out entirely.
         */
        public final Builder setReportFileName(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            reportFileName_ = value;
            onChanged();
            return this;
        }
        public final Builder clearReportFileName() {
            reportFileName_ = getDefaultInstance().getReportFileName();
            onChanged();
            return this;
        }
        public final Builder setReportFileNameBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            reportFileName_ = value;
            onChanged();
            return this;
        }

        private Object outputDir_ = "";
        @Override
        public final String getOutputDir() {
            Object ref = outputDir_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                outputDir_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getOutputDirBytes() {
            Object ref = outputDir_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                outputDir_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        public final Builder setOutputDir(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            outputDir_ = value;
            onChanged();
            return this;
        }
        public final Builder clearOutputDir() {
            outputDir_ = getDefaultInstance().getOutputDir();
            onChanged();
            return this;
        }
        public final Builder setOutputDirBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            outputDir_ = value;
            onChanged();
            return this;
        }

        private long timeout_;
        @Override
        public final long getTimeout() {
            return timeout_;
        }
        /**
         * Accepts any long, including negative values; 0 makes field 8 disappear from the
         * serialized form.
         */
        public final Builder setTimeout(long value) {

            timeout_ = value;
            onChanged();
            return this;
        }
        /**
         * Sets 0, the same value an unset field reads as.
         */
        public final Builder clearTimeout() {

            timeout_ = 0L;
            onChanged();
            return this;
        }

        private Object classPath_ = "";
        @Override
        public final String getClassPath() {
            Object ref = classPath_;
            if (!(ref instanceof String)) {
                ByteString bs = (ByteString) ref;
                String s = bs.toStringUtf8();
                classPath_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }
        @Override
        public final ByteString
        getClassPathBytes() {
            Object ref = classPath_;
            if (ref instanceof String) {
                ByteString b =
                        ByteString.copyFromUtf8(
                                (String) ref);
                classPath_ = b;
                return b;
            } else {
                return (ByteString) ref;
            }
        }
        /**
         * An empty string here means writeTo leaves field 9 out entirely.
         */
        public final Builder setClassPath(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }

            classPath_ = value;
            onChanged();
            return this;
        }
        public final Builder clearClassPath() {
            classPath_ = getDefaultInstance().getClassPath();
            onChanged();
            return this;
        }
        public final Builder setClassPathBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);

            classPath_ = value;
            onChanged();
            return this;
        }

        private int dFuzzCount_;
        @Override
        public final int getDFuzzCount() {
            return dFuzzCount_;
        }
        /**
         * Accepts any int; 0 means writeTo leaves field 10 out.
         */
        public final Builder setDFuzzCount(int value) {

            dFuzzCount_ = value;
            onChanged();
            return this;
        }
        public final Builder clearDFuzzCount() {

            dFuzzCount_ = 0;
            onChanged();
            return this;
        }

        private boolean joinSimpleTests_;
        @Override
        public final boolean getJoinSimpleTests() {
            return joinSimpleTests_;
        }
        /**
         * Only true is written out; setting false is the same as clearing.
         */
        public final Builder setJoinSimpleTests(boolean value) {

            joinSimpleTests_ = value;
            onChanged();
            return this;
        }
        public final Builder clearJoinSimpleTests() {

            joinSimpleTests_ = false;
            onChanged();
            return this;
        }

        /**
         * Holds the shared empty list until the first write; while bit 0x00000800 of bitField0_ is
         * clear, this builder does not own the current list.
         */
        private LazyStringList mockPrefixes_ = LazyStringArrayList.EMPTY;
        private void ensureMockPrefixesIsMutable() {
            // Copies into a private LazyStringArrayList on the first write after construction,
            // clear, buildPartial or an adopting merge. Later writes find the bit set and use the
            // copy directly.
            if (!((bitField0_ & 0x00000800) == 0x00000800)) {
                mockPrefixes_ = new LazyStringArrayList(mockPrefixes_);
                bitField0_ |= 0x00000800;
            }
        }
        public final ProtocolStringList
        getMockPrefixesList() {
            // Returns a read-only view, so callers can change the list only through the builder's
            // methods, which keep the ownership bit in step.
            return mockPrefixes_.getUnmodifiableView();
        }
        @Override
        public final int getMockPrefixesCount() {
            return mockPrefixes_.size();
        }
        @Override
        public final String getMockPrefixes(int index) {
            return mockPrefixes_.get(index);
        }
        @Override
        public final ByteString
        getMockPrefixesBytes(int index) {
            return mockPrefixes_.getByteString(index);
        }
        /**
         * Replaces an existing element; the index must already exist, or List.set throws
         * IndexOutOfBoundsException. The copy happens before the set, so a list shared with a
         * built message is never changed.
         */
        public final Builder setMockPrefixes(
                int index, String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMockPrefixesIsMutable();
            mockPrefixes_.set(index, value);
            onChanged();
            return this;
        }
        public final Builder addMockPrefixes(
                String value) {
            if (value == null) {
                throw new NullPointerException();
            }
            ensureMockPrefixesIsMutable();
            mockPrefixes_.add(value);
            onChanged();
            return this;
        }
        /**
         * Copies each element of values into the owned list; the iterable itself is not kept.
         */
        public final Builder addAllMockPrefixes(
                Iterable<String> values) {
            ensureMockPrefixesIsMutable();
            AbstractMessageLite.Builder.addAll(
                    values, mockPrefixes_);
            onChanged();
            return this;
        }
        /**
         * Drops the list instead of emptying it in place, since the current list may be shared
         * with a built message.
         */
        public final Builder clearMockPrefixes() {
            mockPrefixes_ = LazyStringArrayList.EMPTY;
            bitField0_ = (bitField0_ & ~0x00000800);
            onChanged();
            return this;
        }
        /**
         * Validates UTF-8 like the other Bytes setters and stores the ByteString as it is;
         * getMockPrefixes decodes it on demand.
         */
        public final Builder addMockPrefixesBytes(
                ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            checkByteStringIsUtf8(value);
            ensureMockPrefixesIsMutable();
            mockPrefixes_.add(value);
            onChanged();
            return this;
        }
        /**
         * Replaces the builder's unknown-field set; writeTo emits these after the known fields.
         */
        @Override
        public final Builder setUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.setUnknownFieldsProto3(unknownFields);
        }

        @Override
        public final Builder mergeUnknownFields(
                final UnknownFieldSet unknownFields) {
            return super.mergeUnknownFields(unknownFields);
        }
    }

    /**
     * The shared all-default message built by the private no-arg constructor; getDefaultInstance,
     * toBuilder and the builder's clear methods all refer to it.
     */
    private static final EssentialTestsCommandPropsProto DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new EssentialTestsCommandPropsProto();
    }

    public static EssentialTestsCommandPropsProto getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * parsePartialFrom builds each message through the stream constructor; the static parseFrom
     * methods and Builder.mergeFrom all reach the wire format through this one instance.
     */
    private static final com.google.protobuf.Parser<EssentialTestsCommandPropsProto>
            PARSER = new com.google.protobuf.AbstractParser<EssentialTestsCommandPropsProto>() {
        @Override
        public EssentialTestsCommandPropsProto parsePartialFrom(
                CodedInputStream input,
                ExtensionRegistryLite extensionRegistry)
                throws InvalidProtocolBufferException {
            return new EssentialTestsCommandPropsProto(input, extensionRegistry);
        }
    };

    /**
     * Exposes the same PARSER instance that getParserForType returns.
     */
    public static com.google.protobuf.Parser<EssentialTestsCommandPropsProto> parser() {
        return PARSER;
    }

    @Override
    public final com.google.protobuf.Parser<EssentialTestsCommandPropsProto> getParserForType() {
        return PARSER;
    }

    @Override
    public final EssentialTestsCommandPropsProto getDefaultInstanceForType() {
        return DEFAULT_INSTANCE;
    }

}
