/*
 * Detail screen for one balance-history transaction, received as the "transaction" extra together
 * with a "currency_code" string. Trip-tagged entries get a shortened title and, if they have no
 * positive trip id, an id row built from the digits in their text. Other entries show their text
 * as is. Amounts are prefixed with the currency code, and negative amounts are greyed. The help
 * button logs an analytics event and opens FinanceDetailHelpActivity with the same transaction.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.tracking.AnalyticsLogger;

public class FinanceGenericDetailActivity extends BaseActivity {
    AnalyticsLogger eventTracker;

    ImageView menuButton;
    ImageView helpButton;
    ImageView iconView;
    TextView titleView;
    TextView idView;
    TextView valueView;
    TextView timeView;
    TransactionNew transaction;
    String currencyCode;

    /**
     * Expects timestamps with milliseconds and a numeric zone offset after a literal T; a string
     * that does not parse throws ParseException to the caller.
     */
    private Date parseIsoDate(String rawDate) throws ParseException {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ").parse(rawDate);
    }

    /**
     * Returns the first run of digits, so "Trip 1234 - fare" gives "1234". Returns an empty string
     * when there are no digits or when matching throws, for example on a null title.
     */
    private String extractTripId(String title) {
        try {
            Matcher matcher = Pattern.compile("\\d+").matcher(title);
            if (matcher.find()) {
                return matcher.group();
            } else {
                return "";
            }
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Any parse or format failure yields an empty string, leaving the time row blank.
     */
    private String formatTime(String rawTime) {
        try {
            Date date = parseIsoDate(rawTime);
            return new SimpleDateFormat("dd MMM yyyy, hh:mm aaa").format(date);
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * Keeps the text before the first dash, so "Trip 1234 - fare" gives "Trip 1234 ". A title
     * without a dash is returned whole, and on an exception the title is returned unchanged.
     */
    private String trimTitleSuffix(String title) {
        try {
            return title.split("-", 2)[0];
        } catch (Exception e) {
            return title;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_balance_history_item);

        eventTracker = new AnalyticsLogger(this);

        menuButton = findViewById(R.id.menu_iv);
        helpButton = findViewById(R.id.q_mark_iv);
        iconView = findViewById(R.id.icon_iv);
        titleView = findViewById(R.id.title_tv);
        idView = findViewById(R.id.id_tv);
        valueView = findViewById(R.id.val_tv);
        timeView = findViewById(R.id.time_tv);

        Intent intent = getIntent();
        transaction = (TransactionNew) intent.getSerializableExtra("transaction");
        currencyCode = intent.getStringExtra("currency_code");

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (transaction != null) {
            // Only trip-tagged entries lose their suffix after the dash.
            if (transaction.getTag().equals("trip")) {
                titleView.setText(trimTitleSuffix(transaction.getText()));
            } else {
                titleView.setText(transaction.getText());
            }
            Glide.with(this).load(transaction.getIcon()).into(iconView);
            // The id row is hidden when there is a positive trip id. It is shown only for
            // trip-tagged entries without one, with the id taken from the text.
            if (transaction.getTripId() > 0) {
                idView.setVisibility(View.GONE);
            } else if (transaction.getTag().equals("trip")) {
                idView.setText(getResources().getString(R.string.trip_id) + " " + extractTripId(transaction.getText()));
            } else {
                idView.setVisibility(View.GONE);
            }
            // An amount whose first character is a minus sign is shown in the grey colour.
            if (transaction.getAmount().substring(0, 1).equals("-")) {
                valueView.setTextColor(getResources().getColor(R.color.finance_s_grey_3));
            }
            valueView.setText(currencyCode + " " + transaction.getAmount());
            timeView.setText(formatTime(transaction.getTime()));

            // The help button is wired only when a transaction was received, and it forwards that
            // same object.
            helpButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    eventTracker.logButtonPress("NFS_GENERIC_TRANSACTION_HELP");
                    Intent intent = new Intent(FinanceGenericDetailActivity.this, FinanceDetailHelpActivity.class);
                    intent.putExtra("transaction", transaction);
                    startActivity(intent);
                }
            });
        }
    }
}
