/*
 * Contract for one list entry: it reports a view type, creates and binds its view holder, gets
 * attach, detach, recycle-failure and unbind callbacks, and carries enabled, draggable and
 * selected flags.
 */
package adapter;

import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public interface AdapterItem<T, VH extends RecyclerView.ViewHolder> extends Identifiable<T> {

    int getType();

    VH createViewHolder(ViewGroup parent);

    void bindView(VH holder, List<Object> payloads);

    void attachView(VH holder);

    boolean failedToRecycle(VH holder);

    void detachView(VH holder);

    void unbindView(VH holder);

    boolean isEnabled();

    boolean isDraggable();

    T withSelected(boolean selected);

    boolean isSelected();

}
