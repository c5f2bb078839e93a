/*
 * Adds chainable edits to ItemSource: replacing the list, appending, inserting a list at an index
 * and moving one item, each returning the adapter.
 */
package adapter;

import java.util.List;

public interface ModifiableAdapter<Item extends AdapterItem> extends ItemSource<Item> {

    ModifiableAdapter<Item> setItems(List<Item> items);

    @SuppressWarnings("unchecked")
    ModifiableAdapter<Item> addItemsVarargs(Item... items);

    ModifiableAdapter<Item> move(int from, int to);

    ModifiableAdapter<Item> addAt(int index, List<Item> items);

}
