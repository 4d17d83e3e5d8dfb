/*
 * A bottom sheet that lists exchange sessions by name, marks one as selected and reports taps to a
 * caller-supplied callback. The three-argument constructor stores the sessions, the starting index
 * and the callback in fields. onCreateView prepares an empty vertical list, and onViewCreated
 * either dismisses the sheet when there are no sessions or builds the rows through setParams. A
 * tap moves the single mark to the tapped row and redraws the list. It then posts the callback to
 * run 100 ms later with the tapped position and its session.
 */
package vn.elrotor.atradingsystem.fragments.preorder;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetDialogFragment;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.common.CommonSingleSelectorRecyclerAdapter;
import vn.elrotor.atradingsystem.models.common.SingleSelectionModel;
import vn.elrotor.atradingsystem.models.order.ExchangeSession;
import vn.elrotor.atradingsystem.modules.OnExchangeSessionCallback;

public class SessionSelectionBottomSheetFragment extends BottomSheetDialogFragment
{
    public static final String TAG = SessionSelectionBottomSheetFragment.class.getSimpleName();

    Handler handler = new Handler();

    View rootView;

    RecyclerView recyclerViewSession;
    CommonSingleSelectorRecyclerAdapter contractTypeSelectorRecyclerAdapter;

    ArrayList<ExchangeSession> exchangeSessions;
    /**
     * The position of the marked row. A negative value means no row starts marked. A non-negative
     * value must be below the number of sessions, or setParams throws on get.
     */
    int exchangeSessionIndex;

    OnExchangeSessionCallback onExchangeSessionCallback;


    /**
     * Used by the system when it re-creates a shown sheet after a rotation or a restore. The
     * sessions and callback are gone then, so onViewCreated closes the sheet.
     */
    public SessionSelectionBottomSheetFragment()
    {
    }

    /**
     * The callback must be non-null whenever sessions are given, because a tap calls it without a
     * check.
     */
    public SessionSelectionBottomSheetFragment(ArrayList<ExchangeSession> exchangeSessions, int exchangeSessionIndex,OnExchangeSessionCallback onExchangeSessionCallback)
    {
        this.exchangeSessions = exchangeSessions;
        this.exchangeSessionIndex = exchangeSessionIndex;
        this.onExchangeSessionCallback = onExchangeSessionCallback;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_session_selection, container, false);
        recyclerViewSession = (RecyclerView)rootView.findViewById(R.id.recyclerViewSession);
        recyclerViewSession.setLayoutManager(new LinearLayoutManager(getActivity()));
        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        if(exchangeSessions == null)
        {
            dismiss();
            return;
        }
        setParams();
    }

    private void setParams()
    {
        ArrayList<SingleSelectionModel> selectionModelArrayList = new ArrayList<>();
        // Rows are built in the same order as exchangeSessions, so a row position is also the
        // session's index. The click handler relies on this when it reads
        // exchangeSessions.get(position).
        for(ExchangeSession session : exchangeSessions)
        {
            SingleSelectionModel singleSelectionModel = new SingleSelectionModel();
            singleSelectionModel.content = session.getSessionName();
            selectionModelArrayList.add(singleSelectionModel);
        }
        if(exchangeSessionIndex >= 0 )
        {
            selectionModelArrayList.get(exchangeSessionIndex).selectedValue = 1;
        }

        // The selection state lives in the selectedValue fields of selectionModelArrayList, with 1
        // for marked and 0 for not. The adapter is given this list when it is constructed.
        contractTypeSelectorRecyclerAdapter = new CommonSingleSelectorRecyclerAdapter(getActivity(), selectionModelArrayList)
        {
            @Override
            public void OnItemClicked(int position, SingleSelectionModel item)
            {
                // deselection old value
                if(exchangeSessionIndex>=0)
                {
                    selectionModelArrayList.get(exchangeSessionIndex).selectedValue = 0;
                }
                // new value for selection
                selectionModelArrayList.get(position).selectedValue = 1;
                // The index is updated right away, so the next tap clears this row's mark. Each
                // tap still posts its own callback, so quick taps can report more than one
                // selection. For example, tapping row 2 and then row 0 within 100 ms reports 2 and
                // then 0.
                exchangeSessionIndex = position;
                // apply update
                contractTypeSelectorRecyclerAdapter.notifyDataSetChanged();

                // notify the callback after a short delay
                handler.postDelayed(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // Nothing in this class dismisses the sheet after a selection. It stays
                        // open after the callback runs.
                        onExchangeSessionCallback.onSessionSelected(position, exchangeSessions.get(position));
                    }
                }, 100);
            }
        };

        recyclerViewSession.setAdapter(contractTypeSelectorRecyclerAdapter);
    }
}
