package adapter;

import java.util.List;

import subitems.ItemSet;

/**
 * Exposes nested item groups as a list of ItemSet instances.
 */
public interface SubItemsSource<Item extends AdapterItem> {

  List<ItemSet<Item>> getSubItems();

}
