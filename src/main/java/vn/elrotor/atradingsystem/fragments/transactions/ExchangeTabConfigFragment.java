/*
 * Shows a grid of exchange items passed in through the fragment's arguments and acts on taps.
 * newInstance packs the item list and a tab id into a Bundle, onCreate unpacks them, onCreateView
 * inflates the layout and finds the grid, and onViewCreated binds an adapter over the same list. A
 * tapped item whose class name StringUtils.isNullString flags opens an event dialog on the host
 * MainTabbarActivity. Any other item is loaded by class name through reflection and started as an
 * activity. addEventItem appends to that shared list and refreshes the adapter, so it relies on
 * the view already being set up.
 */
package vn.elrotor.atradingsystem.fragments.transactions;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.main.MainTabbarActivity;
import vn.elrotor.atradingsystem.adapters.system.ExchangeGridViewAdapter;
import vn.elrotor.atradingsystem.models.configurations.ExchangeItem;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class ExchangeTabConfigFragment extends Fragment {

    String TAG = ExchangeTabConfigFragment.class.getSimpleName();

    View rootView;
    GridView gridView;
    ArrayList<ExchangeItem> exchangeItems = new ArrayList<ExchangeItem>();
    ExchangeGridViewAdapter exchangeGridViewAdapter;


    String tabIndexStringId; //"TAB_INDEX_ID"

    public static ExchangeTabConfigFragment newInstance(ArrayList<ExchangeItem> exchangeItems, String tabIndexStringId) {

        ExchangeTabConfigFragment gridViewFragment = new ExchangeTabConfigFragment();
        Bundle bundle = new Bundle();
        // These keys must match the ones read back in onCreate, or the fragment starts with a null
        // list and tab id.
        bundle.putParcelableArrayList("ExchangeItem_Array", exchangeItems);
        bundle.putString("TAB_INDEX_ID", tabIndexStringId);
        gridViewFragment.setArguments(bundle);

        return gridViewFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");

        // getArguments returns null when the fragment was not built through newInstance, so this
        // line then throws.
        exchangeItems = getArguments().getParcelableArrayList("ExchangeItem_Array");
        tabIndexStringId = getArguments().getString("TAB_INDEX_ID");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        rootView = inflater.inflate(R.layout.fragment_transaction_menu, container, false);

        //GridView
        gridView = (GridView) rootView.findViewById(R.id.gridView);

        return rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view,savedInstanceState);
        Log.d(TAG, "onViewCreated");

        setTradeGridView();
    }

    private void setTradeGridView() {
        // The adapter gets the same list object that addEventItem appends to, which is why
        // notifyDataSetChanged there is enough to show new items.
        exchangeGridViewAdapter = new ExchangeGridViewAdapter(getActivity(), exchangeItems);
        gridView.setAdapter(exchangeGridViewAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> {
            if (StringUtils.isNullString(exchangeItems.get(position).class_name)) {
                // Items with no class name carry an event object, and the cast below requires the
                // host activity to be a MainTabbarActivity.
                StandardResModel eventObj = exchangeItems.get(position).eventObj;
                ((MainTabbarActivity) getActivity()).showEventDialog(eventObj.getC0());
            } else {
                try {
                    // forName needs a fully qualified class name. A missing class, or a failure
                    // while starting the activity, is caught below and only printed, so the tap
                    // then does nothing.
                    Class mClass = Class.forName(exchangeItems.get(position).class_name);
                    Log.d(TAG, "mClass: " + mClass.toString());

                    Intent mIntent = new Intent(getActivity(), mClass);

                    // Class.toString returns "class " plus the full name, so this suffix test
                    // matches any class whose name ends this way; only such activities receive the
                    // tab id.
                    if (mClass.toString().endsWith("ExchangeStatementActivity")) {
                        mIntent.putExtra("TAB_INDEX_ID", tabIndexStringId);
                    }

                    startActivity(mIntent);

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });
    }

    /**
     * Must run only after onViewCreated has created the adapter. The title comes from C8, the icon
     * from C7, and the object itself is kept for the dialog opened on tap; class_name is not set
     * here.
     */
    public void addEventItem(StandardResModel eventObj) {
        Log.d(TAG, "addEventItem title: " + eventObj.getC8());
        ExchangeItem tempItem = new ExchangeItem();
        tempItem.title = eventObj.getC8();
        tempItem.icon = eventObj.getC7();
        tempItem.type = "Event";
        tempItem.eventObj = eventObj;
        exchangeItems.add(tempItem);
        exchangeGridViewAdapter.notifyDataSetChanged();
    }

}
