/*
 * Loads the rows of one order, identified by sub-account, original order number and order date,
 * from the trading socket service and lists them vertically. newInstance stores those three values
 * in the arguments. onCreate reads them back and builds a presenter that reports to this fragment
 * both as view and as response listener. onViewCreated calls getMatchDetailList, which empties the
 * list and sends the query under a random per-instance key. Replies from either onResponse path go
 * to processResponseData. On result "1" it appends the parsed rows to the list shared with the
 * adapter; otherwise it empties the list.
 */
package vn.elrotor.atradingsystem.fragments.order.normal;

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
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderMatchDetailRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OrderMatchDetailListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse
{
    String TAG = OrderMatchDetailListFragment.class.getSimpleName();

    View rootView;

    RecyclerView recyclerViewMatchDetailList;


    public OrderMatchDetailListFragment()
    {
    }

    /**
     * onCreate needs the arguments set here. Creating the fragment without this method leaves
     * getArguments() null, and the first read fails.
     */
    public static OrderMatchDetailListFragment newInstance(SubAccountInfo orderSubAcc, String originalOrderNo, String orderDate)
    {
        OrderMatchDetailListFragment fragment = new OrderMatchDetailListFragment();
        Bundle args = new Bundle();
        args.putParcelable("OrderSubAccount",orderSubAcc);
        args.putString("originalOrderNo",originalOrderNo);
        args.putString("orderDate",orderDate);
        fragment.setArguments(args);
        return fragment;
    }

    ALTPresenter altPresenter;


    /**
     * A new random value for each instance. processResponseData compares it with getOptionalKey()
     * to drop replies meant for other requests.
     */
    String KEY_GET_ORDER_MATCH_DETAIL_LIST = StringUtils.random();

    SubAccountInfo orderSubAccount;
    String originalOrderNo;
    String orderDate;


    OrderMatchDetailRecyclerAdapter orderMatchDetailRecyclerAdapter;
    /**
     * The adapter reads this list. It is only cleared or appended in place, and each change is
     * followed by notifyDataSetChanged.
     */
    ArrayList<StandardResModel> tableMatchDetail = new ArrayList<>();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        orderSubAccount = getArguments().getParcelable("OrderSubAccount");
        // getString with a default returns "" for both a missing key and a stored null, so the
        // request array never carries null for the order number or the date.
        originalOrderNo = getArguments().getString("originalOrderNo","");
        orderDate = getArguments().getString("orderDate","");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_order_match_detail_list, container, false);
        recyclerViewMatchDetailList = (RecyclerView)rootView.findViewById(R.id.recyclerViewMatchDetailList);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewMatchDetailList.setLayoutManager(linearLayoutManager);

        orderMatchDetailRecyclerAdapter = new OrderMatchDetailRecyclerAdapter(getActivity(), tableMatchDetail)
        {
            @Override
            public void OnItemClicked(int position, StandardResModel item)
            {

            }
        };

        recyclerViewMatchDetailList.setAdapter(orderMatchDetailRecyclerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);

        getMatchDetailList();
    }

    /**
     * This needs onCreateView to have run, because clearMatchDetailDatas notifies the adapter.
     * Each call empties the list first, so calling it again to refresh replaces the rows instead
     * of appending a second copy.
     */
    public void getMatchDetailList()
    {
        clearMatchDetailDatas();

        // The fields, in order, are a leading "1", the literal "Android", the account number, the
        // sub-account number, the original order number and the order date. The last two may be
        // empty strings.
        String[] paramList = {"1", "Android", orderSubAccount.get_01AcntNo(), orderSubAccount.get_02SubNo(), originalOrderNo, orderDate};

        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_ORDER_MATCH_DETAIL_LIST, SocketHeader.REQ_MSG.toString(), "ALTqOrder02", "ALTqOrder02_0501_2", paramList, orderSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    void clearMatchDetailDatas()
    {
        tableMatchDetail.clear();
        orderMatchDetailRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onTimeout()
    {

    }

    /**
     * A late reply is processed the same as a timely one, so rows can still appear after
     * onTimeout, which does nothing.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse)
    {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse)
    {
        processResponseData(socketServiceResponse);
    }

    public void processResponseData(SocketServiceResponse socketServiceResponse)
    {
        // Replies with any other key are ignored here, so they leave the list untouched.
        if(socketServiceResponse.getOptionalKey().equals(KEY_GET_ORDER_MATCH_DETAIL_LIST))
        {
            if(socketServiceResponse.getF6Result().equals("1"))
            {
                try
                {
                    // If parsing throws, nothing is added. Since the list was emptied when the
                    // request went out, it then stays empty apart from the printed stack trace.
                    tableMatchDetail.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    orderMatchDetailRecyclerAdapter.notifyDataSetChanged();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
            else
            {
                // result is error or nodata
                clearMatchDetailDatas();
            }
        }
    }
}
