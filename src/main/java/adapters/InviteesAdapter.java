/*
 * Renders referral invitees in a RecyclerView and lets the driver call an invitee or claim the
 * completion reward. onBindViewHolder fills trip progress, reward, name and expiry text and
 * animates the progress bar. It then chooses which row parts to show, and the state of the claim
 * button, from the expiry date, reminderDays, the threshold's claim flag, the trip counts and the
 * status. Tapping claim runs claimBonus, which splits the reward text into currency and amount and
 * sends the claim through ReferralService behind a progress dialog; on success it opens
 * showClaimDialog, whose button asks the host DriverReferralMainActivity to reload the referral
 * data. Because rows are recycled, each bind first restores the claim button's saved defaults
 * before any branch changes them.
 */
package adapters;

import app.api.ReferralService;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.referrals.DriverReferralMainActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.referral.Invitee;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import app.callback.Callback;
import app.config.CallHelper;
import app.prefs.SessionCache;
import app.imageupload.ProgressBarAnimation;
import app.tracking.AnalyticsLogger;

public class InviteesAdapter extends RecyclerView.Adapter<InviteesAdapter.InviteeViewHolder> {

    /**
     * Row layout; it must contain every id that InviteeViewHolder looks up.
     */
    private int layoutId;
    /**
     * The list passed to the constructor. Each instance keeps its own list.
     */
    private List<Invitee> invitees;
    /**
     * Host screen, used for resources, toasts and dialogs, and cast to DriverReferralMainActivity
     * when dialing or reloading data.
     */
    private Activity activity;
    /**
     * Built in the constructor from the activity; records presses of the call button.
     */
    AnalyticsLogger tracker;

    /**
     * Reminder window in days: a row whose expiry is more than 0 and at most this many whole days
     * away gets the red "complete before" text.
     */
    private int reminderDays;







    /**
     * Caches every view of one invitee row, together with the claim button's and expiry text's
     * original look, so binds can undo changes made for a previous invitee.
     */
    public static class InviteeViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{
        TextView countText;
        TextView countTextAlt;
        TextView lastTripText;
        TextView expiryText;
        TextView rewardText;
        TextView rewardTextAlt;
        TextView inviteeNameText;
        LinearLayout topPart;
        LinearLayout middlePart;
        LinearLayout bottomPart;
        LinearLayout claimDisabledPart;
        ProgressBar progressBar;
        MaterialButton claimButton;
        ImageButton callButton;
        ColorStateList expiryTextColors;
        CharSequence claimText;
        ColorStateList claimTextColors;
        ColorStateList claimTint;

        public InviteeViewHolder(View itemView){
            super(itemView);
            countText = (TextView)itemView.findViewById(R.id.txt_refferal_count);
            countTextAlt = (TextView)itemView.findViewById(R.id.txt_refferal_count_1);
            lastTripText = (TextView)itemView.findViewById(R.id.txt_refferal_last_trip);
            expiryText = (TextView)itemView.findViewById(R.id.txt_refferal_complete_before);
            rewardText = (TextView)itemView.findViewById(R.id.txt_refferal_amount);
            rewardTextAlt = (TextView)itemView.findViewById(R.id.txt_refferal_amount_1);
            inviteeNameText = (TextView)itemView.findViewById(R.id.invitee_name);
            topPart = (LinearLayout)itemView.findViewById(R.id.lay_invitee_top_part);
            middlePart = (LinearLayout)itemView.findViewById(R.id.lay_invitee_middle_part);
            bottomPart = (LinearLayout)itemView.findViewById(R.id.lay_invitee_bottom_part);
            claimDisabledPart = (LinearLayout)itemView.findViewById(R.id.lay_claim_disabled);
            progressBar = (ProgressBar)itemView.findViewById(R.id.progress_referral_count);
            claimButton = (MaterialButton)itemView.findViewById(R.id.btn_claim);
            callButton = itemView.findViewById(R.id.invitee_call_btn);
            // These four values are read from the freshly inflated layout, before any bind changes
            // them, so later binds can restore the default colour, label and tint on a recycled
            // row.
            expiryTextColors = expiryText.getTextColors();
            claimText = claimButton.getText();
            claimTextColors = claimButton.getTextColors();
            claimTint = claimButton.getBackgroundTintList();

        }
        @Override
        public void onClick(View view) {

        }


    }

    /**
     * reminderDay is stored as reminderDays, and the invitee list is kept by reference.
     */
    public InviteesAdapter(List<Invitee> invitees, int layoutId, Activity activity,int reminderDay){
        this.invitees=invitees;
        this.layoutId = layoutId;
        this.activity = activity;
        this.reminderDays=reminderDay;

        this.tracker = new AnalyticsLogger(activity);

    }

    @NonNull
    @Override
    public InviteeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId,parent, false);
        return new InviteeViewHolder(view);
    }

    /**
     * Reformats a dash-separated year-month-day date into the same order with slashes; on a
     * ParseException it prints the stack trace and returns an empty string.
     */
    private String formatDate(String date){
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd");
        String returnDate="";
        try {
            returnDate=sdf2.format(sdf1.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }






    private void claimBonus(Activity activity, Invitee invitee){

        // Indeterminate progress dialog shown while the claim request runs; every callback except
        // onComplete dismisses it.
        final ProgressDialog dialog = ProgressDialog.show(activity,
                "", "Loading...", true);

        ReferralService referralService=new ReferralService(activity);

        // Example: a reward of "LKR 1500" splits on whitespace into ["LKR", "1500"], giving
        // currency "LKR" and bonus 1500.0.
        String CompletionBonus=invitee.getThreshold().getReward();

        // reward is expected as "<currency> <amount>"
        String data[]= CompletionBonus.split("\\s+");

        // Defaults used when the reward text has no second token (data[1] throws) or a non-numeric
        // amount.
        double bonus=0;
        String currency="LKR";
        try {
            // The amount is parsed before the currency is assigned, so a non-numeric amount leaves
            // both defaults in place rather than mixing a parsed currency with a zero bonus.
            bonus = Double.parseDouble(data[1]);
            currency = data[0];
        }catch (Exception e){

        }




        // On success the server message is toasted and the thank-you dialog opens; on error only
        // the message is toasted. The driver id from SessionCache falls back to "0" when empty,
        // and a non-numeric id makes parseInt throw before the request is sent.
        referralService.claimReferralBonus(new Callback<String>() {
            @Override
            public void onCancelled(){
                dialog.dismiss();

            }
            @Override
            public void onComplete(){
                dialog.show();
            }
            @Override
            public void onSuccess(String message){
                dialog.dismiss();
                Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
                showClaimDialog(activity,invitee.getDriverName());
            };
            @Override
            public void onFinish(){
                dialog.dismiss();
            };
            @Override
            public void onError(String message){
                dialog.dismiss();
                Toast.makeText(activity,message, Toast.LENGTH_LONG).show();
            }
        },invitee.getReferralId(),
                Integer.parseInt(SessionCache.getDriverId(activity).equals("")?"0":SessionCache.getDriverId(activity)),
                bonus,currency);

    }

    /**
     * Builds and shows the dialog confirming a claim, with the invitee's name placed before the
     * localized bonus description.
     */
    private void showClaimDialog(Activity activity,String referralName){

        View view = ((LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.driver_referral_claim_notification_fragment,
                        (ViewGroup) activity.findViewById(R.id.grp));

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setView(view);
        final AlertDialog DialogBuilder = builder.create();

        Typeface typeface_medium = Typeface.createFromAsset(activity.getAssets(),"fonts/NotoSansMedium.ttf");
        Typeface typeface_regular = Typeface.createFromAsset(activity.getAssets(),"fonts/notosansregular.ttf");

        TextView headingTv = (TextView)view.findViewById(R.id.heading_tv);
        headingTv.setTypeface(typeface_medium);
        TextView desTv = (TextView)view.findViewById(R.id.des_tv);
        desTv.setTypeface(typeface_medium);
        desTv.setText(referralName+" "+activity.getResources().getString(R.string.referral_bonus_description));
        MaterialButton showBtn =(MaterialButton)view.findViewById(R.id.show_btn);
        showBtn.setTypeface(typeface_medium);
        showBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DialogBuilder.dismiss();
                // When the host is not DriverReferralMainActivity the cast throws and the
                // exception is swallowed, so the dialog closes without reloading.
                try{
                    ((DriverReferralMainActivity)activity).loadReferralData();
                }catch (Exception e){

                }



            }
        });


        // The transparent window background lets the inflated layout's own shape show; the window
        // then spans the full width, takes its content's height and sits centred.
        DialogBuilder.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        Window window = DialogBuilder.getWindow();
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        DialogBuilder.show();

    }





    @Override
    public void onBindViewHolder(@NonNull InviteeViewHolder holder, final int position) {

        // Same object as invitees.get(position), which the lines below read again.
        final Invitee invitee=invitees.get(position);

        // Fonts are loaded on every bind; only the medium face is applied.
        Typeface typeface_medium = Typeface.createFromAsset(activity.getAssets(),"fonts/NotoSansMedium.ttf");
        Typeface typeface_regular = Typeface.createFromAsset(activity.getAssets(),"fonts/notosansregular.ttf");

        holder.countText.setTypeface(typeface_medium);
        holder.countTextAlt.setTypeface(typeface_medium);
        holder.lastTripText.setTypeface(typeface_medium);
        holder.expiryText.setTypeface(typeface_medium);
        holder.rewardText.setTypeface(typeface_medium);
        holder.rewardTextAlt.setTypeface(typeface_medium);
        holder.inviteeNameText.setTypeface(typeface_medium);


        // Example: 3 completed of 10 required gives "3 / 10 " followed by the localized trips
        // word. Both count views, and likewise both reward views, get identical text because
        // different row parts display them.
        holder.countText.setText(invitees.get(position).getCompletedTripCount()+" / "+
                invitees.get(position).getThreshold().getRequiredTripCount()+" "+activity.getResources().getString(R.string.referral_count_trips));
        holder.countTextAlt.setText(invitees.get(position).getCompletedTripCount()+" / "+
                invitees.get(position).getThreshold().getRequiredTripCount()+" "+activity.getResources().getString(R.string.referral_count_trips));
        holder.lastTripText.setText(activity.getResources().getString(R.string.referral_last_trip)+" "+invitees.get(position).getLastUpdatedDate());
        // Raw expiry text; it is replaced below with reformatted text whenever the expiry date is
        // non-empty and parses.
        holder.expiryText.setText(activity.getResources().getString(R.string.referral_expires_on)+" "+invitees.get(position).getExpiry_date());
        holder.rewardText.setText(invitees.get(position).getThreshold().getReward()+"");
        holder.rewardTextAlt.setText(invitees.get(position).getThreshold().getReward()+"");
        holder.inviteeNameText.setText(invitees.get(position).getDriverName() + "");


        // Visibility is set in both branches so a recycled row does not keep the call button of a
        // previous invitee.
        if(invitee.getCallEnabled()){
            holder.callButton.setVisibility(View.VISIBLE);
            holder.callButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try{
                        tracker.logButtonPress("REFERRAL_CALL_INVITEE");
                        // The number is read from the list at click time; any failure, including a
                        // host that is not DriverReferralMainActivity, is swallowed.
                        CallHelper.dialNumber((DriverReferralMainActivity)activity,invitees.get(position).getInviteeMobile());
                    }catch (Exception e) {

                    }
                }
            });
        }else{
            holder.callButton.setVisibility(View.GONE);
        }
        // The guard prevents integer division by zero. The percentage uses integer division, e.g.
        // 3 * 100 / 8 = 37.
        if(invitees.get(position).getThreshold().getRequiredTripCount()>0) {
            ProgressBarAnimation anim = new ProgressBarAnimation(holder.progressBar, 0,
                    invitees.get(position).getCompletedTripCount() * 100 / invitees.get(position).getThreshold().getRequiredTripCount());
            anim.setDuration(1000);
            holder.progressBar.startAnimation(anim);
        }

        // Restores the defaults captured in the holder before the branches below may relabel or
        // disable the button; without this a recycled row could show a previous invitee's
        // "claimed" or "expired" state.
        holder.claimButton.setEnabled(true);
        holder.claimButton.setText(holder.claimText);
        holder.claimButton.setTextColor(holder.claimTextColors);
        holder.claimButton.setBackgroundTintList(holder.claimTint);
        holder.claimButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // claimBonus gets the invitee looked up by the bound position at click time.
                claimBonus(activity,invitees.get(position));

            }
        });



        // With an empty expiry date this whole block is skipped, so the part visibilities and
        // expiry colour stay as the layout or an earlier bind left them.
        if(!invitees.get(position).getExpiry_date().equals("")){

            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date expiryDate= sdf.parse(invitees.get(position).getExpiry_date());
                Date todayDate = new Date();
                // The expiry parses to local midnight, and the division truncates toward zero. For
                // example, an expiry six hours ahead gives 0 days, and one earlier today also
                // gives 0, so days < 0 only once the expiry is at least a full day past.
                long diff=expiryDate.getTime()-todayDate.getTime();
                long diffDays = diff / (24 * 60 * 60 * 1000);
                Log.i("REFERRAL",""+diffDays);
                int days=(int)diffDays;

                // With reminderDays 3, days 1 to 3 get the red "complete before" text; 0, negative
                // values and anything above 3 get the normal "expires on" text and the restored
                // colour.
                if(days<=reminderDays && days>0){
                    holder.expiryText.setText(activity.getResources().getString(R.string.referral_complete_before)+" " +formatDate(invitees.get(position).getExpiry_date()));
                    holder.expiryText.setTextColor(activity.getResources().getColor(R.color.red));
                }else{
                    holder.expiryText.setText(activity.getResources().getString(R.string.referral_expires_on)+" " +formatDate(invitees.get(position).getExpiry_date()));
                    holder.expiryText.setTextColor(holder.expiryTextColors);
                }


                Log.i("REFERRAL",""+invitees.get(position).getThreshold().isClaimButtonEnabled());

                // Claim flag set: show the claim button and top part, and hide the middle, bottom
                // and disabled parts.
                if(invitees.get(position).getThreshold().isClaimButtonEnabled()){

                    holder.claimDisabledPart.setVisibility(View.GONE);
                    holder.claimButton.setVisibility(View.VISIBLE);
                    holder.topPart.setVisibility(View.VISIBLE);
                    holder.middlePart.setVisibility(View.GONE);
                    holder.bottomPart.setVisibility(View.GONE);

                    // A full day past expiry, with required > 0 and completed <= required, gives a
                    // grey, disabled "expired" button; any other expired case keeps the reset,
                    // enabled button.
                    if(days<0 ){
                        if(invitees.get(position).getThreshold().getRequiredTripCount()>0 &&
                                invitees.get(position).getThreshold().getRequiredTripCount()>=invitees.get(position).getCompletedTripCount()){
                            holder.claimButton.setVisibility(View.VISIBLE);
                            holder.topPart.setVisibility(View.VISIBLE);
                            holder.middlePart.setVisibility(View.GONE);
                            holder.bottomPart.setVisibility(View.GONE);
                            holder.claimButton.setText(""+activity.getResources().getString(R.string.referral_bonus_expired));
                            holder.claimButton.setTextColor(activity.getResources().getColor(R.color.white));
                            holder.claimButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_gray)));
                            holder.claimButton.setEnabled(false);
                        }

                    }else {

                        // Status is compared exactly with "CLAIMED"; a match disables the button
                        // and relabels it as claimed.
                        if(invitees.get(position).getStatus().equals("CLAIMED")){
                            holder.claimButton.setText(""+activity.getResources().getString(R.string.referral_bonus_claimed));
                            holder.claimButton.setTextColor(activity.getResources().getColor(R.color.white));
                            holder.claimButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_gray)));
                            holder.claimButton.setEnabled(false);
                        }
                    }

                }else{
                    // Claim flag not set. Reaching the required count is checked first, so an
                    // expired invitee who met the count sees the disabled panel; otherwise an
                    // expired invitee sees a grey "expired" button, and an active one sees the
                    // progress middle and bottom parts.
                    holder.claimButton.setVisibility(View.GONE);

                    if(invitees.get(position).getThreshold().getRequiredTripCount()<=invitees.get(position).getCompletedTripCount()){
                        holder.topPart.setVisibility(View.VISIBLE);
                        holder.middlePart.setVisibility(View.GONE);
                        holder.bottomPart.setVisibility(View.GONE);
                        holder.claimDisabledPart.setVisibility(View.VISIBLE);
                    }else if(days<0){
                        holder.claimDisabledPart.setVisibility(View.GONE);
                        holder.claimButton.setVisibility(View.VISIBLE);
                        holder.topPart.setVisibility(View.VISIBLE);
                        holder.middlePart.setVisibility(View.GONE);
                        holder.bottomPart.setVisibility(View.GONE);
                        holder.claimButton.setText(""+activity.getResources().getString(R.string.referral_bonus_expired));
                        holder.claimButton.setTextColor(activity.getResources().getColor(R.color.white));
                        holder.claimButton.setBackgroundTintList(ColorStateList.valueOf(activity.getResources().getColor(R.color.light_gray)));
                        holder.claimButton.setEnabled(false);
                    }else{
                        holder.topPart.setVisibility(View.GONE);
                        holder.middlePart.setVisibility(View.VISIBLE);
                        holder.bottomPart.setVisibility(View.VISIBLE);
                        holder.claimDisabledPart.setVisibility(View.GONE);
                    }


                }



            } catch (ParseException e) {
                // A parse failure skips all the visibility logic after printing the stack trace.
                e.printStackTrace();
            }



        }


    }

    @Override
    public int getItemCount() {
        // Row count follows the live list size.
        return invitees.size();
    }


}
