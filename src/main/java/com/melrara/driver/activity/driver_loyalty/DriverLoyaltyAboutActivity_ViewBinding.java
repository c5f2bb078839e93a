/*
 * Connects DriverLoyaltyAboutActivity's view fields to the inflated layout and later releases
 * them, implementing ButterKnife's Unbinder. The constructor resolves each view by id inside
 * source and stores it on target, and unbind nulls the same fields so the activity no longer holds
 * the views. Both methods cover the same set of fields, so a field added to one must be added to
 * the other.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverLoyaltyAboutActivity_ViewBinding implements Unbinder {
  /**
   * Holds the activity until unbind; it is null afterwards, which marks the binding as used up.
   */
  private DriverLoyaltyAboutActivity target;

  /**
   * Each lookup is required: the quoted field description names the field in the error ButterKnife
   * raises when the id is missing from source or the view is of another type, so the constructor
   * fails on the first mismatch instead of leaving a field null.
   */
  public DriverLoyaltyAboutActivity_ViewBinding(DriverLoyaltyAboutActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    target.q1Tv = Utils.findRequiredViewAsType(source, R.id.q1_tv, "field 'q1Tv'", TextView.class);
    target.ans1Tv = Utils.findRequiredViewAsType(source, R.id.ans1_tv, "field 'ans1Tv'", TextView.class);
    target.q2Tv = Utils.findRequiredViewAsType(source, R.id.q2_tv, "field 'q2Tv'", TextView.class);
    target.ans2Tv = Utils.findRequiredViewAsType(source, R.id.ans2_tv, "field 'ans2Tv'", TextView.class);
    target.q3Tv = Utils.findRequiredViewAsType(source, R.id.q3_tv, "field 'q3Tv'", TextView.class);
    target.ans3Tv = Utils.findRequiredViewAsType(source, R.id.ans3_tv, "field 'ans3Tv'", TextView.class);
    target.termsLinkTv = Utils.findRequiredViewAsType(source, R.id.terms_link_tv, "field 'termsLinkTv'", TextView.class);
    target.gotItBtn = Utils.findRequiredViewAsType(source, R.id.got_it_btn, "field 'gotItBtn'", MaterialButton.class);
    target.firstLay = Utils.findRequiredViewAsType(source, R.id.first, "field 'firstLay'", LinearLayout.class);
    target.secondLay = Utils.findRequiredViewAsType(source, R.id.second, "field 'secondLay'", LinearLayout.class);
    target.thirdLay = Utils.findRequiredViewAsType(source, R.id.third, "field 'thirdLay'", LinearLayout.class);
    target.fourthLay = Utils.findRequiredViewAsType(source, R.id.fourth, "field 'fourthLay'", LinearLayout.class);
    target.loyaltyTiersTv = Utils.findRequiredViewAsType(source, R.id.loyalty_tiers_tv, "field 'loyaltyTiersTv'", TextView.class);
    // These five tier card layouts are the ones onSuccess fills in cabbie-to-platinum order, so
    // their ids must stay on the matching cards.
    target.cabbieLay = Utils.findRequiredViewAsType(source, R.id.tier_cabbie, "field 'cabbieLay'", LinearLayout.class);
    target.bronzeLay = Utils.findRequiredViewAsType(source, R.id.tier_bronze, "field 'bronzeLay'", LinearLayout.class);
    target.silverLay = Utils.findRequiredViewAsType(source, R.id.tier_silver, "field 'silverLay'", LinearLayout.class);
    target.goldLay = Utils.findRequiredViewAsType(source, R.id.tier_gold, "field 'goldLay'", LinearLayout.class);
    target.platinumLay = Utils.findRequiredViewAsType(source, R.id.tier_platinum, "field 'platinumLay'", LinearLayout.class);
    target.hSv = Utils.findRequiredViewAsType(source, R.id.h_sv, "field 'hSv'", HorizontalScrollView.class);
    target.evaluationHeadingTv = Utils.findRequiredViewAsType(source, R.id.evaluation_heading_tv, "field 'evaluationHeadingTv'", TextView.class);
    target.evaluationDesTv = Utils.findRequiredViewAsType(source, R.id.evaluation_des_tv, "field 'evaluationDesTv'", TextView.class);
  }

  @Override
  public void unbind() {
    DriverLoyaltyAboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls each view field that the constructor set, dropping the activity's references to the
    // views.
    target.goBackIv = null;
    target.titleTv = null;
    target.q1Tv = null;
    target.ans1Tv = null;
    target.q2Tv = null;
    target.ans2Tv = null;
    target.q3Tv = null;
    target.ans3Tv = null;
    target.termsLinkTv = null;
    target.gotItBtn = null;
    target.firstLay = null;
    target.secondLay = null;
    target.thirdLay = null;
    target.fourthLay = null;
    target.loyaltyTiersTv = null;
    target.cabbieLay = null;
    target.bronzeLay = null;
    target.silverLay = null;
    target.goldLay = null;
    target.platinumLay = null;
    target.hSv = null;
    target.evaluationHeadingTv = null;
    target.evaluationDesTv = null;
  }
}
