package listener;

/** Called when a list is scrolled to its last loaded item. */
public interface LoadMoreListener {
    void onLoadMore();
}
