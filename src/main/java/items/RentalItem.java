/*
 * Combines AdapterItem and SelectionSource into one contract for RecyclerView items holding data
 * of type T, adding an int view type and a createView factory, and redeclaring the selection, drag
 * and enabled queries from those parents.
 */
package items;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import adapter.AdapterItem;
import adapter.SelectionSource;

public interface RentalItem <T, VH extends RecyclerView.ViewHolder> extends AdapterItem < T , VH >, SelectionSource<T, RentalItem> {

    @Override
    boolean isSelected();

    @Override
    boolean isDraggable();

    int getViewType();

    @Override
    boolean isEnabled();

    View createView(Context context, ViewGroup parent);


}
