/*
 * Reports whether selection is possible and in use, switches it fluently, and lists the selected
 * items.
 */
package adapter;

import java.util.List;

public interface SelectionSource<T, Item extends AdapterItem> {

    boolean isSelectable();

    boolean isAnySelected();

    T withSelection(boolean selection);

    List<Item> getSelectedItems();

}
