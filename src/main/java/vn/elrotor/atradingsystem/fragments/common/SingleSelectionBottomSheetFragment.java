/*
 * Shows a list of strings in a bottom sheet with one row marked as chosen, and reports the row the
 * user taps. The constructor supplies the strings, the starting index and the callback, and
 * onViewCreated wraps each string in a SingleSelectionModel for
 * CommonSingleSelectorRecyclerAdapter. A tap moves the mark at once, and the callback fires a
 * quarter second later so the new mark is visible first.
 */
package vn.elrotor.atradingsystem.fragments.common;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.CommonSingleSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;

public class SingleSelectionBottomSheetFragment extends BottomSheetDialogFragment {

    public static final String TAG = SingleSelectionBottomSheetFragment.class.getSimpleName();

    /**
     * Given by the constructor; null after a system re-creation, which onViewCreated uses as the
     * sign to close the sheet.
     */
    ArrayList<String> stringValueArray;
    /**
     * Index of the marked row; must be a valid index into stringValueArray, because setParams
     * reads that slot directly. A tap updates it so the next tap can clear the old mark.
     */
    int selectedIndex;
    SingleSelectionCallback singleSelectionCallback;

    View rootView;
    RecyclerView recyclerViewSession;
    /**
     * Created with the fragment, so its delayed callbacks run on the looper of the thread that
     * built the sheet.
     */
    Handler handler = new Handler();
    CommonSingleSelectorRecyclerAdapter contractTypeSelectorRecyclerAdapter;
    LinearLayout llRootView;
    boolean isLightTheme;

    /**
     * Used by the system when it re-creates a shown sheet after a rotation or a restore. The list
     * and callback are gone then, so onViewCreated closes the sheet.
     */
    public SingleSelectionBottomSheetFragment() {
    }

    public SingleSelectionBottomSheetFragment(ArrayList<String> stringValueArray, int selectedIndex, SingleSelectionCallback singleSelectionCallback) {
        this.stringValueArray = stringValueArray;
        this.selectedIndex = selectedIndex;
        this.singleSelectionCallback = singleSelectionCallback;
    }

    /**
     * Same as the three-argument form; isLightTheme switches both the sheet background and the
     * adapter to the light variant.
     */
    public SingleSelectionBottomSheetFragment(ArrayList<String> stringValueArray, int selectedIndex, SingleSelectionCallback singleSelectionCallback, boolean isLightTheme) {
        this(stringValueArray, selectedIndex, singleSelectionCallback);
        this.isLightTheme = isLightTheme;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_session_selection, container, false);

        recyclerViewSession = (RecyclerView) rootView.findViewById(R.id.recyclerViewSession);
        llRootView = (LinearLayout) rootView.findViewById(R.id.llRootView);
        recyclerViewSession.setLayoutManager(new LinearLayoutManager(getActivity()));
        if (isLightTheme) {
            // Only the light theme is painted here; otherwise the layout's own background stays.
            llRootView.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.bg_primary_white));
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (stringValueArray == null) {
            dismiss();
            return;
        }
        setParams();
    }

    /**
     * The list must be non-empty, since the starting mark is set with get(selectedIndex) before
     * any row is shown.
     */
    private void setParams() {
        final ArrayList<SingleSelectionModel> selectionModelArrayList = new ArrayList<>();
        for (String s : stringValueArray) {
            SingleSelectionModel singleSelectionModel = new SingleSelectionModel();
            singleSelectionModel.content = s;
            selectionModelArrayList.add(singleSelectionModel);
        }
        selectionModelArrayList.get(selectedIndex).selectedValue = 1;
        contractTypeSelectorRecyclerAdapter = new CommonSingleSelectorRecyclerAdapter(getActivity(), selectionModelArrayList, isLightTheme) {
            @Override
            public void OnItemClicked(final int pos, final SingleSelectionModel singleSelectionModel) {
                // The old mark is cleared before the new one is set, so exactly one model has
                // selectedValue 1, even when the same row is tapped twice.
                selectionModelArrayList.get(selectedIndex).selectedValue = 0;
                selectionModelArrayList.get(pos).selectedValue = 1;
                selectedIndex = pos;
                contractTypeSelectorRecyclerAdapter.notifyDataSetChanged();
                // The 250 ms delay lets the redrawn list show the new mark before the callback
                // runs; the sheet itself is not dismissed here.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    singleSelectionCallback.onItemSelected(pos, singleSelectionModel.content);
                    }
                }, 250);
            }
        };
        recyclerViewSession.setAdapter(contractTypeSelectorRecyclerAdapter);
    }

    public interface SingleSelectionCallback {
        void onItemSelected(int position, String content);
    }
}
