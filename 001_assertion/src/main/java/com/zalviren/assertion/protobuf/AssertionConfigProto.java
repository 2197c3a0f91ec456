/*
 * Defines an immutable record with nine fields (two strings, two repeated string lists, an int32,
 * an enum, two booleans and an int64) that reads from and writes to the protobuf wire format, plus
 * a mutable Builder that assembles it. Parsing enters through the static parseFrom overloads or
 * PARSER, which run the private stream constructor: it fills fields tag by tag, keeps unrecognized
 * tags, and freezes both repeated lists before the message escapes. Serialization runs through
 * writeTo and the memoized getSerializedSize, which must agree field for field and both omit
 * singular fields at their default value. Builders start from DEFAULT_INSTANCE, share repeated
 * lists with built or merged messages until a write forces a private copy, and hand their state
 * over in buildPartial.
 */
package com.zalviren.assertion.protobuf;

  /**
 * Protobuf type {@code com.zalviren.assertion.protobuf.AssertionConfigProto}
 */
public  final class AssertionConfigProto extends
    com.google.protobuf.GeneratedMessageV3 implements
    // @@protoc_insertion_point(message_implements:com.zalviren.assertion.protobuf.AssertionConfigProto)
    AssertionConfigProtoOrBuilder {
private static final long serialVersionUID = 0L;
  private int bitField0_;
  // Use AssertionConfigProto.newBuilder() to construct.
  private  AssertionConfigProto(com.google.protobuf.GeneratedMessageV3.Builder<?> builder) {
    super(builder);
  }
  /**
   * Produces the all-default state used by DEFAULT_INSTANCE; the stream constructor also calls
   * this first, so every field not present on the wire keeps these values.
   */
  private  AssertionConfigProto() {
    methodsignature_ = "";
    linenumber_ = 0;
    testFramework_ = 0;
    // Repeated fields start on the shared immutable EMPTY list; both the parser and the builder
    // swap in a fresh list before the first add instead of writing into it.
    dependenciesclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
    applicationclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
    indexdatabase_ = "";
    createindexifnoneexists_ = false;
    oneLineOnly_ = false;
    timeout_ = 0L;
  }

  /**
   * Holds the fields whose tags this class does not recognize, collected while parsing; writeTo
   * emits them after the known fields so they survive a parse and write round trip.
   */
  @Override
public final com.google.protobuf.UnknownFieldSet
  getUnknownFields() {
    return this.unknownFields;
  }
  /**
   * Parses one message from the stream, reading tags until end of input or an end-group tag, and
   * assigns each recognized field directly on this new instance.
   */
  private  AssertionConfigProto(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    this();
    // Bit 0x08 records that dependenciesclasspath_ was replaced by a fresh mutable list and bit
    // 0x10 the same for applicationclasspath_; the finally block reads them to know which lists to
    // freeze.
    int mutable_bitField0_ = 0;
    com.google.protobuf.UnknownFieldSet.Builder unknownFields =
        com.google.protobuf.UnknownFieldSet.newBuilder();
    try {
      boolean done = false;
      while (!done) {
        // A tag packs field number and wire type as (field << 3) | type. For example 10 is field 1
        // with type 2 (length-delimited), and 16 is field 2 with type 0 (varint).
        int tag = input.readTag();
        switch (tag) {
          // A tag of 0 signals end of input and ends the loop normally.
          case 0:
            done = true;
            break;
          default: {
            // Unrecognized tags are stored in unknownFields rather than dropped; a false return,
            // which an end-group tag produces, stops parsing without an error.
            if (!parseUnknownFieldProto3(
                input, unknownFields, extensionRegistry, tag)) {
              done = true;
            }
            break;
          }
          case 10: {
            // readStringRequireUtf8 throws InvalidProtocolBufferException on invalid UTF-8, so
            // this string field only ever holds decodable text.
            java.lang.String s = input.readStringRequireUtf8();

            // If field 1 appears more than once, each occurrence overwrites the previous one, so
            // the last value on the wire wins.
            methodsignature_ = s;
            break;
          }
          case 16: {

            linenumber_ = input.readInt32();
            break;
          }
          case 24: {
            // The raw number is kept even when TestFrameworkProto defines no constant for it;
            // getTestFramework maps such numbers to UNRECOGNIZED while writeTo still re-emits
            // them.
            int rawValue = input.readEnum();

            testFramework_ = rawValue;
            break;
          }
          case 34: {
            java.lang.String s = input.readStringRequireUtf8();
            // On the first element the shared EMPTY list is replaced by a new mutable list; later
            // elements are appended, so two tag-34 records "a" then "b" give [a, b] in wire order.
            if (!((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
              dependenciesclasspath_ = new com.google.protobuf.LazyStringArrayList();
              mutable_bitField0_ |= 0x00000008;
            }
            dependenciesclasspath_.add(s);
            break;
          }
          case 42: {
            java.lang.String s = input.readStringRequireUtf8();
            // Same first-element swap as above, tracked with bit 0x10, for field 5 (tag 42 = 5 <<
            // 3 | 2).
            if (!((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
              applicationclasspath_ = new com.google.protobuf.LazyStringArrayList();
              mutable_bitField0_ |= 0x00000010;
            }
            applicationclasspath_.add(s);
            break;
          }
          case 50: {
            java.lang.String s = input.readStringRequireUtf8();

            indexdatabase_ = s;
            break;
          }
          // Tags 56 and 64 are fields 7 and 8 encoded as varints; readBool treats any nonzero
          // varint as true.
          case 56: {

            createindexifnoneexists_ = input.readBool();
            break;
          }
          case 64: {

            oneLineOnly_ = input.readBool();
            break;
          }
          case 72: {

            // Tag 72 is field 9; the value is a plain varint, so a negative timeout occupies ten
            // bytes on the wire.
            timeout_ = input.readInt64();
            break;
          }
        }
      }
    } catch (com.google.protobuf.InvalidProtocolBufferException e) {
      // The partly filled message is attached to the exception so Builder.mergeFrom can still
      // merge whatever was read before the failure.
      throw e.setUnfinishedMessage(this);
    } catch (java.io.IOException e) {
      // Other I/O failures are wrapped as well, so every failure leaves this constructor as
      // InvalidProtocolBufferException.
      throw new com.google.protobuf.InvalidProtocolBufferException(
          e).setUnfinishedMessage(this);
    } finally {
      // Runs on success and on failure alike, so even the unfinished message carried by an
      // exception has read-only lists and a built unknown-field set.
      if (((mutable_bitField0_ & 0x00000008) == 0x00000008)) {
        dependenciesclasspath_ = dependenciesclasspath_.getUnmodifiableView();
      }
      if (((mutable_bitField0_ & 0x00000010) == 0x00000010)) {
        applicationclasspath_ = applicationclasspath_.getUnmodifiableView();
      }
      this.unknownFields = unknownFields.build();
      makeExtensionsImmutable();
    }
  }
  /**
   * Static descriptor held by AssertionServiceOuterClass; the reflective accessors and hashCode
   * both depend on it.
   */
  public static final com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_AssertionConfigProto_descriptor;
  }

  @Override
protected FieldAccessorTable
      internalGetFieldAccessorTable() {
    // ensureFieldAccessorsInitialized binds the reflective accessors to this class and its Builder
    // on first use; reflective getField and setField calls go through this table.
    return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_AssertionConfigProto_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.zalviren.assertion.protobuf.AssertionConfigProto.class, com.zalviren.assertion.protobuf.AssertionConfigProto.Builder.class);
  }

  public static final int METHODSIGNATURE_FIELD_NUMBER = 1;
  /**
   * Holds either a String or a UTF-8 ByteString; the two getters below convert between the forms
   * and store the converted one, and volatile makes that stored swap visible to other threads.
   */
  private volatile java.lang.Object methodsignature_;
  /**
   * <code>string methodsignature = 1;</code>
   */
  @Override
public final java.lang.String getMethodsignature() {
    // Returns the String directly, or decodes the ByteString that the parser stored and caches the
    // result so later calls skip the decode.
    java.lang.Object ref = methodsignature_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      methodsignature_ = s;
      return s;
    }
  }
  /**
   * <code>string methodsignature = 1;</code>
   */
  @Override
public final com.google.protobuf.ByteString
      getMethodsignatureBytes() {
    java.lang.Object ref = methodsignature_;
    if (ref instanceof java.lang.String) {
      // Encodes once and keeps the bytes in the field; writeTo and getSerializedSize call this
      // first, so the cached bytes are what they write and measure.
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      methodsignature_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int LINENUMBER_FIELD_NUMBER = 2;
  private int linenumber_;
  /**
   * <code>int32 linenumber = 2;</code>
   */
  @Override
public final int getLinenumber() {
    return linenumber_;
  }

  public static final int TESTFRAMEWORK_FIELD_NUMBER = 3;
  /**
   * Kept as the raw wire number rather than the enum constant so that values unknown to
   * TestFrameworkProto survive re-serialization.
   */
  private int testFramework_;
  /**
   * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
   */
  @Override
public final int getTestFrameworkValue() {
    return testFramework_;
  }
  /**
   * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
   */
  @Override
public final com.zalviren.assertion.protobuf.TestFrameworkProto getTestFramework() {
    // valueOf returns null for a number with no constant; that case yields UNRECOGNIZED so callers
    // never receive null.
    @SuppressWarnings("deprecation")
    com.zalviren.assertion.protobuf.TestFrameworkProto result = com.zalviren.assertion.protobuf.TestFrameworkProto.valueOf(testFramework_);
    return result == null ? com.zalviren.assertion.protobuf.TestFrameworkProto.UNRECOGNIZED : result;
  }

  public static final int DEPENDENCIESCLASSPATH_FIELD_NUMBER = 4;
  /**
   * Once constructed this is either the shared EMPTY list or an unmodifiable view, so the list
   * returned by getDependenciesclasspathList is read-only.
   */
  private com.google.protobuf.LazyStringList dependenciesclasspath_;
  /**
   * <code>repeated string dependenciesclasspath = 4;</code>
   */
  @Override
public final com.google.protobuf.ProtocolStringList
      getDependenciesclasspathList() {
    return dependenciesclasspath_;
  }
  /**
   * <code>repeated string dependenciesclasspath = 4;</code>
   */
  @Override
public final int getDependenciesclasspathCount() {
    return dependenciesclasspath_.size();
  }
  /**
   * <code>repeated string dependenciesclasspath = 4;</code>
   */
  @Override
public final java.lang.String getDependenciesclasspath(int index) {
    // Throws IndexOutOfBoundsException for an index outside 0 to count minus 1.
    return dependenciesclasspath_.get(index);
  }
  /**
   * <code>repeated string dependenciesclasspath = 4;</code>
   */
  @Override
public final com.google.protobuf.ByteString
      getDependenciesclasspathBytes(int index) {
    // Returns the element as UTF-8 bytes, which avoids a String conversion when the element was
    // stored as bytes by the parser.
    return dependenciesclasspath_.getByteString(index);
  }

  public static final int APPLICATIONCLASSPATH_FIELD_NUMBER = 5;
  /**
   * Same layout and freezing rules as dependenciesclasspath_, tracked during parsing with bit
   * 0x10.
   */
  private com.google.protobuf.LazyStringList applicationclasspath_;
  /**
   * <code>repeated string applicationclasspath = 5;</code>
   */
  @Override
public final com.google.protobuf.ProtocolStringList
      getApplicationclasspathList() {
    return applicationclasspath_;
  }
  /**
   * <code>repeated string applicationclasspath = 5;</code>
   */
  @Override
public final int getApplicationclasspathCount() {
    return applicationclasspath_.size();
  }
  /**
   * <code>repeated string applicationclasspath = 5;</code>
   */
  @Override
public final java.lang.String getApplicationclasspath(int index) {
    return applicationclasspath_.get(index);
  }
  /**
   * <code>repeated string applicationclasspath = 5;</code>
   */
  @Override
public final com.google.protobuf.ByteString
      getApplicationclasspathBytes(int index) {
    return applicationclasspath_.getByteString(index);
  }

  public static final int INDEXDATABASE_FIELD_NUMBER = 6;
  /**
   * String-or-ByteString holder like methodsignature_, with the same converting and caching
   * getters below.
   */
  private volatile java.lang.Object indexdatabase_;
  /**
   * <code>string indexdatabase = 6;</code>
   */
  @Override
public final java.lang.String getIndexdatabase() {
    java.lang.Object ref = indexdatabase_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.google.protobuf.ByteString bs =
          (com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      indexdatabase_ = s;
      return s;
    }
  }
  /**
   * <code>string indexdatabase = 6;</code>
   */
  @Override
public final com.google.protobuf.ByteString
      getIndexdatabaseBytes() {
    java.lang.Object ref = indexdatabase_;
    if (ref instanceof java.lang.String) {
      com.google.protobuf.ByteString b = 
          com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      indexdatabase_ = b;
      return b;
    } else {
      return (com.google.protobuf.ByteString) ref;
    }
  }

  public static final int CREATEINDEXIFNONEEXISTS_FIELD_NUMBER = 7;
  /**
   * Defaults to false, and false is not written to the wire, so an unset flag and an explicit
   * false cannot be told apart after a round trip.
   */
  private boolean createindexifnoneexists_;
  /**
   * <code>bool createindexifnoneexists = 7;</code>
   */
  @Override
public final boolean getCreateindexifnoneexists() {
    return createindexifnoneexists_;
  }

  public static final int ONELINEONLY_FIELD_NUMBER = 8;
  private boolean oneLineOnly_;
  /**
   * <code>bool oneLineOnly = 8;</code>
   */
  @Override
public final boolean getOneLineOnly() {
    return oneLineOnly_;
  }

  public static final int TIMEOUT_FIELD_NUMBER = 9;
  /**
   * Zero is the default and is omitted when serializing, like every singular field in this class.
   */
  private long timeout_;
  /**
   * <code>int64 timeout = 9;</code>
   */
  @Override
public final long getTimeout() {
    return timeout_;
  }

  /**
   * -1 means not yet checked, 1 means initialized and 0 means not initialized.
   */
  private byte memoizedIsInitialized = -1;
  @Override
public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // No field is required, so the check succeeds and the cached answer becomes 1.
    memoizedIsInitialized = 1;
    return true;
  }

  /**
   * Writes fields in ascending field-number order, each singular one only when it differs from its
   * default, then appends the preserved unknown fields; getSerializedSize must count exactly these
   * same bytes.
   */
  @Override
public final void writeTo(com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Calling the Bytes getter first leaves methodsignature_ holding a ByteString, so writeString
    // writes those cached bytes instead of encoding again.
    if (!getMethodsignatureBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 1, methodsignature_);
    }
    if (linenumber_ != 0) {
      output.writeInt32(2, linenumber_);
    }
    // The number of TestFrameworkProto.None is treated as the default and omitted.
    if (testFramework_ != com.zalviren.assertion.protobuf.TestFrameworkProto.None.getNumber()) {
      output.writeEnum(3, testFramework_);
    }
    // Each element becomes its own tag-4 record in list order; getRaw hands over the stored String
    // or ByteString without converting it.
    for (int i = 0; i < dependenciesclasspath_.size(); i++) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 4, dependenciesclasspath_.getRaw(i));
    }
    for (int i = 0; i < applicationclasspath_.size(); i++) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 5, applicationclasspath_.getRaw(i));
    }
    if (!getIndexdatabaseBytes().isEmpty()) {
      com.google.protobuf.GeneratedMessageV3.writeString(output, 6, indexdatabase_);
    }
    if (createindexifnoneexists_ != false) {
      output.writeBool(7, createindexifnoneexists_);
    }
    if (oneLineOnly_ != false) {
      output.writeBool(8, oneLineOnly_);
    }
    if (timeout_ != 0L) {
      output.writeInt64(9, timeout_);
    }
    // Unknown fields go last, after all recognized fields.
    unknownFields.writeTo(output);
  }

  /**
   * Result is memoized in memoizedSize, where -1 means not yet computed; because the message is
   * immutable, the cached value stays correct.
   */
  @Override
public final int getSerializedSize() {
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!getMethodsignatureBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(1, methodsignature_);
    }
    if (linenumber_ != 0) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt32Size(2, linenumber_);
    }
    if (testFramework_ != com.zalviren.assertion.protobuf.TestFrameworkProto.None.getNumber()) {
      size += com.google.protobuf.CodedOutputStream
        .computeEnumSize(3, testFramework_);
    }
    {
      // Each element costs its length prefix plus its bytes, and each also needs one tag byte
      // because tags 34 and 42 fit in a single byte. For ["a", "bc"] that is (1+1)+(1+2)=5, plus 2
      // tag bytes, 7 bytes in all.
      int dataSize = 0;
      for (int i = 0; i < dependenciesclasspath_.size(); i++) {
        dataSize += computeStringSizeNoTag(dependenciesclasspath_.getRaw(i));
      }
      size += dataSize;
      size += 1 * getDependenciesclasspathList().size();
    }
    {
      int dataSize = 0;
      for (int i = 0; i < applicationclasspath_.size(); i++) {
        dataSize += computeStringSizeNoTag(applicationclasspath_.getRaw(i));
      }
      size += dataSize;
      size += 1 * getApplicationclasspathList().size();
    }
    if (!getIndexdatabaseBytes().isEmpty()) {
      size += com.google.protobuf.GeneratedMessageV3.computeStringSize(6, indexdatabase_);
    }
    if (createindexifnoneexists_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(7, createindexifnoneexists_);
    }
    if (oneLineOnly_ != false) {
      size += com.google.protobuf.CodedOutputStream
        .computeBoolSize(8, oneLineOnly_);
    }
    if (timeout_ != 0L) {
      size += com.google.protobuf.CodedOutputStream
        .computeInt64Size(9, timeout_);
    }
    // Unknown fields add their own encoded size, matching the final write in writeTo.
    size += unknownFields.getSerializedSize();
    memoizedSize = size;
    return size;
  }

  /**
   * Compares every field and the unknown fields; an argument of another type falls back to the
   * superclass comparison.
   */
  @Override
public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.zalviren.assertion.protobuf.AssertionConfigProto)) {
      return super.equals(obj);
    }
    com.zalviren.assertion.protobuf.AssertionConfigProto other = (com.zalviren.assertion.protobuf.AssertionConfigProto) obj;

    boolean result = true;
    result = result && getMethodsignature()
        .equals(other.getMethodsignature());
    result = result && (getLinenumber()
        == other.getLinenumber());
    // Raw numbers are compared, so two different unrecognized enum values are unequal even though
    // both read back as UNRECOGNIZED.
    result = result && testFramework_ == other.testFramework_;
    // List equality is element by element and order-sensitive, so [a, b] and [b, a] differ.
    result = result && getDependenciesclasspathList()
        .equals(other.getDependenciesclasspathList());
    result = result && getApplicationclasspathList()
        .equals(other.getApplicationclasspathList());
    result = result && getIndexdatabase()
        .equals(other.getIndexdatabase());
    result = result && (getCreateindexifnoneexists()
        == other.getCreateindexifnoneexists());
    result = result && (getOneLineOnly()
        == other.getOneLineOnly());
    result = result && (getTimeout()
        == other.getTimeout());
    result = result && unknownFields.equals(other.unknownFields);
    return result;
  }

  @Override
public int hashCode() {
    // A cached value of 0 counts as not yet computed, so a message whose hash works out to exactly
    // 0 recomputes it on each call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Mixes the descriptor, then each field number followed by its value; repeated fields
    // contribute only when non-empty, and unknown fields are mixed in last, keeping the result
    // consistent with equals.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + METHODSIGNATURE_FIELD_NUMBER;
    hash = (53 * hash) + getMethodsignature().hashCode();
    hash = (37 * hash) + LINENUMBER_FIELD_NUMBER;
    hash = (53 * hash) + getLinenumber();
    hash = (37 * hash) + TESTFRAMEWORK_FIELD_NUMBER;
    hash = (53 * hash) + testFramework_;
    if (getDependenciesclasspathCount() > 0) {
      hash = (37 * hash) + DEPENDENCIESCLASSPATH_FIELD_NUMBER;
      hash = (53 * hash) + getDependenciesclasspathList().hashCode();
    }
    if (getApplicationclasspathCount() > 0) {
      hash = (37 * hash) + APPLICATIONCLASSPATH_FIELD_NUMBER;
      hash = (53 * hash) + getApplicationclasspathList().hashCode();
    }
    hash = (37 * hash) + INDEXDATABASE_FIELD_NUMBER;
    hash = (53 * hash) + getIndexdatabase().hashCode();
    hash = (37 * hash) + CREATEINDEXIFNONEEXISTS_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getCreateindexifnoneexists());
    hash = (37 * hash) + ONELINEONLY_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashBoolean(
        getOneLineOnly());
    hash = (37 * hash) + TIMEOUT_FIELD_NUMBER;
    hash = (53 * hash) + com.google.protobuf.Internal.hashLong(
        getTimeout());
    hash = (29 * hash) + unknownFields.hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  /**
   * These parseFrom overloads delegate to PARSER, which runs the private stream constructor; for
   * in-memory inputs every failure is reported as InvalidProtocolBufferException.
   */
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      java.nio.ByteBuffer data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      java.nio.ByteBuffer data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      com.google.protobuf.ByteString data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      com.google.protobuf.ByteString data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(byte[] data)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      byte[] data,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  /**
   * Stream overloads use parseWithIOException so plain I/O errors reach the caller as IOException
   * instead of being wrapped.
   */
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  /**
   * Reads a varint length prefix first and parses only that many bytes, so several messages can be
   * read in sequence from one stream; returns null when the stream is already at its end.
   */
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseDelimitedFrom(
      java.io.InputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input);
  }
  public static com.zalviren.assertion.protobuf.AssertionConfigProto parseFrom(
      com.google.protobuf.CodedInputStream input,
      com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.google.protobuf.GeneratedMessageV3
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
public Builder newBuilderForType() { return newBuilder(); }
  /**
   * Builders start from the default instance, whose toBuilder returns an empty Builder without
   * running a merge.
   */
  public static Builder newBuilder() {
    return DEFAULT_INSTANCE.toBuilder();
  }
  /**
   * Behaves as newBuilder followed by mergeFrom(prototype): only non-default singular fields are
   * copied and its repeated lists are appended.
   */
  public static Builder newBuilder(com.zalviren.assertion.protobuf.AssertionConfigProto prototype) {
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
public Builder toBuilder() {
    // The identity check with DEFAULT_INSTANCE skips merging values that are all defaults anyway.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  /**
   * Creates a builder tied to a parent builder, which onChanged then notifies whenever this
   * builder's content changes.
   */
  @Override
protected Builder newBuilderForType(
      BuilderParent parent) {
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code com.zalviren.assertion.protobuf.AssertionConfigProto}
   */
  public static final class Builder extends
      com.google.protobuf.GeneratedMessageV3.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:com.zalviren.assertion.protobuf.AssertionConfigProto)
      com.zalviren.assertion.protobuf.AssertionConfigProtoOrBuilder {
    /**
     * The Builder reports the same descriptor and accessor table as the message, so reflective
     * access works on either.
     */
    public static final com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_AssertionConfigProto_descriptor;
    }

    @Override
protected FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_AssertionConfigProto_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.zalviren.assertion.protobuf.AssertionConfigProto.class, com.zalviren.assertion.protobuf.AssertionConfigProto.Builder.class);
    }

    // Construct using com.zalviren.assertion.protobuf.AssertionConfigProto.newBuilder()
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
    /**
     * Resets each field to its default and clears ownership bits 0x08 and 0x10, so the next add
     * creates a fresh list rather than writing into EMPTY.
     */
    @Override
public Builder clear() {
      super.clear();
      methodsignature_ = "";

      linenumber_ = 0;

      testFramework_ = 0;

      dependenciesclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000008);
      applicationclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000010);
      indexdatabase_ = "";

      createindexifnoneexists_ = false;

      oneLineOnly_ = false;

      timeout_ = 0L;

      return this;
    }

    @Override
public com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.internal_static_com_zalviren_assertion_protobuf_AssertionConfigProto_descriptor;
    }

    @Override
public com.zalviren.assertion.protobuf.AssertionConfigProto getDefaultInstanceForType() {
      return com.zalviren.assertion.protobuf.AssertionConfigProto.getDefaultInstance();
    }

    /**
     * buildPartial does the work; the isInitialized check passes because this message has no
     * required fields.
     */
    @Override
public com.zalviren.assertion.protobuf.AssertionConfigProto build() {
      com.zalviren.assertion.protobuf.AssertionConfigProto result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
public com.zalviren.assertion.protobuf.AssertionConfigProto buildPartial() {
      // Fields are handed over by reference, not copied; strings are immutable, and the repeated
      // lists are frozen just below before being shared.
      com.zalviren.assertion.protobuf.AssertionConfigProto result = new com.zalviren.assertion.protobuf.AssertionConfigProto(this);
      result.methodsignature_ = methodsignature_;
      result.linenumber_ = linenumber_;
      result.testFramework_ = testFramework_;
      // An owned mutable list is wrapped in an unmodifiable view and its ownership bit cleared, so
      // a later add on this builder copies the list instead of changing the built message.
      if (((bitField0_ & 0x00000008) == 0x00000008)) {
        dependenciesclasspath_ = dependenciesclasspath_.getUnmodifiableView();
        bitField0_ = (bitField0_ & ~0x00000008);
      }
      result.dependenciesclasspath_ = dependenciesclasspath_;
      if (((bitField0_ & 0x00000010) == 0x00000010)) {
        applicationclasspath_ = applicationclasspath_.getUnmodifiableView();
        bitField0_ = (bitField0_ & ~0x00000010);
      }
      result.applicationclasspath_ = applicationclasspath_;
      result.indexdatabase_ = indexdatabase_;
      result.createindexifnoneexists_ = createindexifnoneexists_;
      result.oneLineOnly_ = oneLineOnly_;
      result.timeout_ = timeout_;
      // The message side carries no ownership bits, so its bitField0_ is reset to 0.
      result.bitField0_ = 0;
      onBuilt();
      return result;
    }

    @Override
public Builder clone() {
      return super.clone();
    }
    @Override
public Builder setField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.setField(field, value);
    }
    @Override
public Builder clearField(
        com.google.protobuf.Descriptors.FieldDescriptor field) {
      return super.clearField(field);
    }
    @Override
public Builder clearOneof(
        com.google.protobuf.Descriptors.OneofDescriptor oneof) {
      return super.clearOneof(oneof);
    }
    @Override
public Builder setRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        int index, java.lang.Object value) {
      return super.setRepeatedField(field, index, value);
    }
    @Override
public Builder addRepeatedField(
        com.google.protobuf.Descriptors.FieldDescriptor field,
        java.lang.Object value) {
      return super.addRepeatedField(field, value);
    }
    /**
     * A message of this type takes the typed field-by-field path below; any other Message is
     * merged reflectively by the superclass.
     */
    @Override
public Builder mergeFrom(com.google.protobuf.Message other) {
      if (other instanceof com.zalviren.assertion.protobuf.AssertionConfigProto) {
        return mergeFrom((com.zalviren.assertion.protobuf.AssertionConfigProto)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    /**
     * Singular fields are taken from other only when other holds a non-default value, and repeated
     * fields are appended after this builder's elements. Example: this has linenumber 5 and
     * dependenciesclasspath [x], other has linenumber 0 and [y]; the result keeps linenumber 5 and
     * gets [x, y].
     */
    public Builder mergeFrom(com.zalviren.assertion.protobuf.AssertionConfigProto other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == com.zalviren.assertion.protobuf.AssertionConfigProto.getDefaultInstance()) return this;
      if (!other.getMethodsignature().isEmpty()) {
        // The raw String or ByteString object is shared without conversion.
        methodsignature_ = other.methodsignature_;
        onChanged();
      }
      if (other.getLinenumber() != 0) {
        setLinenumber(other.getLinenumber());
      }
      if (other.testFramework_ != 0) {
        setTestFrameworkValue(other.getTestFrameworkValue());
      }
      if (!other.dependenciesclasspath_.isEmpty()) {
        // When this list is empty, other's read-only list is adopted by reference and the
        // ownership bit cleared, so the first later write copies it instead of altering other.
        if (dependenciesclasspath_.isEmpty()) {
          dependenciesclasspath_ = other.dependenciesclasspath_;
          bitField0_ = (bitField0_ & ~0x00000008);
        } else {
          // Otherwise this builder takes ownership of a mutable copy first and then appends
          // other's elements after its own.
          ensureDependenciesclasspathIsMutable();
          dependenciesclasspath_.addAll(other.dependenciesclasspath_);
        }
        onChanged();
      }
      if (!other.applicationclasspath_.isEmpty()) {
        if (applicationclasspath_.isEmpty()) {
          applicationclasspath_ = other.applicationclasspath_;
          bitField0_ = (bitField0_ & ~0x00000010);
        } else {
          ensureApplicationclasspathIsMutable();
          applicationclasspath_.addAll(other.applicationclasspath_);
        }
        onChanged();
      }
      if (!other.getIndexdatabase().isEmpty()) {
        indexdatabase_ = other.indexdatabase_;
        onChanged();
      }
      if (other.getCreateindexifnoneexists() != false) {
        setCreateindexifnoneexists(other.getCreateindexifnoneexists());
      }
      if (other.getOneLineOnly() != false) {
        setOneLineOnly(other.getOneLineOnly());
      }
      if (other.getTimeout() != 0L) {
        setTimeout(other.getTimeout());
      }
      // Unknown fields from other are merged into this builder's set, and onChanged then notifies
      // any parent builder.
      this.mergeUnknownFields(other.unknownFields);
      onChanged();
      return this;
    }

    @Override
public final boolean isInitialized() {
      return true;
    }

    /**
     * Parses a whole message from the stream, then merges it into this builder. On a parse error,
     * the part read before the failure is still merged in the finally block before the exception
     * propagates, so the builder keeps that partial data.
     */
    @Override
public Builder mergeFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      com.zalviren.assertion.protobuf.AssertionConfigProto parsedMessage = null;
      try {
        parsedMessage = PARSER.parsePartialFrom(input, extensionRegistry);
      } catch (com.google.protobuf.InvalidProtocolBufferException e) {
        parsedMessage = (com.zalviren.assertion.protobuf.AssertionConfigProto) e.getUnfinishedMessage();
        // unwrapIOException rethrows the underlying IOException when the failure came from the
        // stream itself rather than from malformed data.
        throw e.unwrapIOException();
      } finally {
        if (parsedMessage != null) {
          mergeFrom(parsedMessage);
        }
      }
      return this;
    }
    /**
     * Ownership bits: 0x08 set means dependenciesclasspath_ is a private mutable list this builder
     * may change in place, and 0x10 the same for applicationclasspath_; when clear, the list may
     * be EMPTY or shared with a built or merged message.
     */
    private int bitField0_;

    /**
     * Builder-side String-or-ByteString holder; the getters below convert and cache the same way
     * as the message's, but this field is not volatile.
     */
    private java.lang.Object methodsignature_ = "";
    /**
     * <code>string methodsignature = 1;</code>
     */
    public final java.lang.String getMethodsignature() {
      java.lang.Object ref = methodsignature_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        methodsignature_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <code>string methodsignature = 1;</code>
     */
    public final com.google.protobuf.ByteString
        getMethodsignatureBytes() {
      java.lang.Object ref = methodsignature_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        methodsignature_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string methodsignature = 1;</code>
     */
    public final Builder setMethodsignature(
        java.lang.String value) {
      // Null is rejected; an unset string is represented by the empty string, never by null.
      if (value == null) {
    throw new NullPointerException();
  }
  
      methodsignature_ = value;
      // onChanged notifies a parent builder, if any, that this builder's content changed.
      onChanged();
      return this;
    }
    /**
     * <code>string methodsignature = 1;</code>
     */
    public final Builder clearMethodsignature() {
      
      // Resets to the default instance's value, the empty string set by the no-argument
      // constructor.
      methodsignature_ = getDefaultInstance().getMethodsignature();
      onChanged();
      return this;
    }
    /**
     * <code>string methodsignature = 1;</code>
     */
    public final Builder setMethodsignatureBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Rejects bytes that are not valid UTF-8, the same rule the parser applies through
  // readStringRequireUtf8.
  checkByteStringIsUtf8(value);
      
      methodsignature_ = value;
      onChanged();
      return this;
    }

    private int linenumber_ ;
    /**
     * <code>int32 linenumber = 2;</code>
     */
    @Override
public final int getLinenumber() {
      return linenumber_;
    }
    /**
     * <code>int32 linenumber = 2;</code>
     */
    public final Builder setLinenumber(int value) {
      
      linenumber_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int32 linenumber = 2;</code>
     */
    public final Builder clearLinenumber() {
      
      linenumber_ = 0;
      onChanged();
      return this;
    }

    /**
     * Raw enum number, 0 by default; the setters below store either a constant's number or any int
     * given directly.
     */
    private int testFramework_ = 0;
    /**
     * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
     */
    @Override
public final int getTestFrameworkValue() {
      return testFramework_;
    }
    /**
     * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
     */
    public final Builder setTestFrameworkValue(int value) {
      // Accepts any int, including numbers with no TestFrameworkProto constant; getTestFramework
      // then reports UNRECOGNIZED while the number itself is still serialized.
      testFramework_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
     */
    @Override
public final com.zalviren.assertion.protobuf.TestFrameworkProto getTestFramework() {
      @SuppressWarnings("deprecation")
      com.zalviren.assertion.protobuf.TestFrameworkProto result = com.zalviren.assertion.protobuf.TestFrameworkProto.valueOf(testFramework_);
      return result == null ? com.zalviren.assertion.protobuf.TestFrameworkProto.UNRECOGNIZED : result;
    }
    /**
     * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
     */
    public final Builder setTestFramework(com.zalviren.assertion.protobuf.TestFrameworkProto value) {
      if (value == null) {
        throw new NullPointerException();
      }
      
      // Only the constant's number is stored, matching the raw form the message keeps.
      testFramework_ = value.getNumber();
      onChanged();
      return this;
    }
    /**
     * <code>.com.zalviren.assertion.protobuf.TestFrameworkProto testFramework = 3;</code>
     */
    public final Builder clearTestFramework() {
      
      testFramework_ = 0;
      onChanged();
      return this;
    }

    private com.google.protobuf.LazyStringList dependenciesclasspath_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    /**
     * Copy-on-write: when this builder does not own the list, the current contents are copied into
     * a new mutable list and bit 0x08 is set. Each mutator calls this first, so EMPTY and lists
     * shared with built messages are not written into.
     */
    private void ensureDependenciesclasspathIsMutable() {
      if (!((bitField0_ & 0x00000008) == 0x00000008)) {
        dependenciesclasspath_ = new com.google.protobuf.LazyStringArrayList(dependenciesclasspath_);
       bitField0_ |= 0x00000008;
      }
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final com.google.protobuf.ProtocolStringList
        getDependenciesclasspathList() {
      // Returns a read-only view so callers cannot change the list without going through the
      // mutators, which keep ownership and change notification in step.
      return dependenciesclasspath_.getUnmodifiableView();
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    @Override
public final int getDependenciesclasspathCount() {
      return dependenciesclasspath_.size();
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    @Override
public final java.lang.String getDependenciesclasspath(int index) {
      return dependenciesclasspath_.get(index);
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    @Override
public final com.google.protobuf.ByteString
        getDependenciesclasspathBytes(int index) {
      return dependenciesclasspath_.getByteString(index);
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final Builder setDependenciesclasspath(
        int index, java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDependenciesclasspathIsMutable();
      // The index must already exist; set replaces an element and does not grow the list.
      dependenciesclasspath_.set(index, value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final Builder addDependenciesclasspath(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureDependenciesclasspathIsMutable();
      dependenciesclasspath_.add(value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final Builder addAllDependenciesclasspath(
        java.lang.Iterable<java.lang.String> values) {
      ensureDependenciesclasspathIsMutable();
      // Appends the values in iteration order to the list this builder now owns.
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, dependenciesclasspath_);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final Builder clearDependenciesclasspath() {
      // Switches back to the shared EMPTY list and drops ownership instead of clearing in place,
      // so a list already handed to a built message stays intact.
      dependenciesclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000008);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string dependenciesclasspath = 4;</code>
     */
    public final Builder addDependenciesclasspathBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Bytes must be valid UTF-8; they are stored as given and decoded only when read as a String.
  checkByteStringIsUtf8(value);
      ensureDependenciesclasspathIsMutable();
      dependenciesclasspath_.add(value);
      onChanged();
      return this;
    }

    private com.google.protobuf.LazyStringList applicationclasspath_ = com.google.protobuf.LazyStringArrayList.EMPTY;
    /**
     * Same copy-on-write scheme as ensureDependenciesclasspathIsMutable, tracked with bit 0x10.
     */
    private void ensureApplicationclasspathIsMutable() {
      if (!((bitField0_ & 0x00000010) == 0x00000010)) {
        applicationclasspath_ = new com.google.protobuf.LazyStringArrayList(applicationclasspath_);
       bitField0_ |= 0x00000010;
      }
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final com.google.protobuf.ProtocolStringList
        getApplicationclasspathList() {
      // Read-only view for the same reason as getDependenciesclasspathList.
      return applicationclasspath_.getUnmodifiableView();
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    @Override
public final int getApplicationclasspathCount() {
      return applicationclasspath_.size();
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    @Override
public final java.lang.String getApplicationclasspath(int index) {
      return applicationclasspath_.get(index);
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    @Override
public final com.google.protobuf.ByteString
        getApplicationclasspathBytes(int index) {
      return applicationclasspath_.getByteString(index);
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final Builder setApplicationclasspath(
        int index, java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureApplicationclasspathIsMutable();
      applicationclasspath_.set(index, value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final Builder addApplicationclasspath(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  ensureApplicationclasspathIsMutable();
      applicationclasspath_.add(value);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final Builder addAllApplicationclasspath(
        java.lang.Iterable<java.lang.String> values) {
      ensureApplicationclasspathIsMutable();
      com.google.protobuf.AbstractMessageLite.Builder.addAll(
          values, applicationclasspath_);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final Builder clearApplicationclasspath() {
      // Returns to EMPTY without touching a list that a built message may still share.
      applicationclasspath_ =
        com.google.protobuf.LazyStringArrayList.EMPTY;
      bitField0_ = (bitField0_ & ~0x00000010);
      onChanged();
      return this;
    }
    /**
     * <code>repeated string applicationclasspath = 5;</code>
     */
    public final Builder addApplicationclasspathBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  checkByteStringIsUtf8(value);
      ensureApplicationclasspathIsMutable();
      applicationclasspath_.add(value);
      onChanged();
      return this;
    }

    /**
     * Builder-side holder for field 6 with the same String or ByteString caching as
     * methodsignature_.
     */
    private java.lang.Object indexdatabase_ = "";
    /**
     * <code>string indexdatabase = 6;</code>
     */
    @Override
public final java.lang.String getIndexdatabase() {
      java.lang.Object ref = indexdatabase_;
      if (!(ref instanceof java.lang.String)) {
        com.google.protobuf.ByteString bs =
            (com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        indexdatabase_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <code>string indexdatabase = 6;</code>
     */
    @Override
public final com.google.protobuf.ByteString
        getIndexdatabaseBytes() {
      java.lang.Object ref = indexdatabase_;
      if (ref instanceof String) {
        com.google.protobuf.ByteString b = 
            com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        indexdatabase_ = b;
        return b;
      } else {
        return (com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string indexdatabase = 6;</code>
     */
    public final Builder setIndexdatabase(
        java.lang.String value) {
      if (value == null) {
    throw new NullPointerException();
  }
  
      indexdatabase_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string indexdatabase = 6;</code>
     */
    public final Builder clearIndexdatabase() {
      
      // Resets to the default instance's empty string.
      indexdatabase_ = getDefaultInstance().getIndexdatabase();
      onChanged();
      return this;
    }
    /**
     * <code>string indexdatabase = 6;</code>
     */
    public final Builder setIndexdatabaseBytes(
        com.google.protobuf.ByteString value) {
      if (value == null) {
    throw new NullPointerException();
  }
  // Same UTF-8 check as setMethodsignatureBytes.
  checkByteStringIsUtf8(value);
      
      indexdatabase_ = value;
      onChanged();
      return this;
    }

    private boolean createindexifnoneexists_ ;
    /**
     * <code>bool createindexifnoneexists = 7;</code>
     */
    @Override
public final boolean getCreateindexifnoneexists() {
      return createindexifnoneexists_;
    }
    /**
     * <code>bool createindexifnoneexists = 7;</code>
     */
    public final Builder setCreateindexifnoneexists(boolean value) {
      
      // false is the default, so setting false leaves the field absent from the serialized form.
      createindexifnoneexists_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool createindexifnoneexists = 7;</code>
     */
    public final Builder clearCreateindexifnoneexists() {
      
      createindexifnoneexists_ = false;
      onChanged();
      return this;
    }

    private boolean oneLineOnly_ ;
    /**
     * <code>bool oneLineOnly = 8;</code>
     */
    @Override
public final boolean getOneLineOnly() {
      return oneLineOnly_;
    }
    /**
     * <code>bool oneLineOnly = 8;</code>
     */
    public final Builder setOneLineOnly(boolean value) {
      
      oneLineOnly_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bool oneLineOnly = 8;</code>
     */
    public final Builder clearOneLineOnly() {
      
      oneLineOnly_ = false;
      onChanged();
      return this;
    }

    private long timeout_ ;
    /**
     * <code>int64 timeout = 9;</code>
     */
    @Override
public final long getTimeout() {
      return timeout_;
    }
    /**
     * <code>int64 timeout = 9;</code>
     */
    public final Builder setTimeout(long value) {
      
      // Any long is accepted; only 0 counts as unset when the built message is serialized.
      timeout_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>int64 timeout = 9;</code>
     */
    public final Builder clearTimeout() {
      
      timeout_ = 0L;
      onChanged();
      return this;
    }
    @Override
public final Builder setUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Replaces this builder's unknown fields; the built message writes them after the known
      // fields.
      return super.setUnknownFieldsProto3(unknownFields);
    }

    @Override
public final Builder mergeUnknownFields(
        final com.google.protobuf.UnknownFieldSet unknownFields) {
      // Merges into the existing unknown fields instead of replacing them, as Builder.mergeFrom
      // relies on.
      return super.mergeUnknownFields(unknownFields);
    }


    // @@protoc_insertion_point(builder_scope:com.zalviren.assertion.protobuf.AssertionConfigProto)
  }
  // @@protoc_insertion_point(class_scope:com.zalviren.assertion.protobuf.AssertionConfigProto)
  private static final com.zalviren.assertion.protobuf.AssertionConfigProto DEFAULT_INSTANCE = new com.zalviren.assertion.protobuf.AssertionConfigProto();
  /**
   * DEFAULT_INSTANCE, made by the no-argument constructor, holds every field at its default; it
   * seeds newBuilder and is the identity that Builder.mergeFrom checks for.
   */
  public static com.zalviren.assertion.protobuf.AssertionConfigProto getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  /**
   * Stateless parser shared by all parseFrom overloads and by Builder.mergeFrom; parsePartialFrom
   * skips the initialization check and builds each message through the stream constructor.
   */
  private static final com.google.protobuf.Parser<AssertionConfigProto>
      PARSER = new com.google.protobuf.AbstractParser<AssertionConfigProto>() {
    @Override
	public AssertionConfigProto parsePartialFrom(
        com.google.protobuf.CodedInputStream input,
        com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.google.protobuf.InvalidProtocolBufferException {
      // A new instance per call, so parsed messages never share state except for the immutable
      // EMPTY lists.
      return new AssertionConfigProto(input, extensionRegistry);
    }
  };

  public static com.google.protobuf.Parser<AssertionConfigProto> parser() {
    return PARSER;
  }

  @Override
public com.google.protobuf.Parser<AssertionConfigProto> getParserForType() {
    return PARSER;
  }

  @Override
public com.zalviren.assertion.protobuf.AssertionConfigProto getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
