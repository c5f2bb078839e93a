package app.model;

/**
 * Password age for the settings screen: changeDue is the server's is_changed flag and
 * monthsSinceChange its months count.
 */
public class EligibilityStatus {

    private final boolean changeDue;
    private final int monthsSinceChange;

    public EligibilityStatus(boolean changeDue, int monthsSinceChange) {
        this.changeDue = changeDue;
        this.monthsSinceChange = monthsSinceChange;
    }

    public boolean isChangeDue() {
        return changeDue;
    }

    public int getMonthsSinceChange() {
        return monthsSinceChange;
    }
}
