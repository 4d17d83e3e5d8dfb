/*
 * Shows an event's ranking list fetched through the socket presenter, plus the user's own rank.
 * onCreate binds the adapter to topListData, and a row click does nothing. Each onResume clears
 * that list and sends a "RANK_EVENT" request for the intent's "EVENT_CODE". onResponse appends the
 * rows of every successful packet but redraws only when the packet field parses to zero or less.
 * At that point the first row of the gathered list fills the rank line.
 */
package vn.elrotor.atradingsystem.activities.events;

import android.os.Bundle;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.events.EventAwardRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.DateTimeUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class EventAwardActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    /**
     * Random key made per activity instance and passed to the request handle; onResponse here does
     * not compare it.
     */
    private final String KEY_GET_TOP_LIST = StringUtils.random();
    ALTPresenter altPresenter;
    EventAwardRecyclerAdapter eventAwardRecyclerAdapter;
    private AppCompatTextView tvCurrentPosition;
    private AppCompatTextView tvAwardNote;
    private RecyclerView recyclerViewTopAward;
    /**
     * Shared by the adapter and onResponse; rows pile up across packets until the next onResume
     * clears them.
     */
    ArrayList<StandardResModel> topListData = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_top_list);

        recyclerViewTopAward = findViewById(R.id.recyclerViewTopAward);
        recyclerViewTopAward.setLayoutManager(new LinearLayoutManager(this));

        tvCurrentPosition = findViewById(R.id.tvCurrentPosition);

        tvAwardNote = findViewById(R.id.tvAwardNote);
        tvAwardNote.setText("(*) " + getString(R.string.top_list_note));

        eventAwardRecyclerAdapter = new EventAwardRecyclerAdapter(this, topListData) {
            @Override
            public void OnItemClicked(StandardResModel model) {

            }
        };

        recyclerViewTopAward.setAdapter(eventAwardRecyclerAdapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        setTitle(getString(R.string.top_price_list));
        // The list is requested again on every resume, not only on the first start.
        if (altPresenter == null) {
            // The presenter is built on the first resume only; later resumes reuse it.
            altPresenter = new ALTPresenterImpl(this, this, this);
        }
        // Clearing before the new request stops rows from doubling. With 20 rows per load, two
        // resumes without this step would show 40 rows.
        topListData.clear();
        eventAwardRecyclerAdapter.notifyDataSetChanged();
        getTopList(getIntent().getStringExtra("EVENT_CODE"));
    }

    private void getTopList(String eventCode) {
        // Parameters are the request type, the server date reduced to yyyyMM with no slash, the
        // event code, and the fixed value 20.
        String[] param = {"RANK_EVENT", DateTimeUtils.convert_to_yyyyMM_without_forward_slash(SessionUtils.getInstance().getServerDate()), eventCode, String.valueOf(20)};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this,
                KEY_GET_TOP_LIST, SocketHeader.REQ_MSG.toString(), "ALTxCommon02", "ALTxCommon02_Event_Mgt", param);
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
    public void onTimeout() {
        super.onTimeout();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        // Only a result of "1" is handled; any other response is ignored without feedback.
        if (socketServiceResponse.getF6Result().equals("1")) {
            try {

                topListData.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                // Rows from every packet are appended, but the redraw and rank update wait until
                // F2 parses to 0 or less. A non-numeric F2 throws and is caught below, which
                // leaves the appended rows unshown.
                if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                    eventAwardRecyclerAdapter.notifyDataSetChanged();
                    if (topListData.size() > 0) {
                        // The rank always comes from the first row of the combined list.
                        setUserRank(topListData.get(0));
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void setUserRank(StandardResModel standardResModel) {
        // If C4 or C5 is empty the rank text keeps its previous value.
        if (StringUtils.isNullString(standardResModel.getC4()) || StringUtils.isNullString(standardResModel.getC5())) {
            return;
        }
        // With C4 "5" and C5 "120" the text reads: your_rank_is string, "5", with_point string,
        // "120", separated by spaces.
        String text = getString(R.string.your_rank_is) + " " + standardResModel.getC4() + " ";
        text += getString(R.string.with_point) + " " + standardResModel.getC5();
        tvCurrentPosition.setText(text);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        // Not supported
    }
}
