/*
 * Shows a tab with a vertical list of index statistics rows that the host fills from outside.
 * onViewCreated creates the row list and hands it to the adapter. clearIndexStatisticsDatas and
 * setIndexStatisticsList then change that same list in place and notify the adapter. Both
 * therefore need onViewCreated to have run first, because the list and adapter are null until
 * then.
 */
package vn.elrotor.atradingsystem.fragments.market;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.market.IndexStatisticsDetailRecyclerAdapter;
import vn.elrotor.atradingsystem.models.request.StandardResModel;

public class IndexDetailTabFragment extends Fragment {
    String TAG = IndexDetailTabFragment.class.getSimpleName();
    View rootView;
    IndexStatisticsDetailRecyclerAdapter indexStatisticsDetailRecyclerAdapter;
    ArrayList<StandardResModel> indexStatisticsDetailList;
    RecyclerView recyclerViewIndexDetail;

    /**
     * The bundle is empty, so the fragment reads no arguments.
     */
    public static IndexDetailTabFragment newInstance() {
        IndexDetailTabFragment indexDetailTabFragment = new IndexDetailTabFragment();
        Bundle bundle = new Bundle();
        indexDetailTabFragment.setArguments(bundle);
        return indexDetailTabFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_tab_index_detail, container, false);
        recyclerViewIndexDetail = (RecyclerView) rootView.findViewById(R.id.recyclerViewIndexDetail);
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewIndexDetail.setLayoutManager(linearLayoutManager);

        // A new empty list replaces any earlier one each time the view is created, so rows pushed
        // before a view recreation are not kept.
        indexStatisticsDetailList = new ArrayList<>();

        // The adapter gets this list object itself, which is why the two public methods mutate it
        // rather than assigning a new list.
        indexStatisticsDetailRecyclerAdapter = new IndexStatisticsDetailRecyclerAdapter(getActivity(),
                indexStatisticsDetailList);
        recyclerViewIndexDetail.setAdapter(indexStatisticsDetailRecyclerAdapter);
    }

    /**
     * Empties the shown rows and redraws; call this before setIndexStatisticsList to replace
     * rather than extend the data.
     */
    public void clearIndexStatisticsDatas() {
        indexStatisticsDetailList.clear();
        indexStatisticsDetailRecyclerAdapter.notifyDataSetChanged();
    }

    /**
     * Appends to what is already shown: two calls with 3 rows each show 6 rows unless
     * clearIndexStatisticsDatas ran between them.
     */
    public void setIndexStatisticsList(ArrayList<StandardResModel> indexStatisticsList) {
        indexStatisticsDetailList.addAll(indexStatisticsList);
        indexStatisticsDetailRecyclerAdapter.notifyDataSetChanged();
    }
}
