/*
 * Exposes a list of item lists holding nested sub items.
 */
package adapter;

import java.util.List;

import com.mikepenz.fastadapter.IItemList;

public interface SubItemsSource<Item extends AdapterItem> {

  List<IItemList<Item>> getSubItems();

}
