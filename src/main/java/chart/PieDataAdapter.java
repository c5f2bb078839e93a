package chart;

import java.util.List;

/** Turns each record of a list into a pie slice (createEntry). */
public abstract class PieDataAdapter<T> {

    protected final List<T> data;

    protected PieDataAdapter(List<T> data) {
        this.data = data;
    }

    protected abstract PieEntry createEntry(T data);
}
