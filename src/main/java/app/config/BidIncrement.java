package app.config;

/** One bid option of the bidding screen: the amount added to the fare. */
public class BidIncrement {
    private float increment;

    public float getIncrement() {
        return increment;
    }

    public void setIncrement(float increment) {
        this.increment = increment;
    }
}
