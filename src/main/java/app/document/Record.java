/*
 * Protocol buffer lite message with a string name in field 1, a byte payload in field 2, a
 * repeated list of Container messages in field 3 and optional metadata in field 4. An empty name
 * or payload counts as unset and is omitted on the wire, and null metadata is likewise not
 * written. dynamicMethod handles parsing, merging and freezing for the GeneratedMessageLite base,
 * parsing each nested container through Container.parser. A single frozen default instance seeds
 * every builder and the lazily created parser.
 */
package app.document;

import com.google.protobuf.ByteString;
import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;
import com.google.protobuf.i0_2;

import java.io.IOException;

/**
 * A message with a name, a payload, child containers and metadata.
 */
public final class Record extends
    GeneratedMessageLite<
        Record, Record.RecordBuilder>
    implements
    MessageLiteOrBuilder {
  /**
   * Starts with the shared empty list; the parser copies it before appending the first container.
   */
  private Record() {
    items_ = emptyProtobufList();
  }
  private int bitField0;
  /**
   * An unset name and an empty one look the same, since empty is the default and is never written.
   */
  private String name_ = "";
  /**
   * The name of this record.
   */
  public String getName() {
    
    return name_;
  }

  /**
   * Starts as ByteString.EMPTY, so an unset payload is not written.
   */
  private ByteString payload_ = ByteString.EMPTY;
  /**
   * The payload of this record.
   */
  public ByteString getPayload() {

    return payload_;
  }

  /**
   * Child containers in wire order; parsed only through Container.parser.
   */
  private Internal.ProtobufList<Container> items_;
  /**
   * Child container at the given index.
   */
  public Container getItems(int index) {
    return items_.get(index);
  }
  /**
   * Number of child containers.
   */
  public int getItemsCount() {
    return items_.size();
  }

  /**
   * Metadata, or its default instance when unset.
   */
  public i0_2 getMetadata() {
    // Falls back to i0_2.d() when metadata was never set instead of returning the null field.
    return metadata_ == null ? i0_2.d() : metadata_;
  }
  private i0_2 metadata_;
  

  @Override
  public int getSerializedSize() {
    // -1 means the size has not been computed yet; after that the cached value is returned.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    // Name is counted only when non-empty, matching the check in writeTo.
    if (!name_.isEmpty()) {
      size += CodedOutputStream.computeStringSize(1, getName());
    }
    if (!payload_.isEmpty()) {
      size += CodedOutputStream
        .computeBytesSize(2, payload_);
    }
    // Each container adds a tag, a length prefix and its own serialized size.
    for (int i = 0; i < items_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(3, items_.get(i));
    }
    // Metadata is emitted last as field 4, in the same order as writeTo, so the cached size equals
    // the written length.
    if (metadata_ != null) {
      size += CodedOutputStream.computeMessageSize(4, getMetadata());
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (!name_.isEmpty()) {
      output.writeString(1, getName());
    }
    if (!payload_.isEmpty()) {
      output.writeBytes(2, payload_);
    }
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(3, items_.get(i));
    }
    if (metadata_ != null) {
      output.writeMessage(4, getMetadata());
    }
  }

  public static Record getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  @Override
  @SuppressWarnings("unchecked")
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case GET_DEFAULT_INSTANCE:
        return DEFAULT_INSTANCE;
      case VISIT: {
        GeneratedMessageLite.Visitor visitor = (GeneratedMessageLite.Visitor) arg0;
        Record other = (Record) arg1;
        // Each name counts as present only when non-empty, so a merge keeps this name when the
        // other's is empty.
        name_ = visitor.visitString(
            !name_.isEmpty(), name_,
            !other.name_.isEmpty(), other.name_);
            payload_ = visitor.visitByteString(payload_ != ByteString.EMPTY, payload_,
            other.payload_ != ByteString.EMPTY, other.payload_);
        items_= visitor.visitList(items_, other.items_);
        // Metadata is merged through the visitor, so a null on either side leaves the other side's
        // value in use.
        metadata_ = visitor.visitMessage(metadata_, other.metadata_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          bitField0 |= other.bitField0;
        }
        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input = (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry = (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // A returned tag of 0 marks end of input and stops the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1, length-delimited; readStringRequireUtf8 fails the parse on
              // bytes that are not valid UTF-8.
              case 10: {
                String s = input.readStringRequireUtf8();
                name_ = s;
                break;
              }
              // Tag 18 is field 2; a later occurrence replaces the earlier payload rather than
              // joining it.
              case 18: {
                payload_ = input.readBytes();
                break;
              }
              // Tag 26 = 3 << 3 | 2; each occurrence parses one Container and appends it.
              case 26: {
                if (!items_.isModifiable()) {
                  items_ = GeneratedMessageLite.mutableCopy(items_);
                }
                items_.add(
                    input.readMessage(Container.parser(), extensionRegistry));
                break;
              }
              // Tag 34 = 4 << 3 | 2; a repeated metadata field is merged into the earlier value.
              case 34: {
                i0_2.b_2 subBuilder = null;
                if (metadata_ != null) {
                  subBuilder = metadata_.toBuilder();
                }
                metadata_ = input.readMessage(i0_2.parser(), extensionRegistry);
                if (subBuilder != null) {
                  subBuilder.mergeFrom(metadata_);
                  metadata_ = subBuilder.buildPartial();
                }

                break;
              }
              default: {
                // Unknown fields are skipped; skipField returns false on an end-group tag, which
                // ends this message.
                if (!input.skipField(tag)) {
                done = true; // was an endgroup tag
                  }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors are rethrown unchecked, carrying the record as filled so far.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));}
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking.
        if (PARSER == null) {
          synchronized (Record.class) {
            if (PARSER == null) {
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      case NEW_MUTABLE_INSTANCE: {
        // Fresh mutable instance that parsing and building fill before it is frozen.
        return new Record();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the container list so later adds on this record fail.
        items_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new RecordBuilder();
      }
    }
    throw new UnsupportedOperationException();
  }

  /**
   * Builder for {@link Record}.
   */
  public static final class RecordBuilder extends
      GeneratedMessageLite.Builder<
        Record, RecordBuilder>
      implements
      MessageLiteOrBuilder {
    /**
     * The builder starts from the frozen default and copies it before its first change.
     */
    private RecordBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  private static final Record DEFAULT_INSTANCE;
  static {
    // Created and frozen once at class load; the builder and parser both start from it.
    Record defaultInstance = new Record();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * volatile so the double-checked creation in GET_PARSER publishes a fully built parser to other
   * threads.
   */
  private static volatile Parser<Record> PARSER;
}
