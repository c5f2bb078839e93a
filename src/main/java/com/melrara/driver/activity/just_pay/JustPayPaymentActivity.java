/*
 * Shows the payment screen and writes the paid amount into its text view. A fixed amount string is
 * split at the dot, and only the part before it is set, scaled to twice the normal size. For
 * "750.00 LKR" the view reads "750", without decimals or currency.
 */
package com.melrara.driver.activity.just_pay;

import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.melrara.driver.nepal.R;

public class JustPayPaymentActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_just_pay_payment);


        TextView txtYouPaidValue = findViewById(R.id.txt_you_paid_value);

        String s="750.00 LKR";
        String[] s2=s.split("\\.");

        SpannableString s1 = new SpannableString(s2[0]);
        s1.setSpan(new RelativeSizeSpan(2f), 0,s2[0].length(), 0);
        txtYouPaidValue.setText(s1);
    }
}
