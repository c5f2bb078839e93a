/*
 * Holds a protobuf-lite message with three fields: a name string (field 1), a repeated int32 id
 * list (field 2) and an optional Timestamp (field 4). It converts that message to and from the
 * wire format. The library drives each lifecycle step through dynamicMethod, which creates
 * instances and builders, merges one record into another and parses a stream tag by tag.
 * getSerializedSize memoizes the byte count that writeTo depends on. writeTo then emits the fields
 * in field-number order, giving each id its own tag.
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

public final class CursorRecord extends GeneratedMessageLite<CursorRecord, CursorRecord.CursorRecordBuilder> implements MessageLiteOrBuilder {
    /**
     * Shared empty record, frozen in the static block so the parser, builders and
     * getDefaultInstance can all hand it out.
     */
    private static final CursorRecord DEFAULT_INSTANCE = new CursorRecord();
    /**
     * Created lazily in GET_PARSER under a class lock; volatile so the double-checked null test
     * sees a fully built parser.
     */
    private static volatile Parser<CursorRecord> PARSER;
    /**
     * Only the merge visitor touches this, by ORing in the other record's bits; no accessor reads
     * it.
     */
    private int bitField;
    /**
     * Starts as the shared empty list; parsing swaps in a mutable copy before the first add, and
     * MAKE_IMMUTABLE freezes it again.
     */
    private Internal.IntList ids_ = GeneratedMessageLite.emptyIntList();
    private String name_ = "";
    /**
     * Null means field 4 is absent: the size and write code skip it, and getReadTime returns the
     * default Timestamp instead.
     */
    private Timestamp readTime_;

    static {
        DEFAULT_INSTANCE.makeImmutable();
    }

    private CursorRecord() {
    }

    public static CursorRecord getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    public static Parser<CursorRecord> parser() {
        return DEFAULT_INSTANCE.getParserForType();
    }

    @Override
    protected final Object dynamicMethod(GeneratedMessageLite.MethodToInvoke method, Object firstArg, Object secondArg) {
        switch (method) {
            case NEW_MUTABLE_INSTANCE:
                return new CursorRecord();
            case IS_INITIALIZED:
                return DEFAULT_INSTANCE;
            case MAKE_IMMUTABLE:
                // Only the id list needs freezing, since the String is immutable and the Timestamp
                // is a message of its own.
                this.ids_.makeImmutable();
                return null;
            case NEW_BUILDER:
                return new CursorRecordBuilder();
            case VISIT:
                GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) firstArg;
                CursorRecord cursorRecord = (CursorRecord) secondArg;
                // Presence of the name is judged by non-emptiness, so a merge never lets an empty
                // name in the other record overwrite this one.
                this.name_ = visitor.visitString(!this.name_.isEmpty(), this.name_, !cursorRecord.name_.isEmpty(), cursorRecord.name_);
                this.ids_ = visitor.visitIntList(this.ids_, cursorRecord.ids_);
                this.readTime_ = (Timestamp) visitor.visitMessage(this.readTime_, cursorRecord.readTime_);
                // Presence bits are carried across only for a real merge, not for other visitors.
                if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
                    this.bitField |= cursorRecord.bitField;
                }
                return this;
            case MERGE_FROM_STREAM:
                CodedInputStream input = (CodedInputStream) firstArg;
                ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) secondArg;
                boolean done = false;
                while (!done) {
                    try {
                        // A tag of 0 means end of input. Each tag is the field number shifted left
                        // 3 bits, ORed with the wire type: 10 is field 1 length-delimited, 16 is
                        // field 2 as one varint, 18 is field 2 packed, and 34 is field 4 as an
                        // embedded message.
                        int tag = input.readTag();
                        if (tag != 0) {
                            if (tag == 10) {
                                this.name_ = input.readStringRequireUtf8();
                            } else if (tag == 16) {
                                // The list may still be the shared immutable one, so it is copied
                                // before the first add.
                                if (!this.ids_.isModifiable()) {
                                    this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                }
                                this.ids_.addInt(input.readInt32());
                            } else if (tag == 18) {
                                // Packed encoding of the ids field
                                int limit = input.pushLimit(input.readRawVarint32());
                                // pushLimit confines reads to the packed payload. The copy is
                                // skipped for a zero-length payload, which leaves the shared list
                                // in place. Both encodings append to the same list, so a stream
                                // may mix them.
                                if (!this.ids_.isModifiable() && input.getBytesUntilLimit() > 0) {
                                    this.ids_ = GeneratedMessageLite.mutableCopy(this.ids_);
                                }
                                while (input.getBytesUntilLimit() > 0) {
                                    this.ids_.addInt(input.readInt32());
                                }
                                // Restores the outer limit; without it, later fields would be read
                                // against the packed run's boundary.
                                input.popLimit(limit);
                            } else if (tag == 34) {
                                // A repeated field 4 is merged, not replaced: set fields of the
                                // later Timestamp override, and unset ones keep earlier values.
                                // For example, a second occurrence with only seconds keeps the
                                // first one's nanos.
                                Timestamp currentReadTime = this.readTime_;
                                Timestamp.Builder readTimeBuilder = currentReadTime != null ? (Timestamp.Builder) currentReadTime.toBuilder() : null;
                                Timestamp parsedReadTime = (Timestamp) input.readMessage(Timestamp.parser(), extensionRegistry);
                                this.readTime_ = parsedReadTime;
                                if (readTimeBuilder != null) {
                                    readTimeBuilder.mergeFrom(parsedReadTime);
                                    this.readTime_ = (Timestamp) readTimeBuilder.buildPartial();
                                }
                            } else if (!input.skipField(tag)) {
                                // skipField discards unknown fields and returns false only on an
                                // end-group tag, which ends this message.
                                done = true;
                            }
                        } else {
                            done = true;
                        }
                    } catch (InvalidProtocolBufferException e) {
                        // Parse failures surface unchecked, carrying the partly filled record.
                        throw new RuntimeException(e.setUnfinishedMessage(this));
                    } catch (IOException ioException) {
                        // Plain I/O errors become InvalidProtocolBufferException with the same
                        // partial record attached.
                        throw new RuntimeException(new InvalidProtocolBufferException(ioException.getMessage()).setUnfinishedMessage(this));
                    }
                }
                return DEFAULT_INSTANCE;
            case GET_DEFAULT_INSTANCE:
                return DEFAULT_INSTANCE;
            case GET_PARSER:
                if (PARSER == null) {
                    synchronized (CursorRecord.class) {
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
        // Never returns null, so an absent read time and an all-zero one look the same through
        // this getter.
        return readTime == null ? Timestamp.getDefaultInstance() : readTime;
    }

    @Override
    public int getSerializedSize() {
        int cachedSize = this.memoizedSerializedSize;
        // -1 marks an empty cache. Once stored below, the size is never recomputed, so it assumes
        // the record no longer changes.
        if (cachedSize != -1) {
            return cachedSize;
        }
        // For example, the name "ab" costs 1 tag byte + 1 length byte + 2 bytes = 4.
        int total = !this.name_.isEmpty() ? CodedOutputStream.computeStringSize(1, getName()) : 0;
        int idsDataSize = 0;
        for (int i = 0; i < this.ids_.size(); i++) {
            idsDataSize += CodedOutputStream.computeInt32SizeNoTag(this.ids_.getInt(i));
        }
        // Adding the list size counts one tag byte per id, because field 2's tag fits in one byte
        // and ids are written unpacked. For example, ids [1, 300] take 1 + 2 data bytes plus 2 tag
        // bytes, giving 5. A negative id costs 10 data bytes.
        int size = total + idsDataSize + getIdsList().size();
        if (this.readTime_ != null) {
            size += CodedOutputStream.computeMessageSize(4, getReadTime());
        }
        this.memoizedSerializedSize = size;
        return size;
    }

    @Override
    public void writeTo(CodedOutputStream output) throws IOException {
        // Fills the size cache first, including the Timestamp's own size that its length prefix
        // needs.
        getSerializedSize();
        if (!this.name_.isEmpty()) {
            output.writeString(1, getName());
        }
        for (int i = 0; i < this.ids_.size(); i++) {
            // One tag per id, matching the size counted above; the parser accepts this as well as
            // packed input.
            output.writeInt32(2, this.ids_.getInt(i));
        }
        if (this.readTime_ != null) {
            output.writeMessage(4, getReadTime());
        }
    }

    public static final class CursorRecordBuilder extends GeneratedMessageLite.Builder<CursorRecord, CursorRecordBuilder> implements MessageLiteOrBuilder {
        /**
         * Every builder starts from the frozen default instance.
         */
        private CursorRecordBuilder() {
            super(CursorRecord.DEFAULT_INSTANCE);
        }
    }
}
