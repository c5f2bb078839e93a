/*
 * Protocol buffer lite message holding only a repeated list of Item messages in field 1. Items
 * enter either by parsing, where each tag 10 appends one Item, or through
 * RecordListBuilder.addItem, which first gives the builder its own copy of the message and then
 * appends through the private addItem. Serialization writes each item in list order, and the size
 * calculation mirrors it and is cached. A frozen default instance backs newBuilder and the lazily
 * built parser.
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

/**
 * A message holding a list of {@link Item}s.
 */
public final class RecordList extends
    GeneratedMessageLite<
        RecordList, RecordList.RecordListBuilder>
    implements
    MessageLiteOrBuilder {
  /**
   * Starts with the shared empty list; ensureItemsIsMutable or the parser copies it before the
   * first add.
   */
  private RecordList() {
    items_ = emptyProtobufList();
  }
  private Internal.ProtobufList<Item> items_;
  /**
   * Item at the given index.
   */
  public Item getItems(int index) {
    return items_.get(index);
  }
  /**
   * Number of items.
   */
  public int getItemsCount() {
    return items_.size();
  }

  /**
   * Rejects null before touching the list, so a null never reaches items_.
   */
  private void addItem(Item value) {
    if (value == null) {
      throw new NullPointerException();
    }
    ensureItemsIsMutable();
    items_.add(value);
  }

  /**
   * The list may be the shared empty list or a frozen one; copying first leaves that list, and the
   * default instance holding it, unchanged.
   */
  private void ensureItemsIsMutable() {
    if (!items_.isModifiable()) {
      items_ = GeneratedMessageLite.mutableCopy(items_);
    }
  }

  @Override
  public int getSerializedSize() {
    int size = memoizedSerializedSize;
    // -1 means the size has not been computed yet; after that the cached value is returned.
    if (size != -1) return size;

    size = 0;
    for (int i = 0; i < items_.size(); i++) {
      // Each item costs a field 1 tag, a length varint and the item's own bytes.
      size += CodedOutputStream.computeMessageSize(1, items_.get(i));
    }
    memoizedSerializedSize = size;
    return size;
  }

  @Override
  public void writeTo(CodedOutputStream output)
                      throws IOException {
    for (int i = 0; i < items_.size(); i++) {
      output.writeMessage(1, items_.get(i));
    }
  }

  public static RecordList getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  public static RecordListBuilder newBuilder() {
    // The builder is seeded from the empty default; its first addItem copies that default before
    // changing it.
    return DEFAULT_INSTANCE.toBuilder();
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
        RecordList other = (RecordList) arg1;
        items_= visitor.visitList(items_, other.items_);
        if (visitor == GeneratedMessageLite.MergeFromVisitor.INSTANCE) {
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
              // Tag 10 is field 1, length-delimited (1 << 3 | 2); each occurrence appends one
              // Item.
              case 10: {
                if (!items_.isModifiable()) {
                  items_ = GeneratedMessageLite.mutableCopy(items_);
                }
                items_.add(
                    input.readMessage(Item.parser(), extensionRegistry));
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
          // Parse errors are rethrown unchecked, carrying the list as filled so far.
          throw new RuntimeException(e.setUnfinishedMessage(this));
        } catch (IOException e) {
          throw new RuntimeException(
              new InvalidProtocolBufferException(e.getMessage()).setUnfinishedMessage(this));}
        return DEFAULT_INSTANCE;
      }
      case GET_PARSER: {
        // Double-checked locking.
        if (PARSER == null) {
          synchronized (RecordList.class) {
            if (PARSER == null) {
              // Built only once under the class lock; the parser creates new messages from the
              // default instance.
              PARSER = new GeneratedMessageLite.DefaultInstanceBasedParser<>(
                  DEFAULT_INSTANCE);
            }
          }
        }
        return PARSER;
      }
      case NEW_MUTABLE_INSTANCE: {
        return new RecordList();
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
        return new RecordListBuilder();
      }
    }
    throw new UnsupportedOperationException();
  }

  /**
   * Builder for {@link RecordList}.
   */
  public static final class RecordListBuilder extends
      GeneratedMessageLite.Builder<
        RecordList, RecordListBuilder>
      implements
      MessageLiteOrBuilder {
    private RecordListBuilder() {
      // The builder starts from the frozen default and copies it before its first change.
      super(DEFAULT_INSTANCE);
    }

    /**
     * Appends an item.
     */
    public RecordListBuilder addItem(Item value) {
      // copyOnWrite gives the builder its own mutable message first, so messages already built
      // from it are not changed by this add.
      copyOnWrite();
      ((RecordList) instance).addItem(value);
      return this;
    }

  }
  private static final RecordList DEFAULT_INSTANCE;
  static {
    // Created and frozen once at class load; newBuilder and the parser both start from it.
    RecordList defaultInstance = new RecordList();
    DEFAULT_INSTANCE = defaultInstance;
    DEFAULT_INSTANCE.makeImmutable();
  }

  /**
   * volatile so the double-checked creation in GET_PARSER publishes a fully built parser to other
   * threads.
   */
  private static volatile Parser<RecordList> PARSER;

  public static Parser<RecordList> parser() {
    // Goes through GET_PARSER in dynamicMethod, so the parser is created lazily on the first call.
    return DEFAULT_INSTANCE.getParserForType();
  }
}
