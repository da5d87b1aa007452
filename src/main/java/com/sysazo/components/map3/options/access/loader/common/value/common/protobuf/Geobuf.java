package com.sysazo.components.map3.options.access.loader.common.value.common.protobuf;

import com.google.protobuf.AbstractMessageLite;
import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLite;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

public final class Geobuf {
    private Geobuf() {
    }

    public static void registerAllExtensions(ExtensionRegistryLite extensionRegistryLite) {
    }

    public static final class Data extends GeneratedMessageLite<Data, Data.Builder> implements DataOrBuilder {
        private static final Data DEFAULT_INSTANCE;
        public static final int DIMENSIONS_FIELD_NUMBER = 2;
        public static final int FEATURE_COLLECTION_FIELD_NUMBER = 4;
        public static final int FEATURE_FIELD_NUMBER = 5;
        public static final int GEOMETRY_FIELD_NUMBER = 6;
        public static final int KEYS_FIELD_NUMBER = 1;
        private static volatile Parser<Data> PARSER = null;
        public static final int PRECISION_FIELD_NUMBER = 3;
        private int bitField0_;
        private int dataTypeCase_ = 0;
        private Object dataType_;
        private byte memoizedIsInitialized = 2;
        private Internal.ProtobufList<String> keys_ = GeneratedMessageLite.emptyProtobufList();
        private int dimensions_ = 2;
        private int precision_ = 6;

        private Data() {
        }

        public enum DataTypeCase {
            FEATURE_COLLECTION(4),
            FEATURE(5),
            GEOMETRY(6),
            DATATYPE_NOT_SET(0);

            private final int value;

            DataTypeCase(int value) {
                this.value = value;
            }

            @Deprecated
            public static DataTypeCase valueOf(int value) {
                return forNumber(value);
            }

            public static DataTypeCase forNumber(int value) {
                if (value != 0) {
                    if (value != 4) {
                        if (value != 5) {
                            if (value == 6) {
                                return GEOMETRY;
                            }
                            return null;
                        }
                        return FEATURE;
                    }
                    return FEATURE_COLLECTION;
                }
                return DATATYPE_NOT_SET;
            }

            public int getNumber() {
                return this.value;
            }
        }

        public DataTypeCase getDataTypeCase() {
            return DataTypeCase.forNumber(this.dataTypeCase_);
        }

        public static final class Value extends GeneratedMessageLite<Value, Value.Builder> implements ValueOrBuilder {
            public static final int BOOL_VALUE_FIELD_NUMBER = 5;
            private static final Value DEFAULT_INSTANCE;
            public static final int DOUBLE_VALUE_FIELD_NUMBER = 2;
            public static final int JSON_VALUE_FIELD_NUMBER = 6;
            public static final int NEG_INT_VALUE_FIELD_NUMBER = 4;
            private static volatile Parser<Value> PARSER = null;
            public static final int POS_INT_VALUE_FIELD_NUMBER = 3;
            public static final int STRING_VALUE_FIELD_NUMBER = 1;
            private int bitField0_;
            private Object valueType_;
            private int valueTypeCase_ = 0;

            private Value() {
            }

            public enum ValueTypeCase {
                STRING_VALUE(1),
                DOUBLE_VALUE(2),
                POS_INT_VALUE(3),
                NEG_INT_VALUE(4),
                BOOL_VALUE(5),
                JSON_VALUE(6),
                VALUETYPE_NOT_SET(0);

                private final int value;

                ValueTypeCase(int value) {
                    this.value = value;
                }

                @Deprecated
                public static ValueTypeCase valueOf(int value) {
                    return forNumber(value);
                }

                public static ValueTypeCase forNumber(int value) {
                    if (value == 0) {
                        return VALUETYPE_NOT_SET;
                    }
                    switch (value) {
                        case 1:
                            return STRING_VALUE;
                        case 2:
                            return DOUBLE_VALUE;
                        case 3:
                            return POS_INT_VALUE;
                        case 4:
                            return NEG_INT_VALUE;
                        case 5:
                            return BOOL_VALUE;
                        case 6:
                            return JSON_VALUE;
                        default:
                            return null;
                    }
                }

                public int getNumber() {
                    return this.value;
                }
            }

            public ValueTypeCase getValueTypeCase() {
                return ValueTypeCase.forNumber(this.valueTypeCase_);
            }

            @Override
            public boolean hasStringValue() {
                return this.valueTypeCase_ == 1;
            }

            @Override
            public String getStringValue() {
                return this.valueTypeCase_ == 1 ? (String) this.valueType_ : "";
            }

            @Override
            public ByteString getStringValueBytes() {
                return ByteString.copyFromUtf8(this.valueTypeCase_ == 1 ? (String) this.valueType_ : "");
            }

            @Override
            public boolean hasDoubleValue() {
                return this.valueTypeCase_ == 2;
            }

            @Override
            public double getDoubleValue() {
                if (this.valueTypeCase_ == 2) {
                    return ((Double) this.valueType_).doubleValue();
                }
                return 0.0d;
            }

            @Override
            public boolean hasPosIntValue() {
                return this.valueTypeCase_ == 3;
            }

            @Override
            public long getPosIntValue() {
                if (this.valueTypeCase_ == 3) {
                    return ((Long) this.valueType_).longValue();
                }
                return 0L;
            }

            @Override
            public boolean hasNegIntValue() {
                return this.valueTypeCase_ == 4;
            }

            @Override
            public long getNegIntValue() {
                if (this.valueTypeCase_ == 4) {
                    return ((Long) this.valueType_).longValue();
                }
                return 0L;
            }

            @Override
            public boolean hasBoolValue() {
                return this.valueTypeCase_ == 5;
            }

            @Override
            public boolean getBoolValue() {
                if (this.valueTypeCase_ == 5) {
                    return ((Boolean) this.valueType_).booleanValue();
                }
                return false;
            }

            @Override
            public boolean hasJsonValue() {
                return this.valueTypeCase_ == 6;
            }

            @Override
            public String getJsonValue() {
                return this.valueTypeCase_ == 6 ? (String) this.valueType_ : "";
            }

            @Override
            public ByteString getJsonValueBytes() {
                return ByteString.copyFromUtf8(this.valueTypeCase_ == 6 ? (String) this.valueType_ : "");
            }

            public static Value parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static Value parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            }

            public static Value parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static Value parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }

            public static Value parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            }

            public static Value parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            }

            public static Value parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Value parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Value parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Value parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Value parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static Value parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Value value) {
                return DEFAULT_INSTANCE.createBuilder(value);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Value, Builder> implements ValueOrBuilder {
                private Builder() {
                    super(Value.DEFAULT_INSTANCE);
                }

                public Builder setStringValue(String value) {
                    copyOnWrite();
                    this.instance.setStringValue(value);
                    return this;
                }

                public Builder setStringValueBytes(ByteString byteString) {
                    copyOnWrite();
                    this.instance.setStringValueBytes(byteString);
                    return this;
                }

                public Builder setDoubleValue(double value) {
                    copyOnWrite();
                    this.instance.setDoubleValue(value);
                    return this;
                }

                public Builder setPosIntValue(long value) {
                    copyOnWrite();
                    this.instance.setPosIntValue(value);
                    return this;
                }

                public Builder setNegIntValue(long value) {
                    copyOnWrite();
                    this.instance.setNegIntValue(value);
                    return this;
                }

                public Builder setBoolValue(boolean value) {
                    copyOnWrite();
                    this.instance.setBoolValue(value);
                    return this;
                }

                public Builder setJsonValue(String value) {
                    copyOnWrite();
                    this.instance.setJsonValue(value);
                    return this;
                }

                public Builder setJsonValueBytes(ByteString byteString) {
                    copyOnWrite();
                    this.instance.setJsonValueBytes(byteString);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public ValueTypeCase getValueTypeCase() {
                    return this.instance.getValueTypeCase();
                }

                public Builder clearValueType() {
                    copyOnWrite();
                    this.instance.clearValueType();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasStringValue() {
                    return this.instance.hasStringValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public String getStringValue() {
                    return this.instance.getStringValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public ByteString getStringValueBytes() {
                    return this.instance.getStringValueBytes();
                }

                public Builder clearStringValue() {
                    copyOnWrite();
                    this.instance.clearStringValue();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasDoubleValue() {
                    return this.instance.hasDoubleValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public double getDoubleValue() {
                    return this.instance.getDoubleValue();
                }

                public Builder clearDoubleValue() {
                    copyOnWrite();
                    this.instance.clearDoubleValue();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasPosIntValue() {
                    return this.instance.hasPosIntValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public long getPosIntValue() {
                    return this.instance.getPosIntValue();
                }

                public Builder clearPosIntValue() {
                    copyOnWrite();
                    this.instance.clearPosIntValue();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasNegIntValue() {
                    return this.instance.hasNegIntValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public long getNegIntValue() {
                    return this.instance.getNegIntValue();
                }

                public Builder clearNegIntValue() {
                    copyOnWrite();
                    this.instance.clearNegIntValue();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasBoolValue() {
                    return this.instance.hasBoolValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean getBoolValue() {
                    return this.instance.getBoolValue();
                }

                public Builder clearBoolValue() {
                    copyOnWrite();
                    this.instance.clearBoolValue();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public boolean hasJsonValue() {
                    return this.instance.hasJsonValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public String getJsonValue() {
                    return this.instance.getJsonValue();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.ValueOrBuilder
                public ByteString getJsonValueBytes() {
                    return this.instance.getJsonValueBytes();
                }

                public Builder clearJsonValue() {
                    copyOnWrite();
                    this.instance.clearJsonValue();
                    return this;
                }
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Value();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0001\u0001\u0001\u0006\u0006\0\0\0\u0001\u103b\0\u0002\u1033\0\u0003\u1036\0\u0004\u1036\0\u0005\u103a\0\u0006\u103b\0", new Object[]{"valueType_", "valueTypeCase_", "bitField0_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<Value> parser = PARSER;
                        if (parser == null) {
                            synchronized (Value.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return (byte) 1;
                    case SET_MEMOIZED_IS_INITIALIZED:
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            private void setStringValue(String value) {
                value.getClass();
                this.valueTypeCase_ = 1;
                this.valueType_ = value;
            }

            private void setStringValueBytes(ByteString byteString) {
                this.valueType_ = byteString.toStringUtf8();
                this.valueTypeCase_ = 1;
            }

            private void clearValueType() {
                this.valueTypeCase_ = 0;
                this.valueType_ = null;
            }

            private void clearStringValue() {
                if (this.valueTypeCase_ == 1) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            private void setDoubleValue(double value) {
                this.valueTypeCase_ = 2;
                this.valueType_ = Double.valueOf(value);
            }

            private void clearDoubleValue() {
                if (this.valueTypeCase_ == 2) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            private void setPosIntValue(long value) {
                this.valueTypeCase_ = 3;
                this.valueType_ = Long.valueOf(value);
            }

            private void clearPosIntValue() {
                if (this.valueTypeCase_ == 3) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            private void setNegIntValue(long value) {
                this.valueTypeCase_ = 4;
                this.valueType_ = Long.valueOf(value);
            }

            private void clearNegIntValue() {
                if (this.valueTypeCase_ == 4) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            private void setBoolValue(boolean value) {
                this.valueTypeCase_ = 5;
                this.valueType_ = Boolean.valueOf(value);
            }

            private void clearBoolValue() {
                if (this.valueTypeCase_ == 5) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            private void setJsonValue(String value) {
                value.getClass();
                this.valueTypeCase_ = 6;
                this.valueType_ = value;
            }

            private void setJsonValueBytes(ByteString byteString) {
                this.valueType_ = byteString.toStringUtf8();
                this.valueTypeCase_ = 6;
            }

            private void clearJsonValue() {
                if (this.valueTypeCase_ == 6) {
                    this.valueTypeCase_ = 0;
                    this.valueType_ = null;
                }
            }

            static {
                Value value = new Value();
                DEFAULT_INSTANCE = value;
                GeneratedMessageLite.registerDefaultInstance(Value.class, value);
            }

            public static Value getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Value> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public static final class FeatureCollection extends GeneratedMessageLite<FeatureCollection, FeatureCollection.Builder> implements FeatureCollectionOrBuilder {
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            public static final int FEATURES_FIELD_NUMBER = 1;
            private static final FeatureCollection DEFAULT_INSTANCE;
            private static volatile Parser<FeatureCollection> PARSER = null;
            public static final int VALUES_FIELD_NUMBER = 13;
            private int customPropertiesMemoizedSerializedSize = -1;
            private byte memoizedIsInitialized = 2;
            private Internal.ProtobufList<Feature> features_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.ProtobufList<Value> values_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.IntList customProperties_ = GeneratedMessageLite.emptyIntList();

            private FeatureCollection() {
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public List<Feature> getFeaturesList() {
                return this.features_;
            }

            public List<? extends FeatureOrBuilder> getFeaturesOrBuilderList() {
                return this.features_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public int getFeaturesCount() {
                return this.features_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public Feature getFeatures(int index) {
                return this.features_.get(index);
            }

            public FeatureOrBuilder getFeaturesOrBuilder(int index) {
                return this.features_.get(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public List<Value> getValuesList() {
                return this.values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return this.values_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public int getValuesCount() {
                return this.values_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public Value getValues(int index) {
                return this.values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return this.values_.get(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public List<Integer> getCustomPropertiesList() {
                return this.customProperties_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public int getCustomPropertiesCount() {
                return this.customProperties_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
            public int getCustomProperties(int index) {
                return this.customProperties_.getInt(index);
            }

            public static FeatureCollection parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static FeatureCollection parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            }

            public static FeatureCollection parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static FeatureCollection parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }

            public static FeatureCollection parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            }

            public static FeatureCollection parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            }

            public static FeatureCollection parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static FeatureCollection parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static FeatureCollection parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static FeatureCollection parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static FeatureCollection parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static FeatureCollection parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(FeatureCollection featureCollection) {
                return DEFAULT_INSTANCE.createBuilder(featureCollection);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<FeatureCollection, Builder> implements FeatureCollectionOrBuilder {
                private Builder() {
                    super(FeatureCollection.DEFAULT_INSTANCE);
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public List<Feature> getFeaturesList() {
                    return Collections.unmodifiableList(this.instance.getFeaturesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public int getFeaturesCount() {
                    return this.instance.getFeaturesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public Feature getFeatures(int index) {
                    return this.instance.getFeatures(index);
                }

                public Builder setFeatures(int index, Feature feature) {
                    copyOnWrite();
                    this.instance.setFeatures(index, feature);
                    return this;
                }

                public Builder setFeatures(int index, Feature.Builder builder) {
                    copyOnWrite();
                    this.instance.setFeatures(index, builder.build());
                    return this;
                }

                public Builder addFeatures(Feature feature) {
                    copyOnWrite();
                    this.instance.addFeatures(feature);
                    return this;
                }

                public Builder addFeatures(int index, Feature feature) {
                    copyOnWrite();
                    this.instance.addFeatures(index, feature);
                    return this;
                }

                public Builder addFeatures(Feature.Builder builder) {
                    copyOnWrite();
                    this.instance.addFeatures(builder.build());
                    return this;
                }

                public Builder addFeatures(int index, Feature.Builder builder) {
                    copyOnWrite();
                    this.instance.addFeatures(index, builder.build());
                    return this;
                }

                public Builder addAllFeatures(Iterable<? extends Feature> iterable) {
                    copyOnWrite();
                    this.instance.addAllFeatures(iterable);
                    return this;
                }

                public Builder clearFeatures() {
                    copyOnWrite();
                    this.instance.clearFeatures();
                    return this;
                }

                public Builder removeFeatures(int index) {
                    copyOnWrite();
                    this.instance.removeFeatures(index);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(this.instance.getValuesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public int getValuesCount() {
                    return this.instance.getValuesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public Value getValues(int index) {
                    return this.instance.getValues(index);
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.setValues(index, builder.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    this.instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(builder.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(index, builder.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> iterable) {
                    copyOnWrite();
                    this.instance.addAllValues(iterable);
                    return this;
                }

                public Builder clearValues() {
                    copyOnWrite();
                    this.instance.clearValues();
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    this.instance.removeValues(index);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(this.instance.getCustomPropertiesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public int getCustomPropertiesCount() {
                    return this.instance.getCustomPropertiesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureCollectionOrBuilder
                public int getCustomProperties(int index) {
                    return this.instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    this.instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    this.instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(Iterable<? extends Integer> iterable) {
                    copyOnWrite();
                    this.instance.addAllCustomProperties(iterable);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    this.instance.clearCustomProperties();
                    return this;
                }
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new FeatureCollection();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0003\0\0\u0001\u000f\u0003\0\u0003\u0001\u0001\u041b\r\u001b\u000f+", new Object[]{"features_", Feature.class, "values_", Value.class, "customProperties_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<FeatureCollection> parser = PARSER;
                        if (parser == null) {
                            synchronized (FeatureCollection.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf(this.memoizedIsInitialized);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            private void setFeatures(int index, Feature feature) {
                feature.getClass();
                ensureFeaturesIsMutable();
                this.features_.set(index, feature);
            }

            private void ensureFeaturesIsMutable() {
                Internal.ProtobufList<Feature> protobufList = this.features_;
                if (protobufList.isModifiable()) {
                    return;
                }
                this.features_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            private void addFeatures(Feature feature) {
                feature.getClass();
                ensureFeaturesIsMutable();
                this.features_.add(feature);
            }

            private void addFeatures(int index, Feature feature) {
                feature.getClass();
                ensureFeaturesIsMutable();
                this.features_.add(index, feature);
            }

            private void addAllFeatures(Iterable<? extends Feature> iterable) {
                ensureFeaturesIsMutable();
                AbstractMessageLite.addAll(iterable, this.features_);
            }

            private void clearFeatures() {
                this.features_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeFeatures(int index) {
                ensureFeaturesIsMutable();
                this.features_.remove(index);
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.set(index, value);
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> protobufList = this.values_;
                if (protobufList.isModifiable()) {
                    return;
                }
                this.values_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> iterable) {
                ensureValuesIsMutable();
                AbstractMessageLite.addAll(iterable, this.values_);
            }

            private void clearValues() {
                this.values_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                this.values_.remove(index);
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList intList = this.customProperties_;
                if (intList.isModifiable()) {
                    return;
                }
                this.customProperties_ = GeneratedMessageLite.mutableCopy(intList);
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> iterable) {
                ensureCustomPropertiesIsMutable();
                AbstractMessageLite.addAll(iterable, this.customProperties_);
            }

            private void clearCustomProperties() {
                this.customProperties_ = GeneratedMessageLite.emptyIntList();
            }

            static {
                FeatureCollection featureCollection = new FeatureCollection();
                DEFAULT_INSTANCE = featureCollection;
                GeneratedMessageLite.registerDefaultInstance(FeatureCollection.class, featureCollection);
            }

            public static FeatureCollection getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<FeatureCollection> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public static final class Geometry extends GeneratedMessageLite<Geometry, Geometry.Builder> implements GeometryOrBuilder {
            public static final int COORDS_FIELD_NUMBER = 3;
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            private static final Geometry DEFAULT_INSTANCE;
            public static final int GEOMETRIES_FIELD_NUMBER = 4;
            public static final int LENGTHS_FIELD_NUMBER = 2;
            private static volatile Parser<Geometry> PARSER = null;
            public static final int TYPE_FIELD_NUMBER = 1;
            public static final int VALUES_FIELD_NUMBER = 13;
            private int bitField0_;
            private int coordsMemoizedSerializedSize = -1;
            private Internal.LongList coords_ = GeneratedMessageLite.emptyLongList();
            private int customPropertiesMemoizedSerializedSize = -1;
            private Internal.IntList customProperties_ = GeneratedMessageLite.emptyIntList();
            private Internal.ProtobufList<Geometry> geometries_ = GeneratedMessageLite.emptyProtobufList();
            private Internal.IntList lengths_ = GeneratedMessageLite.emptyIntList();
            private int lengthsMemoizedSerializedSize = -1;
            private byte memoizedIsInitialized = 2;
            private int type_;
            private Internal.ProtobufList<Value> values_ = GeneratedMessageLite.emptyProtobufList();

            private Geometry() {
            }

            public enum Type implements Internal.EnumLite {
                POINT(0),
                MULTIPOINT(1),
                LINESTRING(2),
                MULTILINESTRING(3),
                POLYGON(4),
                MULTIPOLYGON(5),
                GEOMETRYCOLLECTION(6);

                public static final int GEOMETRYCOLLECTION_VALUE = 6;
                public static final int LINESTRING_VALUE = 2;
                public static final int MULTILINESTRING_VALUE = 3;
                public static final int MULTIPOINT_VALUE = 1;
                public static final int MULTIPOLYGON_VALUE = 5;
                public static final int POINT_VALUE = 0;
                public static final int POLYGON_VALUE = 4;
                private static final Internal.EnumLiteMap<Type> internalValueMap = new Internal.EnumLiteMap<Type>() {
                    @Override // com.google.protobuf.Internal.EnumLiteMap
                    public Type findValueByNumber(int number) {
                        return Type.forNumber(number);
                    }
                };
                private final int value;

                @Override // com.google.protobuf.Internal.EnumLite
                public final int getNumber() {
                    return this.value;
                }

                @Deprecated
                public static Type valueOf(int value) {
                    return forNumber(value);
                }

                public static Type forNumber(int value) {
                    switch (value) {
                        case 0:
                            return POINT;
                        case 1:
                            return MULTIPOINT;
                        case 2:
                            return LINESTRING;
                        case 3:
                            return MULTILINESTRING;
                        case 4:
                            return POLYGON;
                        case 5:
                            return MULTIPOLYGON;
                        case 6:
                            return GEOMETRYCOLLECTION;
                        default:
                            return null;
                    }
                }

                public static Internal.EnumLiteMap<Type> internalGetValueMap() {
                    return internalValueMap;
                }

                public static Internal.EnumVerifier internalGetVerifier() {
                    return TypeVerifier.INSTANCE;
                }

                private static final class TypeVerifier implements Internal.EnumVerifier {
                    static final Internal.EnumVerifier INSTANCE = new TypeVerifier();

                    @Override // com.google.protobuf.Internal.EnumVerifier
                    public boolean isInRange(int value) {
                        return Type.forNumber(value) != null;
                    }
                }

                Type(int value) {
                    this.value = value;
                }
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public boolean hasType() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public Type getType() {
                Type forNumber = Type.forNumber(this.type_);
                return forNumber == null ? Type.POINT : forNumber;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public List<Integer> getLengthsList() {
                return this.lengths_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getLengthsCount() {
                return this.lengths_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getLengths(int index) {
                return this.lengths_.getInt(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public List<Long> getCoordsList() {
                return this.coords_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getCoordsCount() {
                return this.coords_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public long getCoords(int index) {
                return this.coords_.getLong(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public List<Geometry> getGeometriesList() {
                return this.geometries_;
            }

            public List<? extends GeometryOrBuilder> getGeometriesOrBuilderList() {
                return this.geometries_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getGeometriesCount() {
                return this.geometries_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public Geometry getGeometries(int index) {
                return this.geometries_.get(index);
            }

            public GeometryOrBuilder getGeometriesOrBuilder(int index) {
                return this.geometries_.get(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public List<Value> getValuesList() {
                return this.values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return this.values_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getValuesCount() {
                return this.values_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public Value getValues(int index) {
                return this.values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return this.values_.get(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public List<Integer> getCustomPropertiesList() {
                return this.customProperties_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getCustomPropertiesCount() {
                return this.customProperties_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
            public int getCustomProperties(int index) {
                return this.customProperties_.getInt(index);
            }

            public static Geometry parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static Geometry parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            }

            public static Geometry parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static Geometry parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }

            public static Geometry parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            }

            public static Geometry parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            }

            public static Geometry parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Geometry parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Geometry parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Geometry parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Geometry parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static Geometry parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Geometry geometry) {
                return DEFAULT_INSTANCE.createBuilder(geometry);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Geometry, Builder> implements GeometryOrBuilder {
                private Builder() {
                    super(Geometry.DEFAULT_INSTANCE);
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public boolean hasType() {
                    return this.instance.hasType();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public Type getType() {
                    return this.instance.getType();
                }

                public Builder setType(Type type) {
                    copyOnWrite();
                    this.instance.setType(type);
                    return this;
                }

                public Builder clearType() {
                    copyOnWrite();
                    this.instance.clearType();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public List<Integer> getLengthsList() {
                    return Collections.unmodifiableList(this.instance.getLengthsList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getLengthsCount() {
                    return this.instance.getLengthsCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getLengths(int index) {
                    return this.instance.getLengths(index);
                }

                public Builder setLengths(int index, int value) {
                    copyOnWrite();
                    this.instance.setLengths(index, value);
                    return this;
                }

                public Builder addLengths(int value) {
                    copyOnWrite();
                    this.instance.addLengths(value);
                    return this;
                }

                public Builder addAllLengths(Iterable<? extends Integer> iterable) {
                    copyOnWrite();
                    this.instance.addAllLengths(iterable);
                    return this;
                }

                public Builder clearLengths() {
                    copyOnWrite();
                    this.instance.clearLengths();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public List<Long> getCoordsList() {
                    return Collections.unmodifiableList(this.instance.getCoordsList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getCoordsCount() {
                    return this.instance.getCoordsCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public long getCoords(int index) {
                    return this.instance.getCoords(index);
                }

                public Builder setCoords(int index, long value) {
                    copyOnWrite();
                    this.instance.setCoords(index, value);
                    return this;
                }

                public Builder addCoords(long value) {
                    copyOnWrite();
                    this.instance.addCoords(value);
                    return this;
                }

                public Builder addAllCoords(Iterable<? extends Long> iterable) {
                    copyOnWrite();
                    this.instance.addAllCoords(iterable);
                    return this;
                }

                public Builder clearCoords() {
                    copyOnWrite();
                    this.instance.clearCoords();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public List<Geometry> getGeometriesList() {
                    return Collections.unmodifiableList(this.instance.getGeometriesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getGeometriesCount() {
                    return this.instance.getGeometriesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public Geometry getGeometries(int index) {
                    return this.instance.getGeometries(index);
                }

                public Builder setGeometries(int index, Geometry geometry) {
                    copyOnWrite();
                    this.instance.setGeometries(index, geometry);
                    return this;
                }

                public Builder setGeometries(int index, Builder builder) {
                    copyOnWrite();
                    this.instance.setGeometries(index, builder.build());
                    return this;
                }

                public Builder addGeometries(Geometry geometry) {
                    copyOnWrite();
                    this.instance.addGeometries(geometry);
                    return this;
                }

                public Builder addGeometries(int index, Geometry geometry) {
                    copyOnWrite();
                    this.instance.addGeometries(index, geometry);
                    return this;
                }

                public Builder addGeometries(Builder builder) {
                    copyOnWrite();
                    this.instance.addGeometries(builder.build());
                    return this;
                }

                public Builder addGeometries(int index, Builder builder) {
                    copyOnWrite();
                    this.instance.addGeometries(index, builder.build());
                    return this;
                }

                public Builder addAllGeometries(Iterable<? extends Geometry> iterable) {
                    copyOnWrite();
                    this.instance.addAllGeometries(iterable);
                    return this;
                }

                public Builder clearGeometries() {
                    copyOnWrite();
                    this.instance.clearGeometries();
                    return this;
                }

                public Builder removeGeometries(int index) {
                    copyOnWrite();
                    this.instance.removeGeometries(index);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(this.instance.getValuesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getValuesCount() {
                    return this.instance.getValuesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public Value getValues(int index) {
                    return this.instance.getValues(index);
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.setValues(index, builder.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    this.instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(builder.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(index, builder.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> iterable) {
                    copyOnWrite();
                    this.instance.addAllValues(iterable);
                    return this;
                }

                public Builder clearValues() {
                    copyOnWrite();
                    this.instance.clearValues();
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    this.instance.removeValues(index);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(this.instance.getCustomPropertiesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getCustomPropertiesCount() {
                    return this.instance.getCustomPropertiesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.GeometryOrBuilder
                public int getCustomProperties(int index) {
                    return this.instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    this.instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    this.instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(Iterable<? extends Integer> iterable) {
                    copyOnWrite();
                    this.instance.addAllCustomProperties(iterable);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    this.instance.clearCustomProperties();
                    return this;
                }
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Geometry();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\0\u0001\u0001\u000f\u0006\0\u0005\u0002\u0001\u150c\0\u0002+\u00030\u0004\u041b\r\u001b\u000f+", new Object[]{"bitField0_", "type_", Type.internalGetVerifier(), "lengths_", "coords_", "geometries_", Geometry.class, "values_", Value.class, "customProperties_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<Geometry> parser = PARSER;
                        if (parser == null) {
                            synchronized (Geometry.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf(this.memoizedIsInitialized);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            private void setType(Type type) {
                this.type_ = type.getNumber();
                this.bitField0_ |= 1;
            }

            private void clearType() {
                this.bitField0_ &= -2;
                this.type_ = 0;
            }

            private void ensureLengthsIsMutable() {
                Internal.IntList intList = this.lengths_;
                if (intList.isModifiable()) {
                    return;
                }
                this.lengths_ = GeneratedMessageLite.mutableCopy(intList);
            }

            private void setLengths(int index, int value) {
                ensureLengthsIsMutable();
                this.lengths_.setInt(index, value);
            }

            private void addLengths(int value) {
                ensureLengthsIsMutable();
                this.lengths_.addInt(value);
            }

            private void addAllLengths(Iterable<? extends Integer> iterable) {
                ensureLengthsIsMutable();
                AbstractMessageLite.addAll(iterable, this.lengths_);
            }

            private void clearLengths() {
                this.lengths_ = GeneratedMessageLite.emptyIntList();
            }

            private void ensureCoordsIsMutable() {
                Internal.LongList longList = this.coords_;
                if (longList.isModifiable()) {
                    return;
                }
                this.coords_ = GeneratedMessageLite.mutableCopy(longList);
            }

            private void setCoords(int index, long value) {
                ensureCoordsIsMutable();
                this.coords_.setLong(index, value);
            }

            private void addCoords(long value) {
                ensureCoordsIsMutable();
                this.coords_.addLong(value);
            }

            private void addAllCoords(Iterable<? extends Long> iterable) {
                ensureCoordsIsMutable();
                AbstractMessageLite.addAll(iterable, this.coords_);
            }

            private void clearCoords() {
                this.coords_ = GeneratedMessageLite.emptyLongList();
            }

            private void ensureGeometriesIsMutable() {
                Internal.ProtobufList<Geometry> protobufList = this.geometries_;
                if (protobufList.isModifiable()) {
                    return;
                }
                this.geometries_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            private void setGeometries(int index, Geometry geometry) {
                geometry.getClass();
                ensureGeometriesIsMutable();
                this.geometries_.set(index, geometry);
            }

            private void addGeometries(Geometry geometry) {
                geometry.getClass();
                ensureGeometriesIsMutable();
                this.geometries_.add(geometry);
            }

            private void addGeometries(int index, Geometry geometry) {
                geometry.getClass();
                ensureGeometriesIsMutable();
                this.geometries_.add(index, geometry);
            }

            private void addAllGeometries(Iterable<? extends Geometry> iterable) {
                ensureGeometriesIsMutable();
                AbstractMessageLite.addAll(iterable, this.geometries_);
            }

            private void clearGeometries() {
                this.geometries_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeGeometries(int index) {
                ensureGeometriesIsMutable();
                this.geometries_.remove(index);
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.set(index, value);
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> protobufList = this.values_;
                if (protobufList.isModifiable()) {
                    return;
                }
                this.values_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> iterable) {
                ensureValuesIsMutable();
                AbstractMessageLite.addAll(iterable, this.values_);
            }

            private void clearValues() {
                this.values_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                this.values_.remove(index);
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList intList = this.customProperties_;
                if (intList.isModifiable()) {
                    return;
                }
                this.customProperties_ = GeneratedMessageLite.mutableCopy(intList);
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> iterable) {
                ensureCustomPropertiesIsMutable();
                AbstractMessageLite.addAll(iterable, this.customProperties_);
            }

            private void clearCustomProperties() {
                this.customProperties_ = GeneratedMessageLite.emptyIntList();
            }

            static {
                Geometry geometry = new Geometry();
                DEFAULT_INSTANCE = geometry;
                GeneratedMessageLite.registerDefaultInstance(Geometry.class, geometry);
            }

            public static Geometry getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Geometry> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public static final class Feature extends GeneratedMessageLite<Feature, Feature.Builder> implements FeatureOrBuilder {
            public static final int CUSTOM_PROPERTIES_FIELD_NUMBER = 15;
            private static final Feature DEFAULT_INSTANCE;
            public static final int GEOMETRY_FIELD_NUMBER = 1;
            public static final int ID_FIELD_NUMBER = 11;
            public static final int INT_ID_FIELD_NUMBER = 12;
            private static volatile Parser<Feature> PARSER = null;
            public static final int PROPERTIES_FIELD_NUMBER = 14;
            public static final int VALUES_FIELD_NUMBER = 13;
            private int bitField0_;
            private int customPropertiesMemoizedSerializedSize = -1;
            private Internal.IntList customProperties_ = GeneratedMessageLite.emptyIntList();
            private Geometry geometry_;
            private Object idType_;
            private int idTypeCase_ = 0;
            private byte memoizedIsInitialized = 2;
            private Internal.IntList properties_ = GeneratedMessageLite.emptyIntList();
            private int propertiesMemoizedSerializedSize = -1;
            private Internal.ProtobufList<Value> values_ = GeneratedMessageLite.emptyProtobufList();

            private Feature() {
            }

            public enum IdTypeCase {
                ID(11),
                INT_ID(12),
                IDTYPE_NOT_SET(0);

                private final int value;

                IdTypeCase(int value) {
                    this.value = value;
                }

                @Deprecated
                public static IdTypeCase valueOf(int value) {
                    return forNumber(value);
                }

                public static IdTypeCase forNumber(int value) {
                    if (value == 0) {
                        return IDTYPE_NOT_SET;
                    }
                    if (value == 11) {
                        return ID;
                    }
                    if (value != 12) {
                        return null;
                    }
                    return INT_ID;
                }

                public int getNumber() {
                    return this.value;
                }
            }

            public IdTypeCase getIdTypeCase() {
                return IdTypeCase.forNumber(this.idTypeCase_);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public boolean hasGeometry() {
                return (this.bitField0_ & 1) != 0;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public Geometry getGeometry() {
                Geometry geometry = this.geometry_;
                return geometry == null ? Geometry.getDefaultInstance() : geometry;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public boolean hasId() {
                return this.idTypeCase_ == 11;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public String getId() {
                return this.idTypeCase_ == 11 ? (String) this.idType_ : "";
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public ByteString getIdBytes() {
                return ByteString.copyFromUtf8(this.idTypeCase_ == 11 ? (String) this.idType_ : "");
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public boolean hasIntId() {
                return this.idTypeCase_ == 12;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public long getIntId() {
                if (this.idTypeCase_ == 12) {
                    return ((Long) this.idType_).longValue();
                }
                return 0L;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public List<Value> getValuesList() {
                return this.values_;
            }

            public List<? extends ValueOrBuilder> getValuesOrBuilderList() {
                return this.values_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public int getValuesCount() {
                return this.values_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public Value getValues(int index) {
                return this.values_.get(index);
            }

            public ValueOrBuilder getValuesOrBuilder(int index) {
                return this.values_.get(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public List<Integer> getPropertiesList() {
                return this.properties_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public int getPropertiesCount() {
                return this.properties_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public int getProperties(int index) {
                return this.properties_.getInt(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public List<Integer> getCustomPropertiesList() {
                return this.customProperties_;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public int getCustomPropertiesCount() {
                return this.customProperties_.size();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
            public int getCustomProperties(int index) {
                return this.customProperties_.getInt(index);
            }

            public static Feature parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
            }

            public static Feature parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
            }

            public static Feature parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
            }

            public static Feature parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
            }

            public static Feature parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
            }

            public static Feature parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
            }

            public static Feature parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Feature parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Feature parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
            }

            public static Feature parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
            }

            public static Feature parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
            }

            public static Feature parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
                return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
            }

            public static Builder newBuilder() {
                return DEFAULT_INSTANCE.createBuilder();
            }

            public static Builder newBuilder(Feature feature) {
                return DEFAULT_INSTANCE.createBuilder(feature);
            }

            public static final class Builder extends GeneratedMessageLite.Builder<Feature, Builder> implements FeatureOrBuilder {
                private Builder() {
                    super(Feature.DEFAULT_INSTANCE);
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public IdTypeCase getIdTypeCase() {
                    return this.instance.getIdTypeCase();
                }

                public Builder clearIdType() {
                    copyOnWrite();
                    this.instance.clearIdType();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public boolean hasGeometry() {
                    return this.instance.hasGeometry();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public Geometry getGeometry() {
                    return this.instance.getGeometry();
                }

                public Builder setGeometry(Geometry geometry) {
                    copyOnWrite();
                    this.instance.setGeometry(geometry);
                    return this;
                }

                public Builder setGeometry(Geometry.Builder builder) {
                    copyOnWrite();
                    this.instance.setGeometry(builder.build());
                    return this;
                }

                public Builder mergeGeometry(Geometry geometry) {
                    copyOnWrite();
                    this.instance.mergeGeometry(geometry);
                    return this;
                }

                public Builder clearGeometry() {
                    copyOnWrite();
                    this.instance.clearGeometry();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public boolean hasId() {
                    return this.instance.hasId();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public String getId() {
                    return this.instance.getId();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public ByteString getIdBytes() {
                    return this.instance.getIdBytes();
                }

                public Builder setId(String value) {
                    copyOnWrite();
                    this.instance.setId(value);
                    return this;
                }

                public Builder setIdBytes(ByteString byteString) {
                    copyOnWrite();
                    this.instance.setIdBytes(byteString);
                    return this;
                }

                public Builder clearId() {
                    copyOnWrite();
                    this.instance.clearId();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public boolean hasIntId() {
                    return this.instance.hasIntId();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public long getIntId() {
                    return this.instance.getIntId();
                }

                public Builder setIntId(long value) {
                    copyOnWrite();
                    this.instance.setIntId(value);
                    return this;
                }

                public Builder clearIntId() {
                    copyOnWrite();
                    this.instance.clearIntId();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public List<Value> getValuesList() {
                    return Collections.unmodifiableList(this.instance.getValuesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public int getValuesCount() {
                    return this.instance.getValuesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public Value getValues(int index) {
                    return this.instance.getValues(index);
                }

                public Builder setValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.setValues(index, value);
                    return this;
                }

                public Builder setValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.setValues(index, builder.build());
                    return this;
                }

                public Builder addValues(Value value) {
                    copyOnWrite();
                    this.instance.addValues(value);
                    return this;
                }

                public Builder addValues(int index, Value value) {
                    copyOnWrite();
                    this.instance.addValues(index, value);
                    return this;
                }

                public Builder addValues(Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(builder.build());
                    return this;
                }

                public Builder addValues(int index, Value.Builder builder) {
                    copyOnWrite();
                    this.instance.addValues(index, builder.build());
                    return this;
                }

                public Builder addAllValues(Iterable<? extends Value> iterable) {
                    copyOnWrite();
                    this.instance.addAllValues(iterable);
                    return this;
                }

                public Builder clearValues() {
                    copyOnWrite();
                    this.instance.clearValues();
                    return this;
                }

                public Builder removeValues(int index) {
                    copyOnWrite();
                    this.instance.removeValues(index);
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public List<Integer> getPropertiesList() {
                    return Collections.unmodifiableList(this.instance.getPropertiesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public int getPropertiesCount() {
                    return this.instance.getPropertiesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public int getProperties(int index) {
                    return this.instance.getProperties(index);
                }

                public Builder setProperties(int index, int value) {
                    copyOnWrite();
                    this.instance.setProperties(index, value);
                    return this;
                }

                public Builder addProperties(int value) {
                    copyOnWrite();
                    this.instance.addProperties(value);
                    return this;
                }

                public Builder addAllProperties(Iterable<? extends Integer> iterable) {
                    copyOnWrite();
                    this.instance.addAllProperties(iterable);
                    return this;
                }

                public Builder clearProperties() {
                    copyOnWrite();
                    this.instance.clearProperties();
                    return this;
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public List<Integer> getCustomPropertiesList() {
                    return Collections.unmodifiableList(this.instance.getCustomPropertiesList());
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public int getCustomPropertiesCount() {
                    return this.instance.getCustomPropertiesCount();
                }

                @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.Data.FeatureOrBuilder
                public int getCustomProperties(int index) {
                    return this.instance.getCustomProperties(index);
                }

                public Builder setCustomProperties(int index, int value) {
                    copyOnWrite();
                    this.instance.setCustomProperties(index, value);
                    return this;
                }

                public Builder addCustomProperties(int value) {
                    copyOnWrite();
                    this.instance.addCustomProperties(value);
                    return this;
                }

                public Builder addAllCustomProperties(Iterable<? extends Integer> iterable) {
                    copyOnWrite();
                    this.instance.addAllCustomProperties(iterable);
                    return this;
                }

                public Builder clearCustomProperties() {
                    copyOnWrite();
                    this.instance.clearCustomProperties();
                    return this;
                }
            }

            @Override // com.google.protobuf.GeneratedMessageLite
            protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
                switch (methodToInvoke) {
                    case NEW_MUTABLE_INSTANCE:
                        return new Feature();
                    case NEW_BUILDER:
                        return new Builder();
                    case BUILD_MESSAGE_INFO:
                        return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0001\u0001\u0001\u000f\u0006\0\u0003\u0001\u0001\u1509\0\u000b\u103b\0\f\u1043\0\r\u001b\u000e+\u000f+", new Object[]{"idType_", "idTypeCase_", "bitField0_", "geometry_", "values_", Value.class, "properties_", "customProperties_"});
                    case GET_DEFAULT_INSTANCE:
                        return DEFAULT_INSTANCE;
                    case GET_PARSER:
                        Parser<Feature> parser = PARSER;
                        if (parser == null) {
                            synchronized (Feature.class) {
                                parser = PARSER;
                                if (parser == null) {
                                    parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                    PARSER = parser;
                                }
                            }
                        }
                        return parser;
                    case GET_MEMOIZED_IS_INITIALIZED:
                        return Byte.valueOf(this.memoizedIsInitialized);
                    case SET_MEMOIZED_IS_INITIALIZED:
                        this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                        return null;
                    default:
                        throw new UnsupportedOperationException();
                }
            }

            private void setGeometry(Geometry geometry) {
                geometry.getClass();
                this.geometry_ = geometry;
                this.bitField0_ |= 1;
            }

            private void mergeGeometry(Geometry geometry) {
                geometry.getClass();
                Geometry geometry2 = this.geometry_;
                if (geometry2 != null && geometry2 != Geometry.getDefaultInstance()) {
                    this.geometry_ = Geometry.newBuilder(this.geometry_).mergeFrom(geometry).buildPartial();
                } else {
                    this.geometry_ = geometry;
                }
                this.bitField0_ |= 1;
            }

            private void clearGeometry() {
                this.geometry_ = null;
                this.bitField0_ &= -2;
            }

            private void setId(String value) {
                value.getClass();
                this.idTypeCase_ = 11;
                this.idType_ = value;
            }

            private void setIdBytes(ByteString byteString) {
                this.idType_ = byteString.toStringUtf8();
                this.idTypeCase_ = 11;
            }

            private void clearId() {
                if (this.idTypeCase_ == 11) {
                    this.idTypeCase_ = 0;
                    this.idType_ = null;
                }
            }

            private void setIntId(long value) {
                this.idTypeCase_ = 12;
                this.idType_ = Long.valueOf(value);
            }

            private void clearIntId() {
                if (this.idTypeCase_ == 12) {
                    this.idTypeCase_ = 0;
                    this.idType_ = null;
                }
            }

            private void clearIdType() {
                this.idTypeCase_ = 0;
                this.idType_ = null;
            }

            private void setValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.set(index, value);
            }

            private void ensureValuesIsMutable() {
                Internal.ProtobufList<Value> protobufList = this.values_;
                if (protobufList.isModifiable()) {
                    return;
                }
                this.values_ = GeneratedMessageLite.mutableCopy(protobufList);
            }

            private void addValues(Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(value);
            }

            private void addValues(int index, Value value) {
                value.getClass();
                ensureValuesIsMutable();
                this.values_.add(index, value);
            }

            private void addAllValues(Iterable<? extends Value> iterable) {
                ensureValuesIsMutable();
                AbstractMessageLite.addAll(iterable, this.values_);
            }

            private void clearValues() {
                this.values_ = GeneratedMessageLite.emptyProtobufList();
            }

            private void removeValues(int index) {
                ensureValuesIsMutable();
                this.values_.remove(index);
            }

            private void ensurePropertiesIsMutable() {
                Internal.IntList intList = this.properties_;
                if (intList.isModifiable()) {
                    return;
                }
                this.properties_ = GeneratedMessageLite.mutableCopy(intList);
            }

            private void setProperties(int index, int value) {
                ensurePropertiesIsMutable();
                this.properties_.setInt(index, value);
            }

            private void addProperties(int value) {
                ensurePropertiesIsMutable();
                this.properties_.addInt(value);
            }

            private void addAllProperties(Iterable<? extends Integer> iterable) {
                ensurePropertiesIsMutable();
                AbstractMessageLite.addAll(iterable, this.properties_);
            }

            private void clearProperties() {
                this.properties_ = GeneratedMessageLite.emptyIntList();
            }

            private void ensureCustomPropertiesIsMutable() {
                Internal.IntList intList = this.customProperties_;
                if (intList.isModifiable()) {
                    return;
                }
                this.customProperties_ = GeneratedMessageLite.mutableCopy(intList);
            }

            private void setCustomProperties(int index, int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.setInt(index, value);
            }

            private void addCustomProperties(int value) {
                ensureCustomPropertiesIsMutable();
                this.customProperties_.addInt(value);
            }

            private void addAllCustomProperties(Iterable<? extends Integer> iterable) {
                ensureCustomPropertiesIsMutable();
                AbstractMessageLite.addAll(iterable, this.customProperties_);
            }

            private void clearCustomProperties() {
                this.customProperties_ = GeneratedMessageLite.emptyIntList();
            }

            static {
                Feature feature = new Feature();
                DEFAULT_INSTANCE = feature;
                GeneratedMessageLite.registerDefaultInstance(Feature.class, feature);
            }

            public static Feature getDefaultInstance() {
                return DEFAULT_INSTANCE;
            }

            public static Parser<Feature> parser() {
                return DEFAULT_INSTANCE.getParserForType();
            }
        }

        public interface ValueOrBuilder extends MessageLiteOrBuilder {
            boolean getBoolValue();

            @Override
            MessageLite getDefaultInstanceForType();

            double getDoubleValue();

            String getJsonValue();

            ByteString getJsonValueBytes();

            long getNegIntValue();

            long getPosIntValue();

            String getStringValue();

            ByteString getStringValueBytes();

            Value.ValueTypeCase getValueTypeCase();

            boolean hasBoolValue();

            boolean hasDoubleValue();

            boolean hasJsonValue();

            boolean hasNegIntValue();

            boolean hasPosIntValue();

            boolean hasStringValue();

            @Override
            boolean isInitialized();
        }

        public interface FeatureCollectionOrBuilder extends MessageLiteOrBuilder {
            int getCustomProperties(int index);

            int getCustomPropertiesCount();

            List<Integer> getCustomPropertiesList();

            @Override
            MessageLite getDefaultInstanceForType();

            Feature getFeatures(int index);

            int getFeaturesCount();

            List<Feature> getFeaturesList();

            Value getValues(int index);

            int getValuesCount();

            List<Value> getValuesList();

            @Override
            boolean isInitialized();
        }

        public interface GeometryOrBuilder extends MessageLiteOrBuilder {
            long getCoords(int index);

            int getCoordsCount();

            List<Long> getCoordsList();

            int getCustomProperties(int index);

            int getCustomPropertiesCount();

            List<Integer> getCustomPropertiesList();

            @Override
            MessageLite getDefaultInstanceForType();

            Geometry getGeometries(int index);

            int getGeometriesCount();

            List<Geometry> getGeometriesList();

            int getLengths(int index);

            int getLengthsCount();

            List<Integer> getLengthsList();

            Geometry.Type getType();

            Value getValues(int index);

            int getValuesCount();

            List<Value> getValuesList();

            boolean hasType();

            @Override
            boolean isInitialized();
        }

        public interface FeatureOrBuilder extends MessageLiteOrBuilder {
            int getCustomProperties(int index);

            int getCustomPropertiesCount();

            List<Integer> getCustomPropertiesList();

            @Override
            MessageLite getDefaultInstanceForType();

            Geometry getGeometry();

            String getId();

            ByteString getIdBytes();

            Feature.IdTypeCase getIdTypeCase();

            long getIntId();

            int getProperties(int index);

            int getPropertiesCount();

            List<Integer> getPropertiesList();

            Value getValues(int index);

            int getValuesCount();

            List<Value> getValuesList();

            boolean hasGeometry();

            boolean hasId();

            boolean hasIntId();

            @Override
            boolean isInitialized();
        }

        static {
            Data data = new Data();
            DEFAULT_INSTANCE = data;
            GeneratedMessageLite.registerDefaultInstance(Data.class, data);
        }

        public static Data getDefaultInstance() {
            return DEFAULT_INSTANCE;
        }

        private void clearDataType() {
            this.dataTypeCase_ = 0;
            this.dataType_ = null;
        }

        private void setFeatureCollection(FeatureCollection featureCollection) {
            featureCollection.getClass();
            this.dataType_ = featureCollection;
            this.dataTypeCase_ = 4;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public boolean hasFeatureCollection() {
            return this.dataTypeCase_ == 4;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public FeatureCollection getFeatureCollection() {
            return this.dataTypeCase_ == 4 ? (FeatureCollection) this.dataType_ : FeatureCollection.getDefaultInstance();
        }

        private void mergeFeatureCollection(FeatureCollection featureCollection) {
            featureCollection.getClass();
            if (this.dataTypeCase_ == 4 && this.dataType_ != FeatureCollection.getDefaultInstance()) {
                this.dataType_ = FeatureCollection.newBuilder((FeatureCollection) this.dataType_).mergeFrom(featureCollection).buildPartial();
            } else {
                this.dataType_ = featureCollection;
            }
            this.dataTypeCase_ = 4;
        }

        private void clearFeatureCollection() {
            if (this.dataTypeCase_ == 4) {
                this.dataTypeCase_ = 0;
                this.dataType_ = null;
            }
        }

        private void setFeature(Feature feature) {
            feature.getClass();
            this.dataType_ = feature;
            this.dataTypeCase_ = 5;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public boolean hasFeature() {
            return this.dataTypeCase_ == 5;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public Feature getFeature() {
            return this.dataTypeCase_ == 5 ? (Feature) this.dataType_ : Feature.getDefaultInstance();
        }

        private void mergeFeature(Feature feature) {
            feature.getClass();
            if (this.dataTypeCase_ == 5 && this.dataType_ != Feature.getDefaultInstance()) {
                this.dataType_ = Feature.newBuilder((Feature) this.dataType_).mergeFrom(feature).buildPartial();
            } else {
                this.dataType_ = feature;
            }
            this.dataTypeCase_ = 5;
        }

        private void clearFeature() {
            if (this.dataTypeCase_ == 5) {
                this.dataTypeCase_ = 0;
                this.dataType_ = null;
            }
        }

        private void setGeometry(Geometry geometry) {
            geometry.getClass();
            this.dataType_ = geometry;
            this.dataTypeCase_ = 6;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public boolean hasGeometry() {
            return this.dataTypeCase_ == 6;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public Geometry getGeometry() {
            return this.dataTypeCase_ == 6 ? (Geometry) this.dataType_ : Geometry.getDefaultInstance();
        }

        private void mergeGeometry(Geometry geometry) {
            geometry.getClass();
            if (this.dataTypeCase_ == 6 && this.dataType_ != Geometry.getDefaultInstance()) {
                this.dataType_ = Geometry.newBuilder((Geometry) this.dataType_).mergeFrom(geometry).buildPartial();
            } else {
                this.dataType_ = geometry;
            }
            this.dataTypeCase_ = 6;
        }

        private void clearGeometry() {
            if (this.dataTypeCase_ == 6) {
                this.dataTypeCase_ = 0;
                this.dataType_ = null;
            }
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public List<String> getKeysList() {
            return this.keys_;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public int getKeysCount() {
            return this.keys_.size();
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public String getKeys(int index) {
            return this.keys_.get(index);
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public ByteString getKeysBytes(int index) {
            return ByteString.copyFromUtf8(this.keys_.get(index));
        }

        private void ensureKeysIsMutable() {
            Internal.ProtobufList<String> protobufList = this.keys_;
            if (protobufList.isModifiable()) {
                return;
            }
            this.keys_ = GeneratedMessageLite.mutableCopy(protobufList);
        }

        private void setKeys(int index, String value) {
            value.getClass();
            ensureKeysIsMutable();
            this.keys_.set(index, value);
        }

        private void addKeys(String value) {
            value.getClass();
            ensureKeysIsMutable();
            this.keys_.add(value);
        }

        private void addAllKeys(Iterable<String> iterable) {
            ensureKeysIsMutable();
            AbstractMessageLite.addAll(iterable, this.keys_);
        }

        private void addKeysBytes(ByteString byteString) {
            ensureKeysIsMutable();
            this.keys_.add(byteString.toStringUtf8());
        }

        private void clearKeys() {
            this.keys_ = GeneratedMessageLite.emptyProtobufList();
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public int getDimensions() {
            return this.dimensions_;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public boolean hasDimensions() {
            return (this.bitField0_ & 1) != 0;
        }

        private void setDimensions(int value) {
            this.bitField0_ |= 1;
            this.dimensions_ = value;
        }

        private void clearDimensions() {
            this.bitField0_ &= -2;
            this.dimensions_ = 2;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public int getPrecision() {
            return this.precision_;
        }

        @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
        public boolean hasPrecision() {
            return (this.bitField0_ & 2) != 0;
        }

        private void setPrecision(int value) {
            this.bitField0_ |= 2;
            this.precision_ = value;
        }

        private void clearPrecision() {
            this.bitField0_ &= -3;
            this.precision_ = 6;
        }

        public static Data parseFrom(ByteBuffer byteBuffer) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer);
        }

        public static Data parseFrom(ByteBuffer byteBuffer, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteBuffer, extensionRegistryLite);
        }

        public static Data parseFrom(ByteString byteString) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString);
        }

        public static Data parseFrom(ByteString byteString, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, byteString, extensionRegistryLite);
        }

        public static Data parseFrom(byte[] bArr) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr);
        }

        public static Data parseFrom(byte[] bArr, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, bArr, extensionRegistryLite);
        }

        public static Data parseFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Data parseFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Data parseDelimitedFrom(InputStream inputStream) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream);
        }

        public static Data parseDelimitedFrom(InputStream inputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return parseDelimitedFrom(DEFAULT_INSTANCE, inputStream, extensionRegistryLite);
        }

        public static Data parseFrom(CodedInputStream codedInputStream) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream);
        }

        public static Data parseFrom(CodedInputStream codedInputStream, ExtensionRegistryLite extensionRegistryLite) throws InvalidProtocolBufferException {
            return GeneratedMessageLite.parseFrom(DEFAULT_INSTANCE, codedInputStream, extensionRegistryLite);
        }

        public static Builder newBuilder() {
            return DEFAULT_INSTANCE.createBuilder();
        }

        public static Builder newBuilder(Data data) {
            return DEFAULT_INSTANCE.createBuilder(data);
        }

        public static final class Builder extends GeneratedMessageLite.Builder<Data, Builder> implements DataOrBuilder {
            private Builder() {
                super(Data.DEFAULT_INSTANCE);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public DataTypeCase getDataTypeCase() {
                return this.instance.getDataTypeCase();
            }

            public Builder clearDataType() {
                copyOnWrite();
                this.instance.clearDataType();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public boolean hasFeatureCollection() {
                return this.instance.hasFeatureCollection();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public FeatureCollection getFeatureCollection() {
                return this.instance.getFeatureCollection();
            }

            public Builder setFeatureCollection(FeatureCollection featureCollection) {
                copyOnWrite();
                this.instance.setFeatureCollection(featureCollection);
                return this;
            }

            public Builder setFeatureCollection(FeatureCollection.Builder builder) {
                copyOnWrite();
                this.instance.setFeatureCollection(builder.build());
                return this;
            }

            public Builder mergeFeatureCollection(FeatureCollection featureCollection) {
                copyOnWrite();
                this.instance.mergeFeatureCollection(featureCollection);
                return this;
            }

            public Builder clearFeatureCollection() {
                copyOnWrite();
                this.instance.clearFeatureCollection();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public boolean hasFeature() {
                return this.instance.hasFeature();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public Feature getFeature() {
                return this.instance.getFeature();
            }

            public Builder setFeature(Feature feature) {
                copyOnWrite();
                this.instance.setFeature(feature);
                return this;
            }

            public Builder setFeature(Feature.Builder builder) {
                copyOnWrite();
                this.instance.setFeature(builder.build());
                return this;
            }

            public Builder mergeFeature(Feature feature) {
                copyOnWrite();
                this.instance.mergeFeature(feature);
                return this;
            }

            public Builder clearFeature() {
                copyOnWrite();
                this.instance.clearFeature();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public boolean hasGeometry() {
                return this.instance.hasGeometry();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public Geometry getGeometry() {
                return this.instance.getGeometry();
            }

            public Builder setGeometry(Geometry geometry) {
                copyOnWrite();
                this.instance.setGeometry(geometry);
                return this;
            }

            public Builder setGeometry(Geometry.Builder builder) {
                copyOnWrite();
                this.instance.setGeometry(builder.build());
                return this;
            }

            public Builder mergeGeometry(Geometry geometry) {
                copyOnWrite();
                this.instance.mergeGeometry(geometry);
                return this;
            }

            public Builder clearGeometry() {
                copyOnWrite();
                this.instance.clearGeometry();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public List<String> getKeysList() {
                return Collections.unmodifiableList(this.instance.getKeysList());
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public int getKeysCount() {
                return this.instance.getKeysCount();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public String getKeys(int index) {
                return this.instance.getKeys(index);
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public ByteString getKeysBytes(int index) {
                return this.instance.getKeysBytes(index);
            }

            public Builder setKeys(int index, String value) {
                copyOnWrite();
                this.instance.setKeys(index, value);
                return this;
            }

            public Builder addKeys(String value) {
                copyOnWrite();
                this.instance.addKeys(value);
                return this;
            }

            public Builder addAllKeys(Iterable<String> iterable) {
                copyOnWrite();
                this.instance.addAllKeys(iterable);
                return this;
            }

            public Builder addKeysBytes(ByteString byteString) {
                copyOnWrite();
                this.instance.addKeysBytes(byteString);
                return this;
            }

            public Builder clearKeys() {
                copyOnWrite();
                this.instance.clearKeys();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public int getDimensions() {
                return this.instance.getDimensions();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public boolean hasDimensions() {
                return this.instance.hasDimensions();
            }

            public Builder setDimensions(int value) {
                copyOnWrite();
                this.instance.setDimensions(value);
                return this;
            }

            public Builder clearDimensions() {
                copyOnWrite();
                this.instance.clearDimensions();
                return this;
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public int getPrecision() {
                return this.instance.getPrecision();
            }

            @Override // com.sysazo.components.map3.options.access.loader.common.value.common.protobuf.Geobuf.DataOrBuilder
            public boolean hasPrecision() {
                return this.instance.hasPrecision();
            }

            public Builder setPrecision(int value) {
                copyOnWrite();
                this.instance.setPrecision(value);
                return this;
            }

            public Builder clearPrecision() {
                copyOnWrite();
                this.instance.clearPrecision();
                return this;
            }
        }

        @Override // com.google.protobuf.GeneratedMessageLite
        protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke methodToInvoke, Object arg0, Object arg1) {
            switch (methodToInvoke) {
                case NEW_MUTABLE_INSTANCE:
                    return new Data();
                case NEW_BUILDER:
                    return new Builder();
                case BUILD_MESSAGE_INFO:
                    return GeneratedMessageLite.newMessageInfo(DEFAULT_INSTANCE, "\u0001\u0006\u0001\u0001\u0001\u0006\u0006\0\u0001\u0003\u0001\u001a\u0002\u100b\0\u0003\u100b\u0001\u0004\u143c\0\u0005\u143c\0\u0006\u143c\0", new Object[]{"dataType_", "dataTypeCase_", "bitField0_", "keys_", "dimensions_", "precision_", FeatureCollection.class, Feature.class, Geometry.class});
                case GET_DEFAULT_INSTANCE:
                    return DEFAULT_INSTANCE;
                case GET_PARSER:
                    Parser<Data> parser = PARSER;
                    if (parser == null) {
                        synchronized (Data.class) {
                            parser = PARSER;
                            if (parser == null) {
                                parser = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                                PARSER = parser;
                            }
                        }
                    }
                    return parser;
                case GET_MEMOIZED_IS_INITIALIZED:
                    return Byte.valueOf(this.memoizedIsInitialized);
                case SET_MEMOIZED_IS_INITIALIZED:
                    this.memoizedIsInitialized = arg0 == null ? (byte) 0 : (byte) 1;
                    return null;
                default:
                    throw new UnsupportedOperationException();
            }
        }

        public static Parser<Data> parser() {
            return DEFAULT_INSTANCE.getParserForType();
        }
    }

    public interface DataOrBuilder extends MessageLiteOrBuilder {
        Data.DataTypeCase getDataTypeCase();

        @Override
        MessageLite getDefaultInstanceForType();

        int getDimensions();

        Data.Feature getFeature();

        Data.FeatureCollection getFeatureCollection();

        Data.Geometry getGeometry();

        String getKeys(int index);

        ByteString getKeysBytes(int index);

        int getKeysCount();

        List<String> getKeysList();

        int getPrecision();

        boolean hasDimensions();

        boolean hasFeature();

        boolean hasFeatureCollection();

        boolean hasGeometry();

        boolean hasPrecision();

        @Override
        boolean isInitialized();
    }
}
