/*
 * Base type for job board rows; its view type number selects the adapter's layout.
 */
package jobboard;

public abstract class JobBoardItem {
    public abstract int getViewType();
}
