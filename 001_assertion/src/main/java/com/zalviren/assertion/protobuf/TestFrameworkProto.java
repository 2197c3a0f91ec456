package com.zalviren.assertion.protobuf;

/**
 * Test framework type.
 */
public enum TestFrameworkProto
        implements com.google.protobuf.ProtocolMessageEnum {
    /**
     * <code>None = 0;</code>
     */
    None(0),
    /**
     * <pre>
     * Test framework JUnit4
     * </pre>
     *
     * <code>JUnit4 = 1;</code>
     */
    JUnit4(1),
    /**
     * <pre>
     * Test framework JUnit5
     * </pre>
     *
     * <code>JUnit5 = 2;</code>
     */
    JUnit5(2),
    /**
     * Placeholder for wire numbers this build does not know; it has no number of its own, so
     * getNumber rejects it and forNumber never returns it.
     */
    UNRECOGNIZED(-1),
    ;

    /**
     * <code>None = 0;</code>
     */
    public static final int None_VALUE = 0;
    /**
     * <pre>
     * Test framework JUnit4
     * </pre>
     *
     * <code>JUnit4 = 1;</code>
     */
    public static final int JUnit4_VALUE = 1;
    /**
     * <pre>
     * Test framework JUnit5
     * </pre>
     *
     * <code>JUnit5 = 2;</code>
     */
    public static final int JUnit5_VALUE = 2;


    /**
     * Returns the wire number; throws IllegalArgumentException for UNRECOGNIZED rather than
     * exposing -1.
     */
    public final int getNumber() {
        if (this == UNRECOGNIZED) {
            throw new java.lang.IllegalArgumentException(
                    "Can't get the number of an unknown enum value.");
        }
        return value;
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @Deprecated
    public static TestFrameworkProto valueOf(int value) {
        return forNumber(value);
    }

    /**
     * @param value The numeric wire value of the corresponding enum entry.
     * @return The enum associated with the given numeric wire value.
     */
    public static TestFrameworkProto forNumber(int value) {
        // Unknown numbers yield null, not UNRECOGNIZED, so callers must check for null themselves.
        switch (value) {
            case 0:
                return None;
            case 1:
                return JUnit4;
            case 2:
                return JUnit5;
            default:
                return null;
        }
    }

    public static com.google.protobuf.Internal.EnumLiteMap<TestFrameworkProto>
    internalGetValueMap() {
        return internalValueMap;
    }

    private static final com.google.protobuf.Internal.EnumLiteMap<
            TestFrameworkProto> internalValueMap =
            new com.google.protobuf.Internal.EnumLiteMap<TestFrameworkProto>() {
                public TestFrameworkProto findValueByNumber(int number) {
                    return TestFrameworkProto.forNumber(number);
                }
            };

    public final com.google.protobuf.Descriptors.EnumValueDescriptor
    getValueDescriptor() {
        // Relies on the declaration order matching the descriptor order; reordering the constants
        // would map them to the wrong descriptor values.
        return getDescriptor().getValues().get(ordinal());
    }

    public final com.google.protobuf.Descriptors.EnumDescriptor
    getDescriptorForType() {
        return getDescriptor();
    }

    public static final com.google.protobuf.Descriptors.EnumDescriptor
    getDescriptor() {
        // Index 1 selects this enum among the enum types of the outer file descriptor; it must
        // follow the order of declarations in the schema.
        return com.zalviren.assertion.protobuf.AssertionServiceOuterClass.getDescriptor().getEnumTypes().get(1);
    }

    private static final TestFrameworkProto[] VALUES = values();

    public static TestFrameworkProto valueOf(
            com.google.protobuf.Descriptors.EnumValueDescriptor desc) {
        if (desc.getType() != getDescriptor()) {
            throw new java.lang.IllegalArgumentException(
                    "EnumValueDescriptor is not for this type.");
        }
        // An index of -1 marks a value unknown to this build.
        if (desc.getIndex() == -1) {
            return UNRECOGNIZED;
        }
        // Descriptor index and enum ordinal coincide because the constants follow the schema
        // order.
        return VALUES[desc.getIndex()];
    }

    private final int value;

    private TestFrameworkProto(int value) {
        this.value = value;
    }
}
