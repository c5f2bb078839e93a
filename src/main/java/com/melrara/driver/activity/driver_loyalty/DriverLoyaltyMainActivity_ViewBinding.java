/*
 * Binds DriverLoyaltyMainActivity's view fields to the layout found in source and releases them on
 * unbind. The constructor resolves each required view by id and type, failing on the first missing
 * or mistyped view. unbind clears the target reference before nulling the same fields, so a second
 * call throws IllegalStateException. Several field names differ from their ids, so anyone changing
 * the layout must search by id, not by field name.
 */
package com.melrara.driver.activity.driver_loyalty;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import butterknife.Unbinder;

import com.akexorcist.roundcornerprogressbar.RoundCornerProgressBar;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import butterknife.internal.Utils;

public class DriverLoyaltyMainActivity_ViewBinding implements Unbinder {
  private DriverLoyaltyMainActivity target;

  /**
   * Field and id pairs that differ: badge_iv feeds currentTierBadgeIv, tier_tv feeds
   * currentTierNameTv, validity_tv feeds validityDatesTv, next_tier_lock_badge feeds goalIconIv,
   * reach_tier_tv feeds goalTitleTv and golas_met_tv feeds goalsMetTv.
   */
  public DriverLoyaltyMainActivity_ViewBinding(DriverLoyaltyMainActivity target, View source) {
    this.target = target;

    target.goBackIv = Utils.findRequiredViewAsType(source, R.id.go_back, "field 'goBackIv'", ImageView.class);
    target.infoIv = Utils.findRequiredViewAsType(source, R.id.info_iv, "field 'infoIv'", ImageView.class);
    target.howBtn = Utils.findRequiredViewAsType(source, R.id.how_btn, "field 'howBtn'", MaterialButton.class);
    target.titleTv = Utils.findRequiredViewAsType(source, R.id.title_tv, "field 'titleTv'", TextView.class);
    // cardCv expects the AndroidX CardView and bottomLay a ConstraintLayout; the layout's view
    // classes must match these types, or the typed lookup fails.
    target.cardCv = Utils.findRequiredViewAsType(source, R.id.card_cv, "field 'cardCv'", CardView.class);
    target.bottomLay = Utils.findRequiredViewAsType(source, R.id.bottom_lay, "field 'bottomLay'", ConstraintLayout.class);
    target.tapLay = Utils.findRequiredViewAsType(source, R.id.tap_lay, "field 'tapLay'", LinearLayout.class);
    target.transparentLay = Utils.findRequiredViewAsType(source, R.id.transparent_lay, "field 'transparentLay'", LinearLayout.class);
    target.tapTv = Utils.findRequiredViewAsType(source, R.id.tap_tv, "field 'tapTv'", TextView.class);
    target.arrowIv = Utils.findRequiredViewAsType(source, R.id.arrow_iv, "field 'arrowIv'", ImageView.class);
    target.currentTierBadgeIv = Utils.findRequiredViewAsType(source, R.id.badge_iv, "field 'currentTierBadgeIv'", ImageView.class);
    target.currentTierNameTv = Utils.findRequiredViewAsType(source, R.id.tier_tv, "field 'currentTierNameTv'", TextView.class);
    target.validityDatesTv = Utils.findRequiredViewAsType(source, R.id.validity_tv, "field 'validityDatesTv'", TextView.class);
    target.lastUpdatedDateTv = Utils.findRequiredViewAsType(source, R.id.last_update_date_tv, "field 'lastUpdatedDateTv'", TextView.class);
    target.goalIconIv = Utils.findRequiredViewAsType(source, R.id.next_tier_lock_badge, "field 'goalIconIv'", ImageView.class);
    target.goalTitleTv = Utils.findRequiredViewAsType(source, R.id.reach_tier_tv, "field 'goalTitleTv'", TextView.class);
    target.numOfGoalsMetTv = Utils.findRequiredViewAsType(source, R.id.num_of_goals_met_tv, "field 'numOfGoalsMetTv'", TextView.class);
    target.nextEvalDateTv = Utils.findRequiredViewAsType(source, R.id.next_eval_date_tv, "field 'nextEvalDateTv'", TextView.class);
    // bar must be a RoundCornerProgressBar in the layout, not a platform ProgressBar, or the typed
    // lookup fails.
    target.bar = Utils.findRequiredViewAsType(source, R.id.bar, "field 'bar'", RoundCornerProgressBar.class);
    target.momentumTv = Utils.findRequiredViewAsType(source, R.id.momentum_tv, "field 'momentumTv'", TextView.class);
    target.goalsMetTv = Utils.findRequiredViewAsType(source, R.id.golas_met_tv, "field 'goalsMetTv'", TextView.class);
    // The four goal rows are bound in order from goal_1 to goal_4, and each must be a
    // LinearLayout.
    target.goal1Lay = Utils.findRequiredViewAsType(source, R.id.goal_1, "field 'goal1Lay'", LinearLayout.class);
    target.goal2Lay = Utils.findRequiredViewAsType(source, R.id.goal_2, "field 'goal2Lay'", LinearLayout.class);
    target.goal3Lay = Utils.findRequiredViewAsType(source, R.id.goal_3, "field 'goal3Lay'", LinearLayout.class);
    target.goal4Lay = Utils.findRequiredViewAsType(source, R.id.goal_4, "field 'goal4Lay'", LinearLayout.class);
    target.bgIv = Utils.findRequiredViewAsType(source, R.id.bg_iv, "field 'bgIv'", ImageView.class);
    target.bgFoodIv = Utils.findRequiredViewAsType(source, R.id.bg_food_iv, "field 'bgFoodIv'", ImageView.class);
    target.thankLay = Utils.findRequiredViewAsType(source, R.id.thank_lay, "field 'thankLay'", ConstraintLayout.class);
  }

  /**
   * After this runs, every field listed here is null on the activity, so any code reading them
   * afterwards gets null.
   */
  @Override
  public void unbind() {
    DriverLoyaltyMainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the same 28 fields the constructor set, in the same order; keep the two lists in step
    // when adding or removing a bound view.
    target.goBackIv = null;
    target.infoIv = null;
    target.howBtn = null;
    target.titleTv = null;
    target.cardCv = null;
    target.bottomLay = null;
    target.tapLay = null;
    target.transparentLay = null;
    target.tapTv = null;
    target.arrowIv = null;
    target.currentTierBadgeIv = null;
    target.currentTierNameTv = null;
    target.validityDatesTv = null;
    target.lastUpdatedDateTv = null;
    target.goalIconIv = null;
    target.goalTitleTv = null;
    target.numOfGoalsMetTv = null;
    target.nextEvalDateTv = null;
    target.bar = null;
    target.momentumTv = null;
    target.goalsMetTv = null;
    target.goal1Lay = null;
    target.goal2Lay = null;
    target.goal3Lay = null;
    target.goal4Lay = null;
    target.bgIv = null;
    target.bgFoodIv = null;
    target.thankLay = null;
  }
}
