/*
 * Shows a bottom sheet with a vertical RecyclerView and a close icon that dismisses the sheet. The
 * list's adapter, StatusAdapter, receives a BlockReasonResponse handed in through the constructor.
 * onCreate applies the dialog style before onCreateView builds the view.
 */
package app.dashboard.sheets;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;
import com.melrara.driver.nepal.R;
import com.melrara.driver.repository.api.response.BlockReasonResponse;
import app.ui.status.StatusAdapter;

public class BlockReasonsSheet extends BottomSheetDialogFragment {
    /**
     * Set only by the one-argument constructor and kept only in this field, not in the fragment
     * arguments, so it is null when the sheet comes from the no-argument constructor.
     */
    private BlockReasonResponse trip;

    public BlockReasonsSheet(){}

    public BlockReasonsSheet(BlockReasonResponse blockReasonResponse) {
        this.trip = blockReasonResponse;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(0, R.style.CoffeeDialog);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View root = inflater.inflate(R.layout.fragment_block_reasons, container, false);

        RecyclerView rView = root.findViewById(R.id.recycler_block_reasons);
        rView.setLayoutManager(new LinearLayoutManager(getActivity()));
        // The adapter receives the application context rather than the activity, the row layout to
        // inflate, and this sheet itself.
        StatusAdapter statusAdapter = new StatusAdapter(trip,R.layout.block_list_item,getActivity().getApplicationContext(),this);
        rView.setAdapter(statusAdapter);

        ImageView close = root.findViewById(R.id.button_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        Typeface eventTxtTypeFaceRegular = Typeface.createFromAsset(getActivity().getAssets(), "fonts/NotoSansMedium.ttf");

        return root;
    }

}
