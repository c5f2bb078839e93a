/*
 * A protobuf-lite message with three fields: an int32 count (field 1), a UTF-8 label (field 2) and
 * a repeated list of d_2 messages (field 3), where a count of 0 or an empty label is left off the
 * wire. getSerializedSize and writeTo test and emit the fields in the same order, so the cached
 * size matches what is written. The runtime drives the rest through dynamicMethod: parsing fills a
 * fresh instance in MERGE_FROM_STREAM, merging runs through VISIT, and MAKE_IMMUTABLE freezes the
 * item list. One frozen default instance backs getDefaultInstance, each Builder and the lazily
 * built parser.
 */
package app.proto.jobs;

import com.google.protobuf.CodedInputStream;
import com.google.protobuf.CodedOutputStream;
import com.google.protobuf.ExtensionRegistryLite;
import com.google.protobuf.GeneratedMessageLite;
import com.google.protobuf.Internal;
import com.google.protobuf.InvalidProtocolBufferException;
import com.google.protobuf.MessageLiteOrBuilder;
import com.google.protobuf.Parser;

import java.io.IOException;

public final class PickupSlots extends GeneratedMessageLite<PickupSlots, PickupSlots.Builder> implements MessageLiteOrBuilder {

  public int getCount() {
    return count_;
  }

  public String getLabel() {
    return label;
  }

  /**
   * Empty shared message, frozen once in the static block; it is returned as the default, seeds
   * every Builder and the parser, and is what a stream merge returns.
   */
  private static final PickupSlots defaultInstance;
  static {
    defaultInstance = new PickupSlots();
    defaultInstance.makeImmutable();
  }

  private PickupSlots() {
  }

  /**
   * Changed only in VISIT, where a merge ORs in the other message's bits.
   */
  private int presenceBits;

  private int count_;

  private String label = "";

  /**
   * Starts as the shared empty list, which can't be modified; parsing swaps in a mutable copy
   * before the first add.
   */
  private Internal.ProtobufList<com.google.protobuf.d_2> items = emptyProtobufList();

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize is -1 until the first run, after which the stored total is returned
    // without recounting.
    int size = memoizedSerializedSize;
    if (size != -1) { return size; }

    size = 0;
    // A count of 0 adds nothing, mirroring the same test in writeTo, so a message with only
    // defaults and no items has size 0.
    if (count_ != 0) {
      size += CodedOutputStream
        .computeInt32Size(1, count_);
    }
    if (!label.isEmpty()) {
      size += CodedOutputStream.computeStringSize(2, getLabel());
    }
    // Each item adds its tag, a length prefix and its own encoded size.
    for (int i = 0; i < items.size(); i++) {
      size += CodedOutputStream
        .computeMessageSize(3, items.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (count_ != 0) {
      output.writeInt32(1, count_);
    }
    if (!label.isEmpty()) {
      output.writeString(2, getLabel());
    }
    for (int i = 0; i < items.size(); i++) {
      output.writeMessage(3, items.get(i));
    }
  }

  public static PickupSlots getDefaultInstance() {
    return defaultInstance;
  }

  public static Parser<PickupSlots> parser() {
    return defaultInstance.getParserForType();
  }

  @Override
  protected final Object dynamicMethod(
      GeneratedMessageLite.MethodToInvoke method,
      Object arg0, Object arg1) {
    switch (method) {
      case NEW_MUTABLE_INSTANCE: {
        return new PickupSlots();
      }
      case IS_INITIALIZED: {
        return defaultInstance;
      }
      case MAKE_IMMUTABLE: {
        items.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new Builder();
      }
      case VISIT: {
        GeneratedMessageLite.Visitor visitor =
            (GeneratedMessageLite.Visitor) arg0;
        PickupSlots other = (PickupSlots) arg1;
        // Each side reports whether it holds a non-default value, so the visitor can choose which
        // one to keep; the list visitor combines both item lists.
        count_ = visitor.visitInt(count_ != 0, count_,
            other.count_ != 0, other.count_);
        label = visitor.visitString(
            !label.isEmpty(), label,
            !other.label.isEmpty(), other.label);
        items = visitor.visitList(items, other.items);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
          presenceBits |= other.presenceBits;
        }

        return this;
      }
      case MERGE_FROM_STREAM: {
        CodedInputStream input =
            (CodedInputStream) arg0;
        ExtensionRegistryLite extensionRegistry =
            (ExtensionRegistryLite) arg1;
        try {
          boolean done = false;
          while (!done) {
            // readTag gives 0 at end of input; a tag is (field number << 3) | wire type, so 8 is
            // field 1 as a varint, 18 is field 2 and 26 is field 3, both length-delimited.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              default: {
                // Unknown fields are skipped and dropped; skipField returns false on an end-group
                // tag, which also ends the loop.
                if (!input.skipField(tag)) {
                  done = true;
                }
                break;
              }
              case 8: {

                count_ = input.readInt32();
                break;
              }
              case 18: {
                // Bytes that aren't valid UTF-8 throw InvalidProtocolBufferException, caught
                // below.
                String s = input.readStringRequireUtf8();

                label = s;
                break;
              }
              case 26: {
                // The list is frozen while it is still the shared empty list or after
                // MAKE_IMMUTABLE, so it is copied before adding.
                if (!items.isModifiable()) {
                  items = mutableCopy(items);
                }
                items.add(
                    input.readMessage(com.google.protobuf.d_2.parser(), extensionRegistry));
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Both failures leave dynamicMethod unchecked, carrying this partly read message as the
          // unfinished message.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));
        }
        // falls through to return the default instance
      }
      case GET_DEFAULT_INSTANCE: {
        return defaultInstance;
      }
      case GET_PARSER: {
        // Double-checked locking: the volatile field lets other threads see a set parser without
        // locking, and the lock stops two threads each building one.
        if (parser == null) {
          synchronized (PickupSlots.class) {
            if (parser == null) {
              parser = new GeneratedMessageLite.DefaultInstanceBasedParser<PickupSlots>(
                  defaultInstance);
            }
          }
        }
        return parser;
        
      }
    }
    // Reached by any method constant without a case above.
    throw new UnsupportedOperationException();
  }

  public static final class Builder extends GeneratedMessageLite.Builder<PickupSlots, Builder> implements MessageLiteOrBuilder {

    /**
     * Every builder starts from the shared default instance; the constructor is private, so
     * builders come from NEW_BUILDER.
     */
    private Builder() {
      super(defaultInstance);
    }

  }

  private static volatile Parser<PickupSlots> parser;

}
