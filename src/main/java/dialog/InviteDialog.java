/*
 * Holds the prefill in fields and in the argument bundle, and onCreate reads the bundle back, so a
 * sheet that the framework recreates through the empty constructor still shows the picked contact.
 * onCreateView fills both inputs, and the add button checks them before handing the contact to the
 * host activity.
 */
package dialog;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.google.android.material.button.MaterialButton;
import com.melrara.driver.activity.referrals.InviteesActivity;
import com.melrara.driver.nepal.R;
import com.melrara.driver.utility.Contact;

/**
 * Bottom sheet for one invitee: a name and a number, prefilled from a picked contact or blank for
 * manual entry. Adding hands the contact to InviteesActivity.addContact and closes the sheet.
 */
public class InviteDialog extends BottomSheetDialogFragment {
    private String name;
    private String number;

    /**
     * Used for blank entry and by the framework on recreation; with no arguments both fields stay
     * null and the inputs start empty.
     */
    public InviteDialog() {}

    public InviteDialog(String name, String number) {
        this.name = name;
        this.number = number;
        Bundle args = new Bundle();
        args.putString("name", name);
        args.putString("number", number);
        setArguments(args);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // No arguments means the blank case, so name and number are left as they are.
        if (getArguments() != null) {
            name = getArguments().getString("name");
            number = getArguments().getString("number");
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_invite_engage, container, false);
        final EditText nameEt = view.findViewById(R.id.invite_name_et);
        final EditText numberEt = view.findViewById(R.id.invite_number_et);
        nameEt.setText(name);
        numberEt.setText(number);

        MaterialButton addBtn = view.findViewById(R.id.invite_add_btn);
        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both inputs are trimmed, so text that is only whitespace counts as empty.
                String newName = nameEt.getText().toString().trim();
                String newNumber = numberEt.getText().toString().trim();
                // The name is checked first; when both are empty, only the name shows an error and
                // nothing is added.
                if (newName.isEmpty()) {
                    nameEt.setError(getString(R.string.invite_name_required_engage));
                    return;
                }
                if (newNumber.isEmpty()) {
                    numberEt.setError(getString(R.string.invite_number_required_engage));
                    return;
                }
                ((InviteesActivity) requireActivity()).addContact(new Contact(newName, newNumber));
                // Reached only after addContact returns; the cast before it throws a
                // ClassCastException unless the sheet is hosted by InviteesActivity.
                dismiss();
            }
        });
        return view;
    }
}
