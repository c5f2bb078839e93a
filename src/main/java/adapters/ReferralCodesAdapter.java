/*
 * Lists referral codes, one row per ReferralInfo; each row shows a title built from the referrer's
 * name, the code on a button, and an apply button. Pressing apply copies that row's code into the
 * EditText given to the constructor, so the adapter and the screen that owns that field share it.
 * The code button gets no listener here.
 */
package adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.button.MaterialButton;
import com.melrara.driver.nepal.R;

import java.util.ArrayList;

import app.data.referral.ReferralInfo;

public class ReferralCodesAdapter extends RecyclerView.Adapter<ReferralCodesAdapter.ReferralCodeViewHolder>{


    private Context context;
    private ArrayList<ReferralInfo> referrals;
    /**
     * Public, so it can be replaced; apply listeners read it at click time, so a replacement
     * changes which field later taps fill.
     */
    public EditText codeInput;

    public ReferralCodesAdapter(ArrayList<ReferralInfo> referralInfos, EditText codeInput, Context context) {
        referrals = referralInfos;
        this.context = context;
        this.codeInput=codeInput;
    }

    @Override
    public void onBindViewHolder(@NonNull ReferralCodesAdapter.ReferralCodeViewHolder holder, int position) {

        ReferralInfo tip = referrals.get(position);

        // The srr_referral_title string must contain a format specifier for the name, which
        // String.format fills in.
        holder.titleText.setText(String.format(context.getResources().getString(R.string.srr_referral_title),tip.getName()));

        holder.codeButton.setText(tip.getCode());

        // Each bind sets a new listener that captures this row's ReferralInfo, replacing the one a
        // recycled holder had.
        holder.applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                codeInput.setText(tip.getCode());
            }
        });
    }

    @NonNull
    @Override
    public ReferralCodesAdapter.ReferralCodeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Every row uses the same fixed layout, which must contain the title, btn_code and
        // btn_apply ids.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.srr_referral_item,parent, false);
        return new ReferralCodesAdapter.ReferralCodeViewHolder(view);
    }

    @Override
    public int getItemCount() {
        return referrals.size();
    }

    /**
     * Holds the title and both buttons of one row, found once when the row is inflated.
     */
    public class ReferralCodeViewHolder extends RecyclerView.ViewHolder{

        public TextView  titleText;
        public MaterialButton codeButton,applyButton;

        public ReferralCodeViewHolder(@NonNull View itemView) {
            super(itemView);

            titleText =(TextView)itemView.findViewById(R.id.title);
            codeButton=(MaterialButton) itemView.findViewById(R.id.btn_code);
            applyButton=(MaterialButton) itemView.findViewById(R.id.btn_apply);
        }
    }
}
