package app.model;

/**
 * One entry of accessories_details in the finance summary. FinanceRepository fills it with Gson
 * and the finance screen only keeps the list, so no field is read yet.
 */
public class AccessoryDetails {
}
