/*
 * Protocol buffer lite message with an optional metadata submessage in field 1 and a repeated list
 * of Item messages in field 2. Parsing, merging, building and freezing all go through
 * dynamicMethod, which the GeneratedMessageLite base dispatches to by operation. getSerializedSize
 * and writeTo visit the same fields in the same order, so the size reported matches the bytes
 * written. A single frozen default instance backs the builder and the lazily created shared
 * parser.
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
import com.google.protobuf.i0_2;

import java.io.IOException;

/**
 * A message holding metadata and a list of {@link Item}s.
 */
public final class Container extends
    GeneratedMessageLite<
        Container, Container.ContainerBuilder>
    implements
    MessageLiteOrBuilder {
  /**
   * Starts with the shared empty list; parsing copies it into a mutable list before the first add.
   */
  private Container() {
    items_ = emptyProtobufList();
  }
  private int bitField0;

  /**
   * Falls back to i0_2.d() when metadata was never set instead of returning the null field.
   */
  public i0_2 getMetadata() {
    return metadata_ == null ? i0_2.d() : metadata_;
  }
  /**
   * Null means unset; field 1 is sized and written only when this is non-null.
   */
  private i0_2 metadata_;
  

  private Internal.ProtobufList<Item> items_;
  /**
   * Contained item at the given index.
   */
  public Item getItems(int index) {
    return items_.get(index);
  }
  /**
   * Number of contained items.
   */
  public int getItemsCount() {
    return items_.size();
  }

  @Override
  public int getSerializedSize() {
    // memoizedSerializedSize holds -1 until the first computation; later calls reuse the cached
    // total.
    int size = memoizedSerializedSize;
    if (size != -1) return size;

    size = 0;
    if (metadata_ != null) {
      // computeMessageSize counts the tag, the length prefix and the nested message bytes
      // together.
      size += CodedOutputStream.computeMessageSize(1, getMetadata());
    }
    for (int i = 0; i < items_.size(); i++) {
      size += CodedOutputStream.computeMessageSize(2, items_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    if (metadata_ != null) {
      output.writeMessage(1, getMetadata());
    }
    // Items are written in list order, each as its own field 2 entry, so their order survives a
    // round trip.
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(2, items_.get(i));
    }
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
        Container other = (Container) arg1;
        // For a merge the other message's metadata is combined with this one, and the list visit
        // adds the other message's items.
        metadata_ = visitor.visitMessage(metadata_, other.metadata_);
        items_= visitor.visitList(items_, other.items_);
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
            // readTag returns 0 at end of input, which ends the loop.
            int tag = input.readTag();
            switch (tag) {
              case 0:
                done = true;
                break;
              // Tag 10 is field 1 with the length-delimited wire type: 1 << 3 | 2 = 10.
              case 10: {
                i0_2.b_2 subBuilder = null;
                // If metadata already arrived earlier in the stream, the new occurrence is merged
                // into it rather than replacing it.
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
              // Tag 18 is field 2, length-delimited (2 << 3 | 2); each occurrence appends one
              // Item.
              case 18: {
                if (!items_.isModifiable()) {
                  items_ = GeneratedMessageLite.mutableCopy(items_);
                }
                items_.add(
                    input.readMessage(Item.parser(), extensionRegistry));
                break;
              }
              default: {
                // Unknown fields are skipped; skipField returns false on an end-group tag, which
                // also ends this message.
                if (!input.skipField(tag)) {
                done = true; // was an endgroup tag
                  }
                break;
              }
            }
          }
        } catch (InvalidProtocolBufferException e) {
          // Parse errors are rethrown unchecked, carrying the message as filled so far.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));}
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking.
        if (PARSER == null) {
          synchronized (Container.class) {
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
        return new Container();
      }
      case IS_INITIALIZED: {
        return DEFAULT_INSTANCE;
      }
      case MAKE_IMMUTABLE: {
        // Freezes the item list so later adds on this instance fail.
        items_.makeImmutable();
        return null;
      }
      case NEW_BUILDER: {
        return new ContainerBuilder();
      }
    }
    throw new UnsupportedOperationException();
  }

  /**
   * Builder for {@link Container}.
   */
  public static final class ContainerBuilder extends
      GeneratedMessageLite.Builder<
        Container, ContainerBuilder>
      implements
      MessageLiteOrBuilder {
    /**
     * The builder starts from the frozen default and copies it before its first change.
     */
    private ContainerBuilder() {
      super(DEFAULT_INSTANCE);
    }

  }
  private static final Container DEFAULT_INSTANCE;
  static {
    // Created and frozen once at class load; the builder and parser both start from it.
    Container defaultInstance = new Container();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * volatile so the double-checked creation in GET_PARSER publishes a fully built parser to other
   * threads.
   */
  private static volatile Parser<Container> PARSER;

  public static Parser<Container> parser() {
    // Goes through GET_PARSER in dynamicMethod, so the parser is created lazily on the first call.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
