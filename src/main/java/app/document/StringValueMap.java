/*
 * Holds a protobuf-lite message whose only field is a map from strings to Item messages, stored as
 * field 1. Readers get the map as a read-only view, while new instances are built through
 * Builder.putEntry, which writes into a copy-on-write map field. dynamicMethod is the single
 * dispatch point the protobuf runtime calls for creating instances, parsing, merging, freezing and
 * supplying the parser. Serialization walks the same map twice: once to compute and memoize the
 * byte size, once to write each entry.
 */
package app.document;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.WireFormat;

import java.io.IOException;
import java.util.Collections;
import java.util.Map;

public final class StringValueMap extends
        GeneratedMessageLite<StringValueMap, StringValueMap.Builder> implements
        MessageLiteOrBuilder {
    private StringValueMap() {
    }

    public static StringValueMap getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Starts as the shared empty map field, so any write must first go through
     * ensureMutableEntries to get a private mutable copy.
     */
    private com.google.protobuf.MapFieldLite<String, Item> entries_ =
            com.google.protobuf.MapFieldLite.emptyMapField();

    private Map<String, Item> getMutableEntries() {
        return ensureMutableEntries();
    }

    private com.google.protobuf.MapFieldLite<String, Item> getEntries() {
        return entries_;
    }

    /**
     * Copies only when the current map field is frozen, so repeated writes on the same instance
     * reuse one copy and frozen instances stay untouched.
     */
    private com.google.protobuf.MapFieldLite<String, Item> ensureMutableEntries() {
        if (!entries_.isMutable()) {
            entries_ = entries_.mutableCopy();
        }
        return entries_;
    }

    public static Builder createBuilder() {
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Parser<StringValueMap> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    /**
     * Returns a read-only view, so callers cannot bypass the builder to change a message's
     * entries.
     */
    public Map<String, Item> getEntryMap() {
        return Collections.unmodifiableMap(getEntries());
    }

    /**
     * Each map entry is encoded as its own small message with the key as field 1 and the value as
     * field 2. This codec holds the types and defaults used when an entry leaves either field out.
     */
    private static final class EntryDefaults {
        static final com.google.protobuf.MapEntryLite<String, Item> entryCodec =
                com.google.protobuf.MapEntryLite.newDefaultInstance(
                        WireFormat.FieldType.STRING,
                        "",
                        WireFormat.FieldType.MESSAGE,
                        Item.getDefaultInstance());
    }

    @SuppressWarnings({"unchecked", "fallthrough"})
    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method,
                                         Object arg0, Object arg1) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE: {
                return new StringValueMap();
            }
            case IS_INITIALIZED: {
                return DEFAULT_INSTANCE;
            }
            case MAKE_IMMUTABLE: {
                // Freezes the map so instances shared after building cannot change; later writes
                // must copy first.
                entries_.makeImmutable();
                return null;
            }
            case NEW_BUILDER: {
                return new StringValueMap.Builder();
            }
            case VISIT: {
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
                StringValueMap other = (StringValueMap) arg1;
                // Merging combines the two maps through the visitor, so this message ends up
                // holding the keys from both.
                entries_ = visitor.visitMap(entries_,
                        other.getEntries());
                GeneratedMessageLite.MergeFromVisitor mergeVisitor =
                        GeneratedMessageLite.MergeFromVisitor.INSTANCE;
                return this;
            }
            case MERGE_FROM_STREAM: {
                CodedInputStream input = (CodedInputStream) arg0;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
                boolean done = false;
                while (!done) {
                    try {
                        int tag = input.readTag();
                        if (tag == 0) {
                            done = true;
                        } else {
                            switch (tag) {
                                // field 1, length-delimited map entry
                                case 10: {
                                    if (!entries_.isMutable()) {
                                        entries_ = entries_.mutableCopy();
                                    }
                                    // An entry whose key is already present replaces the earlier
                                    // value, so for repeated keys the last one in the stream is
                                    // kept.
                                    EntryDefaults.entryCodec.parseInto(entries_, input,
                                            extensionRegistry);
                                    break;
                                }
                                default: {
                                    // skipField returns false on an end-group tag, which ends this
                                    // message the same way tag 0 does; other unknown fields are
                                    // dropped.
                                    if (!input.skipField(tag)) {
                                        done = true;
                                    }
                                    break;
                                }
                            }
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // The partly parsed message is attached before the exception is wrapped,
                        // so callers can see how far parsing got.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException e) {
                        throw new RuntimeException(new InvalidProtocolBufferException(
                                e.getMessage()).setUnfinishedMessage(this));
                    } finally {
                    }
                }
            }
            // After the parse loop ends, control falls through from the case above and returns the
            // default instance.
            case GET_DEFAULT_INSTANCE: {
                return DEFAULT_INSTANCE;
            }
            case GET_PARSER: {
                // Double-checked locking on a volatile field builds the parser at most once, even
                // when several threads ask for it at the same time.
                if (PARSER == null) {
                    synchronized (StringValueMap.class) {
                        if (PARSER == null) {
                            PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(DEFAULT_INSTANCE);
                        }
                    }
                }
                return PARSER;
            }
        }
        throw new UnsupportedOperationException();
    }

    private static final StringValueMap DEFAULT_INSTANCE;
    static {
        DEFAULT_INSTANCE = new StringValueMap();
        DEFAULT_INSTANCE.makeImmutable();
    }

    private static volatile Parser<StringValueMap> PARSER;

    @Override
    public int getSerializedSize() {
        int memoizedSerializedSize = this.memoizedSerializedSize;
        // -1 means not yet computed. The size is cached after the first call.
        if (memoizedSerializedSize != -1) return memoizedSerializedSize;

        int size = 0;
        for (Map.Entry<String, Item> entry : getEntries().entrySet()) {
            // Each entry's size includes its field-1 tag, a length prefix and the encoded key and
            // value.
            size += EntryDefaults.entryCodec.computeMessageSize(1, entry.getKey(), entry.getValue());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output)
            throws IOException {
        for (Map.Entry<String, Item> entry : getEntries().entrySet()) {
            EntryDefaults.entryCodec.serializeTo(output, 1, entry.getKey(), entry.getValue());
        }
    }

    public static final class Builder extends
            GeneratedMessageLite.Builder<StringValueMap, Builder> implements
            MessageLiteOrBuilder {

        public Builder putEntry(
                String key, Item value) {
            // getClass() throws NullPointerException for a null key or value before anything is
            // written.
            key.getClass();
            value.getClass();
            // Gives the builder its own instance before the map is changed, so messages already
            // built from it are not affected.
            copyOnWrite();
            instance.getMutableEntries().put(key, value);
            return this;
        }

        private Builder() {
            super(DEFAULT_INSTANCE);
        }
    }
}
