package app.model2;

/**
 * One payment type's share of the earnings: its name (payment_type), trip count and amount, as
 * the server's texts.
 */
public class PaymentMethod {
    private final String name;
    private final String tripCount;
    private final String amount;

    public PaymentMethod(String name, String tripCount, String amount) {
        this.name = name;
        this.tripCount = tripCount;
        this.amount = amount;
    }

    public String getName() {
        return name;
    }

    public String getTripCount() {
        return tripCount;
    }

    public String getAmount() {
        return amount;
    }
}
