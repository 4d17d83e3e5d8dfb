/*
 * Fetches the detail rows of one order from the trading socket service and shows them as a
 * vertical list. newInstance packs the sub-account and order models into the arguments. onCreate
 * unpacks them and builds the presenter with this fragment as both view and response listener.
 * onViewCreated empties the list and sends one query tagged with a random key that belongs to this
 * instance. Replies arrive through onResponse or onResponseAfterTimeout into processResponseData,
 * which skips other keys, appends parsed rows to the list the adapter was given, and then
 * refreshes the adapter.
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
import java.util.List;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.adapters.orders.normal.OrderDetailRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class OrderDetailListFragment extends Fragment implements ALTView, ALTPresenter.OnALTPresenterResponse
{
    String TAG = OrderDetailListFragment.class.getSimpleName();

    View rootView;

    RecyclerView recyclerViewDetailOrder;

    ALTPresenter altPresenter;


    /**
     * A new random value for each instance, so processResponseData can tell this fragment's reply
     * from any reply that carries a different key.
     */
    String KEY_HISTORY_DETAIL = StringUtils.random();

    private SubAccountInfo orderSubAccount;
    private StandardResModel historyOrder;
    private StandardResModel normalOrderResult;


    OrderDetailRecyclerAdapter orderDetailRecyclerAdapter;

    /**
     * Handed to the adapter in onCreateView and afterwards changed only in place, with clear or
     * addAll, each followed by notifyDataSetChanged.
     */
    List<StandardResModel> normalOrderDetails = new ArrayList<>();

    public OrderDetailListFragment() {}

    /**
     * This is the only path that fills the arguments onCreate reads. A fragment built with the
     * bare constructor has no arguments, so getArguments() returns null and onCreate fails.
     */
    public static OrderDetailListFragment newInstance(SubAccountInfo orderSubAccount, StandardResModel historyOrder, StandardResModel normalOrderModel)
    {
        OrderDetailListFragment fragment = new OrderDetailListFragment();
        Bundle args = new Bundle();
        args.putParcelable("OrderSubAccount",orderSubAccount);
        args.putParcelable("HistoryOrder",historyOrder);
        args.putParcelable("NormalOrderResult",normalOrderModel);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        altPresenter = new ALTPresenterImpl(getActivity(), this, this);

        orderSubAccount = getArguments().getParcelable("OrderSubAccount");
        historyOrder = getArguments().getParcelable("HistoryOrder");
        normalOrderResult = getArguments().getParcelable("NormalOrderResult");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        rootView = inflater.inflate(R.layout.fragment_order_detail_list, container, false);

        recyclerViewDetailOrder = (RecyclerView)rootView.findViewById(R.id.recyclerViewDetailOrder);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        recyclerViewDetailOrder.setLayoutManager(linearLayoutManager);

        orderDetailRecyclerAdapter = new OrderDetailRecyclerAdapter(getActivity(), normalOrderDetails) {
            @Override
            public void OnItemClicked(int position, StandardResModel item)
            {

            }
        };

        recyclerViewDetailOrder.setAdapter(orderDetailRecyclerAdapter);

        return rootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // This runs after onCreateView, so the adapter that clearOrderDetailDatas notifies already
        // exists. The field list outlives a recreated view and processResponseData appends, so
        // without this clear the old rows would stay in front of the new reply.
        clearOrderDetailDatas();
        getNormalOrderDetail(orderSubAccount, normalOrderResult);
    }


    private void getNormalOrderDetail(SubAccountInfo orderSubAccount, StandardResModel normalOrderResult)
    {
        // The query fields, in order, are a leading "1", the account number, the sub-account
        // number and the C0 value of normalOrderResult.
        String[] paramList = {"1", orderSubAccount.get_01AcntNo(), orderSubAccount.get_02SubNo(), normalOrderResult.getC0()};

        // The service and function names pick the server query. KEY_HISTORY_DETAIL is the value
        // processResponseData later matches against getOptionalKey().
        IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_HISTORY_DETAIL, SocketHeader.REQ_MSG.toString(), "ALTqOrder", "ALTqOrder_0501_1", paramList, orderSubAccount);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading()
    {

    }

    @Override
    public void hideLoading()
    {

    }

    void clearOrderDetailDatas()
    {
        normalOrderDetails.clear();
        orderDetailRecyclerAdapter.notifyDataSetChanged();
    }

    @Override
    public void onTimeout()
    {

    }

    /**
     * A reply that arrives after the timeout is handled exactly like a timely one, so the list can
     * still fill late. onTimeout itself does nothing.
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
        // Only replies tagged with this fragment's key are handled. A result other than "1" leaves
        // the list as it is.
        if(socketServiceResponse.getOptionalKey().equals(KEY_HISTORY_DETAIL))
        {
            if(socketServiceResponse.getF6Result().equals("1"))
            {
                try
                {
                    // Rows are appended, not replaced. If parsing throws, addAll never runs, the
                    // list keeps its earlier contents and only a stack trace is printed.
                    normalOrderDetails.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    orderDetailRecyclerAdapter.notifyDataSetChanged();
                }
                catch(Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
    }
}
