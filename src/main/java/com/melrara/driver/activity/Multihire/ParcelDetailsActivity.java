/*
 * Shows the cash amount to collect for a parcel trip. The amount and currency arrive as intent
 * extras from createParcelIntent and are shown at once. The amount is then replaced by the value
 * TripRepository.fetchCashAmount returns for the trip id. A ProgressDialog created in the
 * callback's onComplete is dismissed by its other callbacks, and both the close icon and the OK
 * button just finish the activity.
 */
package com.melrara.driver.activity.Multihire;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.api.TripRepository;
import app.callback.Callback;
import app.prefs.SessionCache;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

public class ParcelDetailsActivity extends AppCompatActivity {

    private ProgressDialog progressDialog;

    /**
     * The bundle keys written here must match the ones onCreate reads: parcel_amount,
     * parcel_currency and tripid.
     */
    public static Intent createParcelIntent(Context context, double amount, String currency, int tripId){
        Intent intent = new Intent(context, ParcelDetailsActivity.class);
        Bundle bundle = new Bundle();
        bundle.putDouble("parcel_amount",amount);
        bundle.putString("parcel_currency",currency);
        bundle.putInt("tripid",tripId);
        intent.putExtras(bundle);
        return intent;
    }

    // duration: 1 = short toast, 2 = long toast
    public void showToast(String message, int duration) {
        // Any other duration throws IllegalArgumentException, so onError passes 1 for a short
        // toast.
        switch (duration) {
            case 1:
                Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this, message, Toast.LENGTH_LONG).show();
                break;
            default:
                throw new IllegalArgumentException("Duration not supported");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parcel_details);

        ImageView closeImage = (ImageView)findViewById(R.id.parcel_deli_collect_cash_close);
        closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        final TextView fareTv = findViewById(R.id.parcel_deli_final_fare);
        final TextView currencyTxt = findViewById(R.id.txt_parcel_currency);

        // These extras are read without a null check, so the activity expects to be started with
        // the bundle from createParcelIntent.
        Bundle bundle = getIntent().getExtras();
        double amount = 0;
        String currency = "";
        int tripId = bundle.getInt("tripid");
        amount = bundle.getDouble("parcel_amount");
        currency = bundle.getString("parcel_currency");
        // For a currency of NPR this shows the parcel_amount string followed by " (NPR)".
        String parcel_amount = getResources().getString(R.string.parcel_amount) + " " + "(" + currency + ")";
        currencyTxt.setText(parcel_amount);
        // Two decimals are shown, so 150.5 displays as 150.50, formatted in the default locale.
        fareTv.setText(String.format("%.2f",amount));

        String securityToken = SessionCache.getSecurityToken(this);
        TripRepository tripRepository = new TripRepository(this);
        // The progress dialog field is assigned only in onComplete, so the dismiss calls in the
        // other methods depend on onComplete having run first.
        Callback<Double> callback = new Callback<Double>() {

            @Override
            public void onSessionEnded() {
                progressDialog.dismiss();
            }

            @Override
            public void onComplete() {
                progressDialog = ProgressDialog.show(ParcelDetailsActivity.this, "", "Loading...", true);
            }

            @Override
            public void onSuccess(Double data) {
                progressDialog.dismiss();
                // The server amount overwrites the one passed in the intent, using the same
                // two-decimal format.
                fareTv.setText(String.format("%.2f",data));
            }

            @Override
            public void onFinish() {
                progressDialog.dismiss();
            }

            @Override
            public void onError(String message) {
                progressDialog.dismiss();
                showToast(message,1);
            }
        };

        tripRepository.fetchCashAmount(callback, securityToken, tripId);

        MaterialButton okBtn = (MaterialButton)findViewById(R.id.parcel_deli_collect_cash_ok_btn);
        okBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

    }
}
