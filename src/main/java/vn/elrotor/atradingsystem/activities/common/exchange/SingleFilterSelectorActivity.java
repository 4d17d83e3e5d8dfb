/*
 * Shows a single-choice list passed in through the intent and returns the index of the tapped row
 * to the caller. onCreate reads the title, the optional note, the parcelable list and the starting
 * index, then marks that row as selected. It wires an adapter whose click callback moves the mark
 * and redraws the list. After a short delay the callback finishes with RESULT_OK and the index
 * under "SELECTED_INDEX". selectedIndex is the shared state that tells the click handler which row
 * to unmark.
 */
package vn.elrotor.atradingsystem.activities.common.exchange;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.common.CommonSingleSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class SingleFilterSelectorActivity extends BaseToolbarActivity {

    public static final String TAG = SingleFilterSelectorActivity.class.getSimpleName();
    RecyclerView contractTypeRecyclerView;
    /**
     * Index of the row whose selectedValue is 1; the click handler reads it to clear the old mark
     * before setting the new one.
     */
    int selectedIndex;
    ArrayList<SingleSelectionModel> selectionModelArrayList = new ArrayList<>();
    CommonSingleSelectorRecyclerAdapter contractTypeSelectorRecyclerAdapter;
    AppCompatTextView tvNote;
    Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contract_type_selector);
        tvNote          = findViewById(R.id.tvNote);
        contractTypeRecyclerView = findViewById(R.id.contractTypeRecyclerView);
        handler = new Handler();
        String title = getIntent().getStringExtra("TITLE");
        // When StringUtils reports the title extra as null-like, the generic filter string becomes
        // the title.
        if(StringUtils.isNullString(title)){
            setTitle(getString(R.string.filter));
        }else{
            setTitle(title);
        }

        String note = getIntent().getStringExtra("NOTE");
        if(StringUtils.isNullString(note)){
            // Without a note the text view is hidden rather than left blank.
            tvNote.setVisibility(View.GONE);
        }else{
            tvNote.setText(note);
        }
        // The caller must supply "SELECTION_LIST" and a valid index. The next line indexes into
        // the list, so a missing list, an empty list, or an index outside it throws here.
        selectionModelArrayList = getIntent().getParcelableArrayListExtra("SELECTION_LIST");
        selectedIndex = getIntent().getIntExtra("SELECTED_INDEX", 0);
        selectionModelArrayList.get(selectedIndex).selectedValue = 1;
        contractTypeRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contractTypeSelectorRecyclerAdapter = new CommonSingleSelectorRecyclerAdapter(this, selectionModelArrayList) {
            @Override
            public void OnItemClicked(final int pos, SingleSelectionModel model) {
                // Clearing the old row first keeps exactly one row marked. Example: selectedIndex
                // 2, tap row 4 gives row 2 → 0, row 4 → 1, selectedIndex 4. Tapping the row that
                // is already marked clears it and sets it again, so nothing changes.
                selectionModelArrayList.get(selectedIndex).selectedValue = 0;
                selectionModelArrayList.get(pos).selectedValue = 1;
                selectedIndex = pos;
                contractTypeSelectorRecyclerAdapter.notifyDataSetChanged();

                // The result is sent 100 ms later, so the redrawn mark can appear before finish()
                // closes the screen; the returned index is the captured pos.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent();
                        intent.putExtra("SELECTED_INDEX", pos);
                        setResult(RESULT_OK, intent);
                        finish();
                    }
                }, 100);
            }
        };

        contractTypeRecyclerView.setAdapter(contractTypeSelectorRecyclerAdapter);
    }

}
