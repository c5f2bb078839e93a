/*
 * Read access to items by position, their count, an order value and the backing ItemAdapter.
 */
package adapter;

public interface ItemSource<Item extends AdapterItem> {

  ItemAdapter<Item> getAdapter();

  Item getItem(int position);

  int size();

  int getOrder();

}
