/*
 * Help screen for a single transaction, passed as the serializable "transaction" extra. It shows
 * the transaction's icon through Glide, a "what is" title built from its text and its description.
 * The two back controls finish the activity.
 */
package com.melrara.driver.activity.new_finance_summary;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.melrara.driver.activity.BaseActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.new_finance_summary.TransactionNew;

public class FinanceDetailHelpActivity extends BaseActivity {
    ImageView menuButton;
    ImageView iconView;
    TextView titleView;
    TextView descriptionView;
    TextView goBackView;

    TransactionNew transaction;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fs_generic_detail_help);

        menuButton = findViewById(R.id.menu_iv);
        iconView = findViewById(R.id.icon_iv);
        titleView = findViewById(R.id.title_tv);
        descriptionView = findViewById(R.id.description_tv);
        goBackView = findViewById(R.id.go_back_tv);

        // Null when the extra is missing; the views then keep their layout defaults.
        transaction = (TransactionNew) getIntent().getSerializableExtra("transaction");

        menuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        goBackView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        if (transaction != null) {
            Glide.with(this).load(transaction.getIcon()).into(iconView);
            // The fs_what_is string is used as a format pattern with the transaction text filled
            // in.
            titleView.setText(String.format(getResources().getString(R.string.fs_what_is), transaction.getText()));
            descriptionView.setText(transaction.getDescription());
        }
    }
}
