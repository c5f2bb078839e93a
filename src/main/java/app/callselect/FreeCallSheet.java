/*
 * Builds the one-time sheet with a "don't show again" checkbox, which starts ticked. Choosing the
 * free call stores a flag in SessionCache when the box is ticked, then calls CallService.placeCall
 * with the passenger id and contact name. The normal-call card and the close button only dismiss
 * the sheet, and neither one dials.
 */
package app.callselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.nepal.R;
import com.melrara.driver.sendbird.service.CallService;

import app.prefs.SessionCache;

/**
 * One-time prompt before a free call. Phone, passenger id and contact name are kept in the
 * arguments, so a sheet the system makes again still passes them on to placeCall.
 */
public class FreeCallSheet extends BottomSheetDialogFragment {

    String phoneNumber = "";
    String passengerId = "";
    String contactName = "";
    /**
     * The framework calls this no-argument constructor when it recreates the sheet, so onCreate
     * must fill the fields back in from the arguments.
     */
    public FreeCallSheet() {

    }

    public FreeCallSheet(String phone, String pId, String cName) {
        this.phoneNumber = phone;
        this.passengerId = pId;
        this.contactName = cName;
        Bundle args = new Bundle();
        args.putString("phone", phone);
        args.putString("pId", pId);
        args.putString("cName", cName);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        if (getArguments() != null) {
            phoneNumber = getArguments().getString("phone");
            passengerId = getArguments().getString("pId");
            contactName = getArguments().getString("cName");
        }
        setStyle(DialogFragment.STYLE_NORMAL, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_call_free_one_time, container, false);

        CardView freeCallCard = (CardView)view.findViewById(R.id.card_free_call);
        CardView normalCallCard = (CardView)view.findViewById(R.id.card_normal_call);
        CheckBox checkBox = (CheckBox)view.findViewById(R.id.check_box);
        // The box is ticked by default, so the prompt is suppressed unless the user unticks it.
        checkBox.setChecked(true);


        freeCallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remember the choice so this sheet is not shown again
                if(checkBox.isChecked()) {
                    // The flag is saved as the string "true" under this key only while the box is
                    // ticked.
                    SessionCache.putString("free_call_dont_show_again", "true",getActivity());
                }
                // placeCall runs before dismiss, while the sheet is still showing, and is passed
                // false as its last argument.
                CallService.placeCall((AppCompatActivity)getActivity(), passengerId, contactName, false);
                dismiss();
            }
        });

        // This card only closes the sheet and places no call itself.
        normalCallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        ((ImageView)view.findViewById(R.id.button_close)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return view;
    }
}
