/*
 * Job board list row that holds one booking and reports view type 1, so the adapter binds it as a
 * booking row.
 */
package jobboard;

import com.melrara.driver.repository.api.response.jobboardResp.Booking;

public class BookingItem extends JobBoardItem {
    private Booking booking;

    @Override
    public int getViewType() {
        return 1;
    }

    public Booking getBooking() {
        return this.booking;
    }

    public void setBooking(Booking booking) {
        this.booking = booking;
    }
}
