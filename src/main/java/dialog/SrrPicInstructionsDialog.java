/*
 * Bottom sheet of instructions shown before a picture is chosen. The constructor stores the image
 * card and a slot position, which are used only when the next button is tapped.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.nepal.R;

import app.imageupload.SelfRegisterImageCard;

/**
 * Bottom sheet whose next button calls dismiss() and then asks the callback to pick an image for the
 * stored position.
 */
public class SrrPicInstructionsDialog extends BottomSheetDialogFragment {
    /**
     * Both fields are passed to the constructor and are read only inside the click listener.
     */
    private SelfRegisterImageCard callback;
    private int position;

    public SrrPicInstructionsDialog(SelfRegisterImageCard callback, int position) {
        this.callback = callback;
        this.position = position;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle must run in onCreate, before the dialog is built, for the sheet to take this
        // theme.
        setStyle(BottomSheetDialogFragment.STYLE_NORMAL, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment attaches the returned view itself.
        View root = inflater.inflate(R.layout.fragment_srr_profile_pic_instructions, container, false);
        CardView nextButton = root.findViewById(R.id.next_btn);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The sheet is dismissed first, so the picker that pickImage starts for the stored
                // position opens with the instructions already closed.
                dismiss();
                callback.pickImage(position);
            }
        });
        return root;
    }
}
