/*
 * Shows the insurance terms layout and logs the current locale's language. Both the card button
 * and the back icon open DriverInsuranceActivity on top of this screen rather than closing it.
 */
package com.melrara.driver.activity.profile;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.core.content.res.ResourcesCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.melrara.driver.nepal.R;

public class InsuranceTermsAndConditionsActivity extends AppCompatActivity {

  @BindView(R.id.insurance_go_back_button)
  CardView insurance_go_back_button;
  @BindView(R.id.go_back_tc)
  ImageView go_back_tc;

  /**
   * Takes a View only so the method reference can stand in for View.OnClickListener.onClick;
   * openInsuranceFromBack starts the same activity the same way.
   */
  private void openInsuranceFromButton(View view) {
    Intent intent = new Intent(InsuranceTermsAndConditionsActivity.this, DriverInsuranceActivity.class);

    startActivity(intent);
  }

  private void openInsuranceFromBack(View view) {
    Intent intent = new Intent(InsuranceTermsAndConditionsActivity.this, DriverInsuranceActivity.class);

    startActivity(intent);
  }


  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_insurance_terms_and_conditions);
    ButterKnife.bind(this);
    ResourcesCompat.getFont(this, R.font.notosans_regular);

    // Logs at assert priority with the language code of the resources' current locale, for example
    // "en".
    Log.wtf("LOCALE", "Current Language " +getResources().getConfiguration().locale.getLanguage());

    // The cast fixes the method reference's target type to View.OnClickListener.
    insurance_go_back_button.setOnClickListener(
            (View.OnClickListener)this::openInsuranceFromButton);

    go_back_tc.setOnClickListener(
            (View.OnClickListener)this::openInsuranceFromBack);
  }
}
