/*
 * Lists the transactions of one trip handed over in the intent. createIntent stores the trip under
 * "trip". onCreate hides the date-range button, binds the list, close button and message text,
 * then reads the trip back and calls loadTransactions with its id. loadTransactions fetches that
 * trip's list and installs a new adapter, or shows a message in the text view when the list is
 * empty or the call errors.
 */
package com.melrara.driver.activity.myfinance;

import app.api.FinanceRepository;
import app.callback.Callback;
import app.prefs.SessionCache;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.activity.LaunchActivity;
import com.melrara.driver.config.mqtt.MqttManager;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.newTripHistory.TripHistoryItemNew;

import java.util.ArrayList;

public class AllTransactionsForTripActivity extends BaseActivity {

    ArrayList<Transaction> transactions;
    RecyclerView transactionsList;
    TransactionsAdapter adapter;
    ImageView closeButton;
    ImageView dateRangeButton;
    private TextView emptyText;
    /**
     * Fixed text shown when a trip has no transactions.
     */
    private String emptyMessage = "No transactions found.";
    private TripHistoryItemNew trip;
    String startDate = "";
    String endDate = "";
    private String[] dialogOptions;

    /**
     * onCreate reads the trip back with getSerializableExtra under the same "trip" key.
     */
    public static Intent createIntent(Context context, TripHistoryItemNew thin) {
        Intent intent = new Intent(context, AllTransactionsForTripActivity.class);
        intent.putExtra("trip", thin);
        return intent;
    }

    private void loadTransactions(int tripId) {
        final ProgressDialog progress = ProgressDialog.show(this, "", "Loading...", true);
        FinanceRepository financeRepository = new FinanceRepository(this);
        financeRepository.fetchTransactionList(new Callback<ArrayList<Transaction>>() {
            @Override
            public void onSessionEnded() {
                progress.dismiss();
                // On session end the MQTT connection is closed and the session cache cleared
                // before the launch screen opens and this screen finishes.
                MqttManager.disconnect(AllTransactionsForTripActivity.this);
                SessionCache.clearAll(AllTransactionsForTripActivity.this);
                startActivity(LaunchActivity.createIntent(AllTransactionsForTripActivity.this));
                finish();
            }

            @Override
            public void onComplete() {
                progress.show();
            }

            @Override
            public void onSuccess(ArrayList<Transaction> data) {
                progress.dismiss();
                transactions = data;
                // A new adapter is installed on every success, replacing any previous list.
                adapter = new TransactionsAdapter(AllTransactionsForTripActivity.this, transactions);
                transactionsList.setAdapter(adapter);
                transactionsList.setLayoutManager(new LinearLayoutManager(AllTransactionsForTripActivity.this));

                // An empty result shows the fixed message; any other result hides the text.
                if (transactions.size() == 0) {
                    emptyText.setText(emptyMessage);
                    emptyText.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFinish() {
                progress.dismiss();
            }

            // On error, the progress dialog is closed. The list stays as it was, and the error
            // message is shown in the empty-state view.
            @Override
            public void onError(String message) {
                progress.dismiss();
                emptyText.setText(message);
                emptyText.setVisibility(View.VISIBLE);
            }
        }, tripId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myfinance_all_transactions);
        dialogOptions = new String[]{getResources().getString(R.string.trip_history_dialog_op1),
                getResources().getString(R.string.trip_history_dialog_op2)};
        dateRangeButton = findViewById(R.id.date_range_select);
        // Reuses the all-transactions layout, so the date picker button is hidden and day_tv
        // serves as the message text.
        dateRangeButton.setVisibility(View.GONE);

        // Bound before the fetch starts because onSuccess sets the adapter on it directly.
        transactionsList = findViewById(R.id.trans_rv);

        closeButton = findViewById(R.id.close);

        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing finishes this screen and returns to whichever screen opened it.
                finish();
            }
        });

        emptyText = findViewById(R.id.day_tv);

        Toast.makeText(AllTransactionsForTripActivity.this, getResources().getString(R.string.note_records_update), Toast.LENGTH_LONG).show();

        Intent intent = getIntent();
        // With no intent, nothing is fetched and the list stays empty.
        if (intent != null) {
            trip = (TripHistoryItemNew) intent.getSerializableExtra("trip");
            loadTransactions(trip.getTripId());
        }
    }
}
