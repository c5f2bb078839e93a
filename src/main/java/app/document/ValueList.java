/*
 * Holds a protobuf-lite message made of one repeated string field (field 1) and converts it to and
 * from the wire format. Values are added only through the builder. addValue copies the builder's
 * record on write, then appendValue rejects null and makes the list mutable before appending.
 * dynamicMethod parses a stream by appending each field-1 string in stream order and skipping any
 * other field. getSerializedSize memoizes one tag byte plus a length-prefixed string per value,
 * matching what writeTo emits.
 */
package app.document;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;
import java.util.List;

public final class ValueList extends GeneratedMessageLite<ValueList, ValueList.ValueListBuilder> implements MessageLiteOrBuilder {
    private static final ValueList DEFAULT_INSTANCE = new ValueList();
    private static volatile Parser<ValueList> PARSER;
    /**
     * Starts as the shared frozen empty list and is copied before the first change.
     */
    private Internal.ProtobufList<String> values_ = GeneratedMessageLite.emptyProtobufList();

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private ValueList() {
    }

    private void appendValue(String str) {
        // Calling getClass on null throws NullPointerException before the list is touched, so the
        // list never holds null.
        str.getClass();
        ensureMutableValues();
        this.values_.add(str);
    }

    private void ensureMutableValues() {
        // The list may be the shared empty one or frozen by MAKE_IMMUTABLE. It is copied once, and
        // later adds reuse the mutable copy.
        if (!this.values_.isModifiable()) {
            this.values_ = GeneratedMessageLite.mutableCopy(this.values_);
        }
    }

    public static ValueList getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static ValueListBuilder newBuilder() {
        return (ValueListBuilder) DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<ValueList> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object firstArg, Object secondArg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new ValueList();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                this.values_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new ValueListBuilder();
            case VISIT:
                // The visitor decides how the lists combine; for instance, the merge visitor
                // appends the other record's values after these.
                this.values_ = ((GeneratedMessageLite.Visitor) firstArg).visitList(this.values_, ((ValueList) secondArg).values_);
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag != 0) {
                            // Tag 10 is field 1 with wire type 2. Each string arrives under its
                            // own tag, and invalid UTF-8 fails the parse.
                            if (tag == 10) {
                                String value = input.readStringRequireUtf8();
                                // Copies the list before adding whenever it is frozen or shared.
                                if (!this.values_.isModifiable()) {
                                    this.values_ = GeneratedMessageLite.mutableCopy(this.values_);
                                }
                                this.values_.add(value);
                            } else if (!input.skipField(tag)) {
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrown unchecked, with the partly parsed list attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ioException) {
                        // I/O errors become InvalidProtocolBufferException, keeping the partial
                        // list.
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (ValueList.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            default:
                throw new UnsupportedOperationException();
        }
    }

    public String getValue(int i) {
        // An index outside 0 to getValuesCount() - 1 makes the list throw
        // IndexOutOfBoundsException.
        return this.values_.get(i);
    }

    public int getValuesCount() {
        return this.values_.size();
    }

    public List<String> getValuesList() {
        // Returns the backing list itself, not a copy.
        return this.values_;
    }

    @Override
    public int getSerializedSize() {
        int cachedSize = this.memoizedSerializedSize;
        // -1 means not yet computed; the stored value is reused on later calls.
        if (cachedSize != -1) {
            return cachedSize;
        }
        int valuesDataSize = 0;
        for (int i = 0; i < this.values_.size(); i++) {
            valuesDataSize += CodedOutputStream.computeStringSizeNoTag(this.values_.get(i));
        }
        // Adds one tag byte per value. For example, "a" and "bcd" give (1 + 1) + (1 + 3) = 6 data
        // bytes plus 2 tag bytes, for a total of 8.
        int size = valuesDataSize + getValuesList().size();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Each value is written under its own tag in list order, so parsing the bytes back
        // restores the same order.
        for (int i = 0; i < this.values_.size(); i++) {
            output.writeString(1, this.values_.get(i));
        }
    }

    public static final class ValueListBuilder extends GeneratedMessageLite.Builder<ValueList, ValueListBuilder> implements MessageLiteOrBuilder {
        private ValueListBuilder() {
            super(ValueList.DEFAULT_INSTANCE);
        }

        public ValueListBuilder addValue(String str) {
            // copyOnWrite gives the builder its own record before appendValue changes it.
            copyOnWrite();
            ((ValueList) this.instance).appendValue(str);
            return this;
        }
    }
}
