/*
 * Shows a bottom sheet that lets the user reach a contact either by a data call through
 * SendBirdManager or by a normal phone dial through CallHelper. The phone number, passenger id and
 * contact name go into the fragment arguments and are read back in onCreate, so a recreated sheet
 * keeps them. Each call choice closes the sheet, logs an analytics event built from the trip
 * details held in CallService, and then starts the call.
 */
package app.callselect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.DialogFragment;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.nepal.R;
import com.melrara.driver.sendbird.service.CallService;

import app.analytics.CleverTapWrapper;
import app.config.CallHelper;
import calls.SendBirdManager;

import java.util.HashMap;

public class CallTypeSheet extends BottomSheetDialogFragment {

    String phoneNumber = "";
    String passengerId = "";
    String contactName = "";

    /**
     * The framework uses this no-argument constructor when it recreates the fragment, so the
     * fields start empty and are filled from the saved arguments in onCreate.
     */
    public CallTypeSheet() {

    }

    public CallTypeSheet(String phone, String pId, String cName) {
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
        // Plain fields are lost when the fragment is recreated, but the arguments are kept, so the
        // values are always reloaded from them here.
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

        // Passing false for attachToRoot leaves it to the dialog to attach the view.
        View view = inflater.inflate(R.layout.fragment_call_type_select, container, false);
        ((TextView)view.findViewById(R.id.txt_contact)).setText(getString(R.string.data_call_contact, this.contactName));

        CardView freeCallCard = (CardView)view.findViewById(R.id.card_free_call);
        CardView normalCallCard = (CardView)view.findViewById(R.id.card_normal_call);

        freeCallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                // An exception from logging is caught inside logCallEvent, so the call below still
                // starts.
                logCallEvent("Data", "BottomSheet");
                // The passenger id gets a "p_" prefix, so an id of 42 is sent as "p_42".
                SendBirdManager.startFreeCall((AppCompatActivity)getActivity(), "p_" + passengerId, "");
            }
        });

        normalCallCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                logCallEvent("GSM", "BottomSheet");
                CallHelper.dialNumber(getActivity(), phoneNumber);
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

    /**
     * The trip, passenger, status and service values come from CallService's static fields, not
     * from this sheet's own arguments. Any exception while building or pushing the event is caught
     * and dropped, so a logging failure does not affect the call.
     */
    private void logCallEvent(String callMode, String callPath){
        try {
            CleverTapWrapper eventTracker = new CleverTapWrapper(getActivity());
            HashMap<String, Object> hashMap = new HashMap<String, Object>();
            hashMap.put("TripId", CallService.tripId);
            hashMap.put("PassengerId", CallService.passengerId);
            hashMap.put("TravelStatus", CallService.travelStatus);
            hashMap.put("ServiceGroup", CallService.serviceGroup);
            hashMap.put("CallType", callMode);
            hashMap.put("Path", callPath);
            eventTracker.pushEventWithProperties("Call_Customer", hashMap);
        }catch (Exception e){

        }

    }
}
