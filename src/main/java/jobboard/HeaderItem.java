/*
 * Job board list row that holds a title and reports view type 0, so the adapter shows it as a date
 * header.
 */
package jobboard;

public class HeaderItem extends JobBoardItem {
    private String title;

    @Override
    public int getViewType() {
        return 0;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String str) {
        this.title = str;
    }
}
