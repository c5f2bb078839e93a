/*
 * Exposes two ItemAdapter.ItemFilter instances for one item type.
 */
package adapter;

public interface FilterProvider<Item extends AdapterItem> {

  ItemAdapter.ItemFilter<Item> getFirstFilter();

  ItemAdapter.ItemFilter<Item> getSecondFilter();

}
