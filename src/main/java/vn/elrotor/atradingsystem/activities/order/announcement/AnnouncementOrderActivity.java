/*
 * Lists today's announced orders. It sends one public request through ALTPresenter on start and on
 * each pull-to-refresh, fills a RecyclerView from the reply, and opens AnnouncementDetailActivity
 * for a tapped row. Each request gets a fresh random key, and processResponseData applies only
 * replies carrying the current key, so replies to superseded requests are dropped. The list object
 * is shared with the adapter, so it is changed in place and then notified.
 */
package vn.elrotor.atradingsystem.activities.order.announcement;

import android.content.Intent;
import android.os.Bundle;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.orders.announcement.AnnouncementRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class AnnouncementOrderActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = AnnouncementOrderActivity.class.getSimpleName();
    RecyclerView recyclerViewAnnouncement;

    ALTPresenter altPresenter;
    /**
     * A random key per request tags this screen's request, and processResponseData ignores
     * responses that carry any other key.
     */
    String KEY_GET_ANNOUNCEMENT_LIST = StringUtils.random();
    SwipeRefreshLayout swipeRefreshLayout;
    AnnouncementRecyclerAdapter announcementRecyclerAdapter;

    /**
     * Passed to the adapter by reference, so clear and addAll on this list are what the
     * RecyclerView shows; it must not be reassigned.
     */
    ArrayList<StandardResModel> announcementOrders = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement_list);
        setTitle(R.string.announcement_order);
        swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        recyclerViewAnnouncement = findViewById(R.id.recyclerViewAnnouncement);

        RecyclerView.LayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewAnnouncement.setLayoutManager(linearLayoutManager);

        // Passes this activity as context, view and response listener; replies arrive through
        // onResponse, onResponseAfterTimeout and onTimeout below.
        altPresenter = new ALTPresenterImpl(this, this, this);

        announcementRecyclerAdapter = new AnnouncementRecyclerAdapter(getApplicationContext(), announcementOrders) {
            @Override
            public void OnItemClicked(int position, StandardResModel item) {
                Intent intent = new Intent(getApplicationContext(), AnnouncementDetailActivity.class);
                // Sent under the key that AnnouncementDetailActivity reads back with
                // getParcelableExtra.
                intent.putExtra("AnnouncementOrder", item);
                startActivity(intent);
            }
        };
        recyclerViewAnnouncement.setAdapter(announcementRecyclerAdapter);
        // Called only after the adapter is set, because getAnnouncementList notifies that adapter.
        getAnnouncementList();

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                getAnnouncementList();
            }
        });
    }


    public void getAnnouncementList() {
        // Clearing and notifying first removes the old rows while the new request is pending, so a
        // failed request leaves an empty list rather than stale rows.
        announcementOrders.clear();
        announcementRecyclerAdapter.notifyDataSetChanged();
        // A new key makes any reply to an earlier request fail the key check in
        // processResponseData, including one that arrives after a timeout.
        KEY_GET_ANNOUNCEMENT_LIST = StringUtils.random();
        String[] f3Data = {"TODAY"};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_ANNOUNCEMENT_LIST, SocketHeader.REQ_MSG.toString(), "ALTqOrderCommon", "ALTqOrderCommon_0508_1", f3Data);
        ioServiceHandle.setPublicRequest(true);
        altPresenter.sendRequest(ioServiceHandle);
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        altPresenter.onDestroy();
    }

    @Override
    public void onTimeout() {
        // Stops the refresh spinner so the user can pull again after dismissing the timeout
        // dialog.
        swipeRefreshLayout.setRefreshing(false);
        new StandardDialog.StandardDialogBuilder(this).setMessage(R.string.request_timeout).show();
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        // A late reply is handled like a normal one, so the list can still fill after the timeout
        // dialog if the reply's key is still current.
        processResponseData(response);
    }

    private void processResponseData(SocketServiceResponse response) {
        // The spinner is stopped for every reply, even one whose key no longer matches.
        swipeRefreshLayout.setRefreshing(false);
        if (response.getOptionalKey().equals(KEY_GET_ANNOUNCEMENT_LIST)) {
            // With result "1", rows are appended to the list that getAnnouncementList already
            // cleared; any other result shows the F5 message instead.
            if (response.getF6Result().equals("1")) {
                try {
                    announcementOrders.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    announcementRecyclerAdapter.notifyDataSetChanged();
                } catch (Exception e) {
                    // A parsing failure is only logged, and the list stays empty.
                    e.printStackTrace();
                }

            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        }
    }
}
