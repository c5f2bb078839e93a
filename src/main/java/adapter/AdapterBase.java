/*
 * Acts as a RecyclerView adapter that holds no data of its own: each binding, view-holder,
 * lifecycle, count, id and view-type call is passed to the one ItemAdapter in the delegate field.
 * withAdapter or withProvider sets that delegate and registers this adapter with it. Until one of
 * them runs, every forwarding call except observer registration throws NullPointerException. Items
 * are added through the delegate too, and subclasses supply the remaining ItemSource methods.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class AdapterBase<Item extends AdapterItem> extends RecyclerView.Adapter implements ItemSource<Item> {

    /**
     * Set only by withAdapter or withProvider; withProvider stores whatever ItemAdapter the
     * provider returns, so this adapter and the provider work on that same object.
     */
    private ItemAdapter<Item> delegate;

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        delegate.onBindViewHolder(holder, position);
    }

    @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        delegate.onBindViewHolder(holder, position, payloads);
    }

    @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return delegate.onCreateViewHolder(parent, viewType);
    }

    @Override public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        delegate.onDetachedFromRecyclerView(recyclerView);
    }

    @Override public boolean onFailedToRecycleView(RecyclerView.ViewHolder holder) {
        return delegate.onFailedToRecycleView(holder);
    }

    @Override public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewAttachedToWindow(holder);
    }

    @Override public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        delegate.onViewDetachedFromWindow(holder);
    }

    @Override public void onViewRecycled(RecyclerView.ViewHolder holder) {
        delegate.onViewRecycled(holder);
    }

    /**
     * An observer always goes on this adapter's own list and reaches the delegate only if one is
     * already set. One registered before withAdapter or withProvider never reaches the delegate,
     * so set the delegate before attaching this adapter to a RecyclerView.
     */
    @Override public void registerAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.registerAdapterDataObserver(observer);
        if (null != delegate) delegate.registerAdapterDataObserver(observer);
    }

    /**
     * Mirrors registration, so removal from the delegate also happens only while a delegate is
     * set.
     */
    @Override public void unregisterAdapterDataObserver(RecyclerView.AdapterDataObserver observer) {
        super.unregisterAdapterDataObserver(observer);
        if (null != delegate) delegate.unregisterAdapterDataObserver(observer);
    }

    public void addItem(Item item) {
        delegate.addItem(item);
    }

    /**
     * A null iterable is ignored. Each element goes through addItem one at a time, so an override
     * of addItem applies to every element.
     */
    public void addItems(Iterable<Item> items) {
        if (items != null)
            for (Item item : items) addItem(item);
    }

    /**
     * Replaces any earlier delegate and registers this adapter with the new one; a null argument
     * is stored first and then throws at registerAdapter.
     */
    public AdapterBase withAdapter(ItemAdapter delegate) {
        this.delegate = delegate;
        delegate.registerAdapter(this);
        return this;
    }

    /**
     * Takes the provider's ItemAdapter rather than the provider itself, then registers this
     * adapter with it the same way withAdapter does.
     */
    public AdapterBase withProvider(ItemSource provider) {
        this.delegate = provider.getAdapter();
        delegate.registerAdapter(this);
        return this;
    }

    @Override public ItemAdapter<Item> getAdapter() {
        return delegate;
    }

    @Override public int getItemCount() {
        return delegate.getItemCount();
    }

    @Override public long getItemId(int position) {
        return delegate.getItemId(position);
    }

    @Override public int getItemViewType(int position) {
        return delegate.getItemViewType(position);
    }

    @Override public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        delegate.onAttachedToRecyclerView(recyclerView);
    }

}
