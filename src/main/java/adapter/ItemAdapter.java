package adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The adapter AdapterBase hands every RecyclerView call to (FastAdapter's core adapter in the
 * version this package copies): it also takes the item types and the adapters it serves.
 */
public abstract class ItemAdapter<Item extends AdapterItem> extends RecyclerView.Adapter {

    public abstract void addItem(Item item);

    public abstract void registerAdapter(AdapterBase<Item> adapter);

    /** A filter over the items of an ItemAdapter. */
    public interface ItemFilter<Item extends AdapterItem> {
    }
}
