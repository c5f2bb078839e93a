/*
 * Sends authenticated Retrofit requests through DriverSettingsService and turns each JSON reply
 * into a model object handed back through an app Callback. Each public method fires
 * callback.onComplete, builds a Bearer header from the cached Security_token and an integer Id
 * from SessionCache, enqueues one call, and passes the reply to a matching private handler. Most
 * handlers run the BaseApiHandler checks, then parse the "data" object with org.json or Gson on a
 * 200 reply, and report any parse exception through onError as its text. The two summary handlers
 * flatten transactions into string maps held in the shared transactionRows field.
 */
package app.api;

import android.content.Context;
import android.util.Log;

import app.callback.Callback;
import retrofit2.Call;
import retrofit2.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import app.model.AccessoryDetails;
import app.network.DriverSettingsService;
import app.prefs.SessionCache;

import com.melrara.driver.activity.myfinance.Transaction;
import com.melrara.driver.repository.api.response.FinanceResponse;
import com.melrara.driver.repository.api.response.FinanceSummary;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceHistoryResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.BalanceResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.FinanceTripHistoryDetailResponse;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionResponse;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Inherits checkTokenHeaders and processResponse, which nine of the eleven handlers call on every
 * reply before looking at the status code.
 */
public class FinanceRepository extends BaseApiHandler {

    /**
     * Built once per repository in the constructor and used by every public method for its single
     * request.
     */
    private DriverSettingsService apiService;
    /**
     * Used for the SessionCache lookups of the token and Id, and passed to checkTokenHeaders.
     */
    private Context context;
    /**
     * Reassigned to a new list at the start of each summary parse, so a FinanceResponse keeps the
     * list it was built with even after a later call replaces this field.
     */
    ArrayList<HashMap<String, String>> transactionRows;
    /**
     * Keys for the per-transaction maps in transactionRows; anything reading rows from a
     * FinanceResponse must look them up with these exact strings.
     */
    private String descriptionKey = "description";
    private String dateKey = "date";
    private String dateAltKey = "date";
    private String typeKey = "type";
    private String amountKey = "amount";
    private String categoryKey = "category";
    private String currencyKey = "currency";

    public FinanceRepository(Context context) {
        this.apiService = new DriverSettingsService();
        this.context = context;
    }

    /**
     * Maps the "data" object of a 200 reply straight into BalanceResponse with Gson. Any other
     * status gives onError with just the code as text, for example "401"; a missing "data" object
     * or a malformed body lands in the catch and gives onError with the exception text.
     */
    private void handleBalance(final Callback<BalanceResponse> callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);
        // The status check sits inside the try, so a null body on a 200 reply is still reported
        // through onError instead of escaping the network callback.
        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");
                Gson parser = new Gson();
                BalanceResponse balanceResponse = parser.fromJson(dataReponse.toString(), BalanceResponse.class);
                callback.onSuccess(balanceResponse);
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Same flow as handleBalance, but Gson targets BalanceHistoryResponse; the date range and page
     * were fixed when the request was built in fetchBalanceHistory.
     */
    private void handleBalanceHistory(final Callback<BalanceHistoryResponse> callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");
                Gson parser = new Gson();
                BalanceHistoryResponse balanceHistoryResponse = parser.fromJson(dataReponse.toString(), BalanceHistoryResponse.class);
                callback.onSuccess(balanceHistoryResponse);
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Builds a FinanceResponse from the balance, the optional manual settlement flag, the
     * carry-forward entry and the transaction list. Only a 200 reply is parsed; within it, any
     * missing required key throws JSONException and is reported through onError with the exception
     * text.
     */
    private void handleFinanceSummary(final Callback<FinanceResponse> callback, Response<JsonObject> apiResponse) {

        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);

        Log.wtf("FinanceActivity", " response code : " + apiResponse.code());
        if (apiResponse.code() == 200) {
            try {
                Log.wtf("FinanceActivity", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");

                // carry_forward is required; without it getJSONObject throws and the whole summary
                // fails.
                JSONObject carryForward = dataReponse.getJSONObject("carry_forward");

                // manual_settlement is optional and defaults to false, but when it is present its
                // "enable" field must exist or the parse fails.
                boolean manualSettlement = false;
                if (dataReponse.has("manual_settlement")) {
                    manualSettlement = dataReponse.getJSONObject("manual_settlement").getBoolean("enable");
                }

                // The amount sits two levels deep, at data.balance.balance.balance, next to a
                // required currency string.
                JSONObject balanceObj = dataReponse.getJSONObject("balance").getJSONObject("balance");
                String balanceStr = "" + balanceObj.getDouble("balance");
                double balanceDouble = balanceObj.getDouble("balance");
                String currency = balanceObj.getString("currency");

                double balanceInt = Double.parseDouble(balanceStr);
                DecimalFormat formatter = new DecimalFormat("0.00");
                // A new list per call, so rows from an earlier summary never mix into this one.
                transactionRows = new ArrayList<>();
                String carryForwardAmount = "0.00";
                String carryForwardDate = "";
                // Both raw strings are read before the null checks below; carryForwardDate2 is
                // passed unchanged to FinanceResponse next to the formatted date.
                String carryForwardAmount2 = carryForward.getString("balance");
                String carryForwardDate2 = carryForward.getString("date");

                // A JSON null balance keeps the default "0.00"; otherwise the value is rounded to
                // two places, so "1234.5" becomes "1234.50". String.format without a Locale uses
                // the device default, so some locales show a comma as the decimal separator.
                if (!carryForward.isNull("balance")) {
                    carryForwardAmount = String.format("%.2f", Double.parseDouble(carryForwardAmount2));
                }

                if (!carryForward.isNull("date")) {
                    // Despite the names, targetFormat parses the incoming yyyy-MM-dd HH:mm:ss text
                    // and originalFormat prints only its yyyy-MM-dd part, which then gets the
                    // fixed suffix.
                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = targetFormat.parse(carryForwardDate2);
                        String formattedDate = originalFormat.format(date);
                        carryForwardDate = formattedDate + " Carryfoward";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                // Transactions come from data.transactions.data; an empty array yields an empty
                // row list, not an error.
                JSONArray trasactionsArray = dataReponse.getJSONObject("transactions").getJSONArray("data");
                for (int i = 0; i < trasactionsArray.length(); i++) {
                    JSONObject transObject = trasactionsArray.getJSONObject(i);

                    HashMap<String, String> temp = new HashMap<>();
                    // A trip_id that is "0" or blank after trimming adds no suffix, so "Fuel"
                    // becomes "Fuel " with a trailing space; trip_id 42 gives "Fuel - Trip ID 42".
                    // trip_id must be present even when it is unused.
                    temp.put(descriptionKey, transObject.getString("description") + " " + (!transObject.getString("trip_id").trim().equals("0") && !transObject.getString("trip_id").trim().equals("") ? "- Trip ID " + transObject.getString("trip_id") : ""));
                    temp.put(dateKey, transObject.getString("created_date"));
                    temp.put(typeKey, transObject.getString("transaction_type"));
                    // Only amounts containing a dot are reformatted: "12.5" becomes "12.50"
                    // through DecimalFormat("0.00"), while "1200" is stored as sent, with no
                    // decimals added.
                    if (transObject.getString("amount").contains(".")) {
                        Log.i("amount", transObject.getString("amount"));
                        temp.put(amountKey, "" + formatter.format(Double.parseDouble(transObject.getString("amount"))));
                    } else {
                        Log.i("amount", transObject.getString("amount"));
                        temp.put(amountKey, transObject.getString("amount"));
                    }
                    // A null or empty category is stored as "0", so readers can always parse this
                    // entry.
                    temp.put(categoryKey, transObject.isNull("transaction_category") || transObject.getString("transaction_category").length() == 0 ? "0" : transObject.getString("transaction_category"));

                    // Rows from this handler always carry a currency, using a fixed default code
                    // when the transaction omits one.
                    if (transObject.has("currency")) {
                        temp.put(currencyKey, transObject.getString("currency"));
                    } else {
                        temp.put(currencyKey, "LKR");
                    }
                    transactionRows.add(temp);
                }

                // The balance goes in as the parsed double, while the carry-forward values go in
                // as formatted and raw strings.
                callback.onSuccess(new FinanceResponse(balanceDouble, manualSettlement, carryForwardAmount, carryForwardDate, carryForwardDate2, currency, transactionRows));
            } catch (Exception e) {
                Log.wtf("FinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }

        }
    }

    /**
     * Reads the feature flags, the negative balance disclaimer, transfer limits and trip-detail
     * texts into one FinanceSummaryDetails. Every field except amount_tag_list is required; a
     * missing one throws and reaches onError as the exception text.
     */
    private void handleNewFinanceSummary(final app.callback.Callback<
            com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryDetails
            > callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataResponse = jsonResponse.getJSONObject("data");

                JSONObject summaryResponse = dataResponse.getJSONObject("summary");

                List<Double> amount_tag_list = new ArrayList<>();
                // transfer_balance itself must exist, but a null amount_tag_list just leaves the
                // list empty; the values are read as doubles, so an integer 500 becomes 500.0.
                if (!dataResponse.getJSONObject("transfer_balance").isNull("amount_tag_list")) {
                    JSONArray amount_tag_list_array = dataResponse.getJSONObject("transfer_balance").getJSONArray("amount_tag_list");
                    for (int i = 0; i < amount_tag_list_array.length(); i++) {
                        amount_tag_list.add(amount_tag_list_array.getDouble(i));
                    }
                }

                // The constructor arguments are positional: three summary booleans, the disclaimer
                // threshold and text, the trip-details flag, the tag list, the maximum transfer
                // amount, the maximum day range, then the two trip-details disclaimers.
                callback.onSuccess(new com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryDetails(summaryResponse.getBoolean("enable_transfer"),
                        summaryResponse.getBoolean("enable_top_up"),
                        summaryResponse.getBoolean("enable_history"),
                        summaryResponse.getJSONObject("negative_balance_disclaimer").getDouble("threshold"),
                        summaryResponse.getJSONObject("negative_balance_disclaimer").getString("text")

                        , dataResponse.getBoolean("enable_trip_details"), amount_tag_list,
                        dataResponse.getJSONObject("transfer_balance").getDouble("maximum_transfer_amount"),
                        dataResponse.getInt("date_range_max_day"),
                        dataResponse.getJSONObject("trip_details").getString("disclaimer"),
                        dataResponse.getJSONObject("trip_details").getString("delivery_order_disclaimer")));
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Same parse as handleFinanceSummary, but the rows built here never get a currency entry, so
     * readers of these rows must not expect currencyKey to be present.
     */
    private void handleCarryForwardSummary(final Callback<FinanceResponse> callback, Response<JsonObject> apiResponse) {

        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);

        Log.wtf("FinanceActivity", " response code : " + apiResponse.code());
        if (apiResponse.code() == 200) {
            try {
                Log.wtf("FinanceActivity", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");

                JSONObject carryForward = dataReponse.getJSONObject("carry_forward");
                boolean manualSettlement = false;
                if (dataReponse.has("manual_settlement")) {
                    manualSettlement = dataReponse.getJSONObject("manual_settlement").getBoolean("enable");
                }

                JSONObject balanceObj = dataReponse.getJSONObject("balance").getJSONObject("balance");
                String balanceStr = "" + balanceObj.getDouble("balance");
                double balanceDouble = balanceObj.getDouble("balance");
                String currency = balanceObj.getString("currency");
                double balanceInt = Double.parseDouble(balanceStr);

                DecimalFormat formatter = new DecimalFormat("0.00");

                transactionRows = new ArrayList<>();
                String carryForwardAmount = "0.00";
                String carryForwardDate = "";

                String carryForwardAmount2 = carryForward.getString("balance");
                String carryForwardDate2 = carryForward.getString("date");


                // Null handling for the carry-forward balance and date matches
                // handleFinanceSummary: a null balance stays "0.00" and a null or unparseable date
                // stays empty.
                if (!carryForward.isNull("balance")) {
                    carryForwardAmount = String.format("%.2f", Double.parseDouble(carryForwardAmount2));
                }

                if (!carryForward.isNull("date")) {
                    DateFormat originalFormat = new SimpleDateFormat("yyyy-MM-dd");
                    DateFormat targetFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    try {
                        Date date = targetFormat.parse(carryForwardDate2);
                        String formattedDate = originalFormat.format(date);
                        carryForwardDate = formattedDate + " Carryfoward";
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                }


                JSONArray trasactionsArray = dataReponse.getJSONObject("transactions").getJSONArray("data");
                for (int i = 0; i < trasactionsArray.length(); i++) {
                    JSONObject transObject = trasactionsArray.getJSONObject(i);

                    HashMap<String, String> temp = new HashMap<>();
                    // Description, amount and category rules match the full summary: trip suffix
                    // only for non-zero, non-blank ids, two decimals only when the amount already
                    // has a dot, "0" for a missing category.
                    temp.put(descriptionKey, transObject.getString("description") + " " + (!transObject.getString("trip_id").trim().equals("0") && !transObject.getString("trip_id").trim().equals("") ? "- Trip ID " + transObject.getString("trip_id") : ""));
                    temp.put(dateKey, transObject.getString("created_date"));
                    temp.put(typeKey, transObject.getString("transaction_type"));
                    if (transObject.getString("amount").contains(".")) {
                        Log.i("amount", transObject.getString("amount"));
                        temp.put(amountKey, "" + formatter.format(Double.parseDouble(transObject.getString("amount"))));
                    } else {
                        Log.i("amount", transObject.getString("amount"));
                        temp.put(amountKey, transObject.getString("amount"));
                    }
                    temp.put(categoryKey, transObject.isNull("transaction_category") || transObject.getString("transaction_category").length() == 0 ? "0" : transObject.getString("transaction_category"));
                    transactionRows.add(temp);
                }


                callback.onSuccess(new FinanceResponse(balanceDouble, manualSettlement, carryForwardAmount, carryForwardDate, carryForwardDate2, currency, transactionRows));
            } catch (Exception e) {
                Log.wtf("FinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }

        }
    }

    /**
     * Gson-maps the "data" object of a 200 reply into FinanceTripHistoryDetailResponse; the
     * history id was fixed in fetchTripHistoryDetail.
     */
    private void handleTripHistoryDetail(final Callback<FinanceTripHistoryDetailResponse> callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");
                Gson parser = new Gson();
                FinanceTripHistoryDetailResponse tripHistoryDetailResponse = parser.fromJson(dataReponse.toString(), FinanceTripHistoryDetailResponse.class);
                callback.onSuccess(tripHistoryDetailResponse);
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Unlike most handlers, this one skips the base-class checks and reads the error body itself.
     * On a 200 reply, success depends on data.status being 1, and onSuccess receives data.message
     * as a String through the raw Callback; any other status value gives onError with the full
     * JSON.
     */
    private void handleManualSettlement(final Callback callback, Response<JsonObject> response) {
        Log.wtf("ManualSettlment", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                JSONObject jsonResponse = new JSONObject(response.body().toString());
                Log.wtf("ManualSettlment", " response : " + jsonResponse.toString());

                if (jsonResponse.getJSONObject("data").getInt("status") == 1) {
                    callback.onSuccess(jsonResponse.getJSONObject("data").getString("message"));
                } else {
                    callback.onError("Response Issue " + jsonResponse.toString());
                }

            } catch (Exception e) {
                callback.onError(e.toString());
            }
        } else {
            try {
                // errorBody().string() consumes the body, so it is read once and reused through
                // errorStr.
                String errorStr = response.errorBody().string();
                Log.wtf("ManualSettlment", " Error : " + errorStr);
                // An empty error body is reported as a fixed text, with no JSON parse attempted.
                if (errorStr.equals("")) {
                    callback.onError("Internal Issue");
                } else {
                    JSONObject errList = new JSONObject(errorStr);
                    // The server may send "errors" either as an array or as a single object; each
                    // shape has its own mapping below.
                    if (errList.get("errors") instanceof JSONArray) {
                        // Only the first array element is used; an empty array throws and falls
                        // through to the catch.
                        String error = errList.getJSONArray("errors").getJSONObject(0).getString("message");
                        if (errList.getJSONArray("errors").getJSONObject(0).getInt("code") == 190000) {
                            // In the array form, codes 190000 to 190004 are replaced by fixed
                            // messages; any other code shows the server's own message.
                            callback.onError("The amount is lower than the minimum");// without the error code
                        } else if (errList.getJSONArray("errors").getJSONObject(0).getInt("code") == 190001) {
                            callback.onError("Maximum transaction amount exceeded");// without the error code
                        } else if (errList.getJSONArray("errors").getJSONObject(0).getInt("code") == 190002) {
                            callback.onError("Your balance is not sufficient enough to transfer");// without the error code
                        } else if (errList.getJSONArray("errors").getJSONObject(0).getInt("code") == 190003) {
                            callback.onError("Payment unsuccessful");
                        } else if (errList.getJSONArray("errors").getJSONObject(0).getInt("code") == 190004) {
                            callback.onError("Driver daily limit exceeded");// without the error code
                        } else {
                            callback.onError(error);
                        }
                    } else {
                        // In the object form, most known codes are sent as the code digits
                        // followed directly by the server message with no separator, for example
                        // code 190001 with message "Limit" gives "190001Limit"; callers can split
                        // on the first six characters.
                        String error = errList.getJSONObject("errors").getString("message");
                        if (errList.getJSONObject("errors").getInt("code") == 190000) {
                            callback.onError("" + "190000" + error);
                        } else if (errList.getJSONObject("errors").getInt("code") == 190001) {
                            callback.onError("" + "190001" + error);
                        } else if (errList.getJSONObject("errors").getInt("code") == 190002) {
                            callback.onError("" + "190002" + error);
                        } else if (errList.getJSONObject("errors").getInt("code") == 190003) {
                            // 190003 is the one object-form code that gets a fixed message,
                            // matching the array form.
                            callback.onError("Payment unsuccessful");
                        } else if (errList.getJSONObject("errors").getInt("code") == 190004) {
                            callback.onError("" + "190004" + error);
                        } else if (errList.getJSONObject("errors").getInt("code") == 190005) {
                            callback.onError("" + "190005" + error);
                        } else {
                            callback.onError(error);
                        }
                    }
                }


            } catch (Exception e) {
                callback.onError(e.toString());
            }

        }
    }

    /**
     * Builds a FinanceSummary with money values preformatted for display, plus the predefined
     * settlement amounts, accessories and transactions. Only a 200 reply is parsed; any missing
     * key throws and is reported through onError with the exception text.
     */
    private void handleMyFinance(final Callback<FinanceSummary> callback, Response<JsonObject> response) {
        Log.wtf("MyFinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("MyFinanceActivity", " response : " + response.body().toString());
                JSONObject jsonResponse = new JSONObject(response.body().toString());
                JSONObject data = jsonResponse.getJSONObject("data");
                String date_range = data.getString("date_range");

                JSONObject balanceObj = data.getJSONObject("balance");
                // upto_date, carry_forward and total_earning all go through formatAmount, so they
                // arrive with thousands grouping and two decimals.
                String upTo_daste = formatAmount(balanceObj.getDouble("upto_date"));
                String currency = balanceObj.getString("currency");
                String carry_forward = formatAmount(balanceObj.getDouble("carry_forward"));

                String trips_count = data.getString("trips_count");
                String total_earning = formatAmount(data.getDouble("total_earning"));
                String total_runtime = data.getString("total_runtime");

                JSONObject manualSettement = data.getJSONObject("manual_settlement");
                boolean enable = manualSettement.getBoolean("enable");

                // Predefined amounts are kept as the strings the server sent, with no formatting
                // applied.
                JSONArray pre_defined_amounts_array = manualSettement.getJSONArray("pre_defined_amounts");
                ArrayList<String> amountList = new ArrayList<>();
                for (int index = 0; index < pre_defined_amounts_array.length(); index++) {
                    String amout = pre_defined_amounts_array.getString(index);
                    amountList.add(amout);
                }
                int transfers_remaining = manualSettement.getInt("transfers_remaining");

                // Each accessory and each transaction is mapped separately with Gson, keeping the
                // order of the JSON arrays.
                JSONArray accessories_array = data.getJSONArray("accessories_details");
                ArrayList<AccessoryDetails> accessory_deatils_list = new ArrayList<>();
                for (int index = 0; index < accessories_array.length(); index++) {
                    JSONObject obj = accessories_array.getJSONObject(index);
                    Gson parser = new Gson();
                    AccessoryDetails details = parser.fromJson(obj.toString(), AccessoryDetails.class);
                    accessory_deatils_list.add(details);
                }

                JSONArray transactions_array = data.getJSONArray("transactions");
                ArrayList<Transaction> transactionsList = new ArrayList<>();
                for (int index = 0; index < transactions_array.length(); index++) {
                    JSONObject obj = transactions_array.getJSONObject(index);
                    Gson parser = new Gson();
                    Transaction transaction = parser.fromJson(obj.toString(), Transaction.class);
                    transactionsList.add(transaction);
                }

                // Arguments are positional: the date range, the three formatted money values with
                // currency in between, trip count, earnings, runtime, the settlement flag, amounts
                // and remaining transfers, then the two lists.
                callback.onSuccess(new FinanceSummary(date_range, upTo_daste, currency, carry_forward,
                        trips_count, total_earning, total_runtime, enable, amountList, transfers_remaining,
                        accessory_deatils_list, transactionsList));

            } catch (Exception e) {
                Log.wtf("MyFinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }

        }
    }

    /**
     * The grouping pattern gives 1234.5 as "1,234.50", and since the integer digits are optional,
     * 0.5 is printed as ".50". Grouping and decimal symbols follow the device locale.
     */
    private String formatAmount(double amount) {
        DecimalFormat df = new DecimalFormat("###,###.00");
        return df.format(amount);
    }

    /**
     * The "data" object is mapped as one Transaction and wrapped in a one-element list, so callers
     * always receive a list of size one on success.
     */
    private void handleTransactionList(final Callback<ArrayList<Transaction>> callback, Response<JsonObject> response) {
        super.checkTokenHeaders(context, callback, response);
        super.processResponse(callback, response);
        Log.wtf("MyFinanceActivity", " response code : " + response.code());
        if (response.code() == 200) {
            try {
                Log.wtf("MyFinanceActivity", " response : " + response.body().toString());
                JSONObject jsonResponse = new JSONObject(response.body().toString());
                JSONObject data = jsonResponse.getJSONObject("data");

                Gson parser = new Gson();

                Transaction transaction = parser.fromJson(data.toString(), Transaction.class);
                ArrayList<Transaction> transactionsList = new ArrayList<>();
                transactionsList.add(transaction);
                callback.onSuccess(transactionsList);
            } catch (Exception e) {
                Log.wtf("MyFinanceActivity", " response code : " + e.toString());
                callback.onError(e.toString());
            }

        }
    }

    /**
     * Pulls the single integer data.remaining_attempts from a 200 reply; a missing or non-numeric
     * value reaches onError as the exception text.
     */
    private void handleRemainingAttempts(final Callback<Integer> callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);
        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");
                int remaining_attempts = dataReponse.getInt("remaining_attempts");
                callback.onSuccess(remaining_attempts);
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Gson-maps the "data" object into TransactionResponse for the date range and page chosen in
     * fetchTransactions.
     */
    private void handleTransactionResponse(final Callback<TransactionResponse> callback, Response<JsonObject> apiResponse) {
        Log.wtf("NewFinanceSummary", " response code : " + apiResponse.code());
        super.checkTokenHeaders(context, callback, apiResponse);
        super.processResponse(callback, apiResponse);

        try {
            if (apiResponse.code() == 200) {
                Log.wtf("NewFinanceSummary", " response : " + apiResponse.body().toString());
                JSONObject jsonResponse = new JSONObject(apiResponse.body().toString());

                JSONObject dataReponse = jsonResponse.getJSONObject("data");
                Gson parser = new Gson();
                TransactionResponse tripHistoryDetailResponse = parser.fromJson(dataReponse.toString(), TransactionResponse.class);
                callback.onSuccess(tripHistoryDetailResponse);
            } else {
                callback.onError(apiResponse.code() + "");
            }
        } catch (Exception e) {
            Log.d("ok ex error", e.toString() + "");
            callback.onError(e.toString());

        }
    }

    /**
     * Requests one page of transactions between startDate and endDate through
     * updateNotificationSettings and hands the reply to handleTransactionResponse.
     */
    public void fetchTransactions(final Callback<TransactionResponse> callback, String startDate, String endDate, int page) {
        // onComplete fires before the request is even sent, so callers see it ahead of any
        // onSuccess or onError.
        callback.onComplete();
        // If the cached Id is not a decimal integer, Integer.parseInt throws here on the caller's
        // thread, after onComplete but before any request exists.
        apiService.updateNotificationSettings("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), startDate, endDate, page).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                // Transport failures give a fixed message; the Throwable is not passed on.
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleTransactionResponse(callback, response);
            }
        });
    }

    /**
     * Sends the chosen settlement amount through setRadius; the raw Callback matches
     * handleManualSettlement, which reports success as a message String.
     */
    public void submitManualSettlement(final Callback callback, double selectedSettlement) {
        callback.onComplete();
        apiService.setRadius("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), selectedSettlement).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleManualSettlement(callback, response);
            }
        });
    }

    /**
     * Requests the balance with only the token and Id, and parses the reply into BalanceResponse.
     */
    public void fetchBalance(final Callback<BalanceResponse> callback) {
        callback.onComplete();
        apiService.getSettings("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleBalance(callback, response);
            }
        });
    }

    /**
     * Requests balance history for a date range and page through updateSettings and parses it into
     * BalanceHistoryResponse.
     */
    public void fetchBalanceHistory(final Callback<BalanceHistoryResponse> callback, String startDate, String endDate, int page) {
        callback.onComplete();
        apiService.updateSettings("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), startDate, endDate, page).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleBalanceHistory(callback, response);
            }
        });
    }

    /**
     * Requests the settings summary through resetSettings and builds a FinanceSummaryDetails from
     * the reply.
     */
    public void fetchNewFinanceSummary(final Callback<
            com.melrara.driver.repository.api.response.new_finance_summary.FinanceSummaryDetails
            > callback) {
        callback.onComplete();
        apiService.resetSettings("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleNewFinanceSummary(callback, response);
            }
        });
    }

    /**
     * fetchFinanceSummary and fetchCarryForwardSummary send the same setPreference request; they
     * differ only in their handler, and this one adds a currency to every row.
     */
    public void fetchFinanceSummary(final Callback<FinanceResponse> callback, String preference) {
        callback.onComplete();
        apiService.setPreference("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), preference).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleFinanceSummary(callback, response);
            }
        });
    }

    /**
     * Same request as fetchFinanceSummary, with rows that carry no currency entry.
     */
    public void fetchCarryForwardSummary(final Callback<FinanceResponse> callback, String preference) {
        callback.onComplete();
        apiService.setPreference("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), preference).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleCarryForwardSummary(callback, response);
            }
        });
    }

    /**
     * Requests the detail for one history_id through toggleFeature and maps it with Gson.
     */
    public void fetchTripHistoryDetail(final Callback<FinanceTripHistoryDetailResponse> callback, int history_id) {
        callback.onComplete();
        apiService.toggleFeature("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), history_id).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleTripHistoryDetail(callback, response);
            }
        });
    }

    /**
     * Posts the caller's JSON body through saveSettingsJson and parses the reply as a
     * FinanceSummary with formatted amounts.
     */
    public void postMyFinance(final Callback<FinanceSummary> callback, JSONObject body) {
        callback.onComplete();
        apiService.saveSettingsJson(
                "Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), body)
                .enqueue(new retrofit2.Callback<JsonObject>() {
                    @Override
                    public void onFailure(Call<JsonObject> call, Throwable t) {
                        callback.onError("Something went wrong");
                    }

                    @Override
                    public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                        handleMyFinance(callback, response);
                    }
                });
    }

    /**
     * Requests one page through getDriverPreferences; the reply yields a one-element transaction
     * list.
     */
    public void fetchTransactionList(final Callback<ArrayList<Transaction>> callback, int page) {
        callback.onComplete();
        apiService.getDriverPreferences("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context)), page).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleTransactionList(callback, response);
            }
        });
    }

    /**
     * Requests the remaining attempt count through getSettingsHistory and delivers it as an
     * Integer.
     */
    public void fetchRemainingAttempts(final Callback<Integer> callback){
        callback.onComplete();
        apiService.getSettingsHistory("Bearer " + SessionCache.getString("Security_token", context),
                Integer.parseInt(SessionCache.getString("Id", context))).enqueue(new retrofit2.Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                callback.onError("Something went wrong");
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                handleRemainingAttempts(callback,response);
            }
        });
    }
}
