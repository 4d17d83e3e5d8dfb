/*
 * Queries a stock's rights events over a socket service and lists them; tapping a row opens
 * RightsDetailInfoActivity. On create it seeds the type list with an "All" entry (code "%") and
 * requests the remaining types. When the last packet of that reply arrives, it selects the first
 * entry and runs a list query. The list query needs both a stock symbol, chosen through
 * SearchActivity, and a current type, chosen through RightsInfoSelectorActivity. Every reply comes
 * back through processResponseData, which routes it by comparing its optional key with the key
 * sent in the request.
 */
package vn.elrotor.atradingsystem.activities.exchange.share.rights;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.common.SearchActivity;
import vn.elrotor.atradingsystem.adapters.exchange.others.RightsRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class RightsInfoActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

    ALTPresenter altPresenter;
    String TAG = RightsInfoActivity.class.getSimpleName();

    TextView tvStockSymbol;
    TextView tvStockInfo;

    /**
     * onActivityResult tells the stock-search result apart from the type-selector result by these
     * two request codes.
     */
    static int chooseBuyStockRequestCode = NumberUtils.getIntAutoNumber(10000);
    static int chooseRightTypeRequestCode = NumberUtils.getIntAutoNumber(10000);

    RecyclerView recyclerViewRightInfoList;

    /**
     * Random tags sent with each request and echoed back as the response's optional key. The list
     * key is regenerated on every query, so replies to an older query no longer match and are
     * ignored.
     */
    String KET_GET_RIGHT_TYPES = StringUtils.random();
    String KET_GET_RIGHT_LIST = StringUtils.random();

    RightsRecyclerAdapter rightsRecyclerAdapter;

    /**
     * Index 0 is always the local "All" entry, and server types are appended after it.
     */
    ArrayList<StandardResModel> rightTypes;
    /**
     * Stays null until the type reply's last packet arrives or the user picks a type; list queries
     * do nothing while it is null.
     */
    StandardResModel currentRightsType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rights_info);
        setTitle(R.string.rights_information);

        altPresenter = new ALTPresenterImpl(this, this, this);

        rightTypes = new ArrayList<>();
        StandardResModel standardResModel0 = new StandardResModel();
        standardResModel0.setC0("%");
        standardResModel0.setC1(getString(R.string.common_all));
        rightTypes.add(standardResModel0);

        rlGroupChooseStock = findViewById(R.id.rlGroupChooseStock);
        tvStockSymbol = findViewById(R.id.tvStockSymbol);
        tvStockInfo = findViewById(R.id.tvStockInfo);
        tvStockInfo.setSelected(true);
        tvStockInfo.setSingleLine(true);

        tvBtnRightQuery = findViewById(R.id.tvBtnRightQuery);

        final View rlGroupProgressType = findViewById(R.id.rlGroupProgressType);
        rlGroupProgressType.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A size of one means only the local "All" entry exists and the server types have
                // not arrived yet, so the selector is not opened.
                if (rightTypes.size() != 1) {
                    Intent intent = new Intent(RightsInfoActivity.this, RightsInfoSelectorActivity.class);
                    intent.putExtra("CURRENT_RIGHTS_TYPE", currentRightsType);
                    intent.putParcelableArrayListExtra("RIGHTS_TYPE_LIST", rightTypes);
                    startActivityForResult(intent, chooseRightTypeRequestCode);
                }
            }
        });

        recyclerViewRightInfoList = findViewById(R.id.recyclerViewRightInfoList);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getApplicationContext());
        recyclerViewRightInfoList.setLayoutManager(linearLayoutManager);
        rlGroupChooseStock.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With IS_PUSH_RESULT set, the search screen returns the chosen symbol and name,
                // which are read back in onActivityResult.
                Intent intent = new Intent(getApplicationContext(), SearchActivity.class);
                intent.putExtra("IS_PUSH_RESULT", true);
                startActivityForResult(intent, chooseBuyStockRequestCode);
            }
        });

        tvBtnRightQuery.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getRightList();
            }
        });

        // The adapter holds the same rightInfos list that the response handler fills and
        // getRightList clears. rightInfos is a field initializer, so it is already non-null here.
        rightsRecyclerAdapter = new RightsRecyclerAdapter(getApplicationContext(), rightInfos) {
            @Override
            public void OnItemClicked(int position, StandardResModel standardResModel) {
                Intent intent = new Intent(RightsInfoActivity.this.getApplicationContext(), RightsDetailInfoActivity.class);
                intent.putExtra("RightInfo", standardResModel);
                RightsInfoActivity.this.startActivity(intent);
            }
        };

        recyclerViewRightInfoList.setAdapter(rightsRecyclerAdapter);

        // Its reply starts the first list query once types are loaded; that query only sends if a
        // symbol is already shown.
        getRightTypes();
    }

    private String[] getRightTypeString() {
        String[] rightTypeStrings = new String[rightTypes.size()];
        for (int i = 0; i < rightTypes.size(); i++) {
            rightTypeStrings[i] = rightTypes.get(i).getC1();
        }
        return rightTypeStrings;
    }

    public void getRightTypes() {
        // Only sends while just the "All" entry is present, so types are fetched once per activity
        // instance.
        if (rightTypes.size() == 1) {
            String packet = "02";
            String bizType = "rgt_tp";
            String rgtCode = "%";
            String[] data = {packet, bizType, rgtCode};
            IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KET_GET_RIGHT_TYPES, SocketHeader.REQ_MSG.toString(), "ALTqRights", "ALTqRights_Common", data);
            altPresenter.sendRequest(ioServiceHandle);
        }
    }

    public void getRightList() {
        // The symbol is taken from the text view, so a type change before any stock is chosen
        // sends nothing.
        if (!StringUtils.isNullString(tvStockSymbol.getText().toString())) {
            getRightList(tvStockSymbol.getText().toString());
        }
    }

    public void getRightList(String stockSymbol) {
        // The result panel is hidden and the list emptied before the null-type check. Even a query
        // that returns early therefore clears the old results.
        findViewById(R.id.llRightsInfo).setVisibility(View.GONE);
        rightInfos.clear();
        rightsRecyclerAdapter.notifyDataSetChanged();
        // The new key makes any still-pending list reply stale, so its rows cannot mix into this
        // query's results.
        KET_GET_RIGHT_LIST = StringUtils.random();

        if (currentRightsType == null) {
            return;
        }

        String type = currentRightsType.getC0(); // "%" là lấy hết còn 01 là quyền mua, 02....
        String[] data = {stockSymbol, type};
        IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KET_GET_RIGHT_LIST, SocketHeader.REQ_MSG.toString(), "ALTqRights01", "ALTqRights01_OnlineRightsInfo_1", data);
        altPresenter.sendRequest(ioServiceHandle);
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == chooseBuyStockRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // These extras come from SearchActivity's result, and picking a stock starts a
                // query right away.
                String stockSymbol = data.getStringExtra("EXTRA_STOCK_SYMBOL");
                String stockName = data.getStringExtra("EXTRA_STOCK_NAME");
                tvStockSymbol.setText(stockSymbol);
                tvStockInfo.setText(stockName);

                getRightList(stockSymbol);
            }
        } else if (requestCode == chooseRightTypeRequestCode) {
            if (resultCode == Activity.RESULT_OK) {
                // The selector returns the tapped type; its name is shown and the list is
                // re-queried with the symbol currently displayed.
                currentRightsType = data.getParcelableExtra("CURRENT_RIGHTS_TYPE");

                setRightsInfo();
                getRightList();
            }
        }
    }

    void setRightsInfo() {
        ((TextView) findViewById(R.id.tvRightsInfo)).setText(currentRightsType.getC1());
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
        // Only shows a message. A reply that arrives after the timeout is still handled through
        // onResponseAfterTimeout.
        new StandardDialog.StandardDialogBuilder(this)
                .setMessage(R.string.request_timeout)
                .show();
    }

    @Override
    public void onResponse(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    @Override
    public void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse) {
        processResponseData(socketServiceResponse);
    }

    /**
     * Accumulates rows across packets of one list reply, and is emptied at the start of each new
     * query.
     */
    ArrayList<StandardResModel> rightInfos = new ArrayList<>();

    public void processResponseData(SocketServiceResponse socketServiceResponse) {
        // Loading is hidden for every reply, including ones whose key matches neither request.
        hideLoading();

        if (socketServiceResponse.getOptionalKey().equals(KET_GET_RIGHT_TYPES)) {
            // A result of "1" means success; any other value shows the server's F5 message
            // instead.
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    // A reply can come in several packets, each appended to the list. An F2 packet
                    // value of zero or less marks the last one.
                    rightTypes.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        // Index 0 is the "All" entry, so the first automatic query covers every
                        // type.
                        currentRightsType = rightTypes.get(0);
                        setRightsInfo();
                        getRightList();
                    }
                } catch (Exception e) {
                    // A packet value that is not a number throws here, so the final-packet steps
                    // do not run.
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(RightsInfoActivity.this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        } else if (socketServiceResponse.getOptionalKey().equals(KET_GET_RIGHT_LIST)) {
            if (socketServiceResponse.getF6Result().equals("1")) {
                try {
                    rightInfos.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));
                    // The adapter is refreshed only on the last packet, and the panel is shown
                    // only if at least one row arrived. An empty result leaves the panel hidden,
                    // as getRightList left it.
                    if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
                        if (rightInfos.size() > 0) {
                            rightsRecyclerAdapter.notifyDataSetChanged();
                            findViewById(R.id.llRightsInfo).setVisibility(View.VISIBLE);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(RightsInfoActivity.this)
                        .setMessage(socketServiceResponse.getF5Message())
                        .show();
            }
        }
    }

    RelativeLayout rlGroupChooseStock;
    TextView tvBtnRightQuery;
}
