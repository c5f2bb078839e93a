/*
 * Holds a protobuf-lite message with a name (field 1), an optional Timestamp read time (field 4)
 * and a repeated int32 id list (field 6), and reads and writes its wire form. Its layout mirrors
 * CursorRecord except for the id field number, so the two formats do not mix: CursorRecord ids
 * arrive here on field 2 and are skipped as unknown. dynamicMethod handles every lifecycle step
 * the library requests, from instance and builder creation to merging and stream parsing.
 * getSerializedSize fills a memoized count that writeTo needs before it emits fields in ascending
 * number order.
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
import com.google.protobuf.Timestamp;

import java.io.IOException;
import java.util.List;

public final class DocumentRecord extends GeneratedMessageLite<DocumentRecord, DocumentRecord.DocumentRecordBuilder> implements MessageLiteOrBuilder {
    /**
     * Frozen in the static block, so this one shared empty record can back the parser, the
     * builders and getDefaultInstance.
     */
    private static final DocumentRecord DEFAULT_INSTANCE = new DocumentRecord();
    /**
     * Built once, on first request, under the class lock; volatile so other threads see the
     * finished parser.
     */
    private static volatile Parser<DocumentRecord> PARSER;
    /**
     * Set only by ORing in another record's bits during a merge.
     */
    private int bitField;
    /**
     * Shared immutable empty list until parsing or merging swaps in a mutable copy.
     */
    private Internal.IntList ids_ = GeneratedMessageLite.emptyIntList();
    private String name_ = "";
    /**
     * Null stands for "no read time": sizing and writing leave field 4 out, and getReadTime hides
     * the null.
     */
    private Timestamp readTime_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private DocumentRecord() {
    }

    public static DocumentRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<DocumentRecord> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object firstArg, Object secondArg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new DocumentRecord();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the list needs freezing; the other fields are immutable values.
                this.ids_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new DocumentRecordBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                DocumentRecord documentRecord = (DocumentRecord) secondArg;
                // An empty name counts as unset, so merging an empty name over a filled one keeps
                // the filled one.
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !documentRecord.name_.isEmpty(), documentRecord.name_);
                this.ids_ = visitor.visitIntList(this.ids_, documentRecord.ids_);
                this.readTime_ = (Timestamp) visitor.visitMessage(this.readTime_, documentRecord.readTime_);
                // Only a real merge copies presence bits.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= documentRecord.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                while (!done) {
                    try {
                        // Tags encode field number and wire type as (field << 3) | type: 10 is the
                        // name, 34 is the read time, 48 is one id as a varint, and 50 is a packed
                        // run of ids. A tag of 0 marks the end of input.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.name_ = input.readStringRequireUtf8();
                            } else if (tag != 34) {
                                if (tag == 48) {
                                    // Copying before the add keeps the shared frozen list from
                                    // being changed.
                                    if (!this.ids_.isModifiable()) {
                                        this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                    }
                                    this.ids_.addInt(input.readInt32());
                                } else if (tag == 50) {
                                    // Packed encoding of the ids field
                                    int limit = input.pushLimit(input.readRawVarint32());
                                    // The copy is made only when the packed payload is non-empty,
                                    // so a zero-length run leaves the list shared.
                                    if (!this.ids_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                        this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                    }
                                    while (input.getBytesUntilLimit() > 0) {
                                        this.ids_.addInt(input.readInt32());
                                    }
                                    // Returns to the enclosing limit so reading continues past the
                                    // packed run.
                                    input.popLimit(limit);
                                } else if (!input.skipField(tag)) {
                                    // Unknown fields are skipped; only an end-group tag stops the
                                    // loop here.
                                    done = true;
                                }
                            } else {
                                // A second read time in the stream is merged into the first, not
                                // swapped in: fields set in the newer one win.
                                Timestamp currentReadTime = this.readTime_;
                                Timestamp.Builder readTimeBuilder = currentReadTime != null ? (Timestamp.Builder) currentReadTime.toBuilder() : null;
                                Timestamp parsedReadTime = (Timestamp) input.readMessage(Timestamp.parser(), extensionRegistry);
                                this.readTime_ = parsedReadTime;
                                if (readTimeBuilder != null) {
                                    readTimeBuilder.mergeFrom(parsedReadTime);
                                    this.readTime_ = (Timestamp) readTimeBuilder.buildPartial();
                                }
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Rethrown unchecked, with the partly filled record attached.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ioException) {
                        // Wraps a plain I/O error in the protobuf exception type, keeping the
                        // partial record.
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (DocumentRecord.class) {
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

    public List<Integer> getIdsList() {
        return this.ids_;
    }

    public String getName() {
        return this.name_;
    }

    public Timestamp getReadTime() {
        Timestamp readTime = this.readTime_;
        // Callers always get a Timestamp; an absent one reads as the default instance.
        return readTime == null ? Timestamp.getDefaultInstance() : readTime;
    }

    @Override
    public int getSerializedSize() {
        int cachedSize = this.memoizedSerializedSize;
        // -1 means the size was never computed; after the first call the stored value is returned
        // unchanged.
        if (cachedSize != -1) {
            return cachedSize;
        }
        int total = !this.name_.isEmpty() ? CodedOutputStream.computeStringSize(1, getName()) : 0;
        // Counts the tag, the length prefix and the Timestamp's own bytes, and only when a read
        // time is present.
        if (this.readTime_ != null) {
            total += CodedOutputStream.computeMessageSize(4, getReadTime());
        }
        int idsDataSize = 0;
        for (int i = 0; i < this.ids_.size(); i++) {
            idsDataSize += CodedOutputStream.computeInt32SizeNoTag(this.ids_.getInt(i));
        }
        // Adds one tag byte per id, because field 6's tag fits in a single byte. For example, name
        // "x" (3 bytes) and ids [5, 128] (1 + 2 data bytes + 2 tag bytes) total 8.
        int size = total + idsDataSize + getIdsList().size();
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Computed for its side effect: nested sizes must be cached before writeMessage writes the
        // Timestamp length.
        getSerializedSize();
        if (!this.name_.isEmpty()) {
            output.writeString(1, getName());
        }
        if (this.readTime_ != null) {
            output.writeMessage(4, getReadTime());
        }
        for (int i = 0; i < this.ids_.size(); i++) {
            // Ids go out unpacked, one tag each, in list order.
            output.writeInt32(6, this.ids_.getInt(i));
        }
    }

    public static final class DocumentRecordBuilder extends GeneratedMessageLite.Builder<DocumentRecord, DocumentRecordBuilder> implements MessageLiteOrBuilder {
        /**
         * Every builder starts from the frozen default instance.
         */
        private DocumentRecordBuilder() {
            super(DocumentRecord.DEFAULT_INSTANCE);
        }
    }
}
