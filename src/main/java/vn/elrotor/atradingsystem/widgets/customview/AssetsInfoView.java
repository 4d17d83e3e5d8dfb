/*
 * Shows a sub-account's buy-available amount, stock assets and profit, fetched through the socket
 * presenter, behind an eye toggle that masks the figures. loadAssetsInfo fills the sub-account
 * toggle group from AccountHelper and sends the first request, and picking another sub-account
 * sends a new one down the same path. Replies arrive through onResponse or onResponseAfterTimeout,
 * are matched by KEY_GET_ASSET_01, then validated and stored in cashAssests. setAssetsView then
 * renders either those figures or masked placeholders, depending on isAssetsViewable.
 */
package vn.elrotor.atradingsystem.widgets.customview;

import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.accounts.assets.AssetsDetailInfoActivity;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.ColorUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;

public class AssetsInfoView extends RelativeLayout implements ALTView, ALTPresenter.OnALTPresenterResponse {

    String TAG = AssetsInfoView.class.getSimpleName();

    TextView                        tvAccount;
    AppCompatEditText               tvBuyAvailable;
    AppCompatEditText               tvStockAssets;
    AppCompatEditText               tvProfit;
    SubNoButtonToggleGroupView      subNoButtonToggleGroupView;

    LinearLayout    llGroupAssessToggle;
    ImageView       ivEyeToggle;
    ImageView       ivArrow;

    /**
     * Generated once per instance and sent with every request, so processResponseData can ignore
     * replies carrying a different optional key.
     */
    String          KEY_GET_ASSET_01 = StringUtils.random();
    ALTPresenter    altPresenter;

    ArrayList<SubAccountInfo> subAccountList = new ArrayList<>();
    IAccountSellection iAccountSellection;
    IAssetsSellection iAssetsSellection;

    /**
     * Last validated asset row. It is reset to null whenever a request is sent, so the previous
     * sub-account's figures are not rendered while the reply is pending.
     */
    StandardResModel cashAssests;

    /**
     * Starts false, so the view opens in masked mode.
     */
    boolean isAssetsViewable = false;
    /**
     * Profit parsed from C4 by setAssetsInfo; setAssetsView reads it to choose the profit colour.
     */
    double  dProfit;
    public interface IAccountSellection {
        void onClick();
    }

    public interface IAssetsSellection {
        void onClick();
    }

    /**
     * The rlAccountSelection click listener is attached only here, so this code gives the account
     * area no tap handling until a callback is set.
     */
    public void setiAccountSellection(IAccountSellection iAccountSellection) {
        this.iAccountSellection = iAccountSellection;

        findViewById(R.id.rlAccountSelection).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                iAccountSellection.onClick();
            }
        });
    }


    /**
     * While this is null, tapping the detail link opens AssetsDetailInfoActivity instead of
     * calling back.
     */
    public void setiAssetsSellection(IAssetsSellection iAssetsSellection) {
        this.iAssetsSellection = iAssetsSellection;
    }

    public AssetsInfoView(Context context) {
        super(context);
        init();
    }

    public AssetsInfoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AssetsInfoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Runs after field initializers in every constructor, so onSubAccountSelectionCallBack and
     * KEY_GET_ASSET_01 already exist when used here. The first setAssetsView call shows masked
     * placeholders, because isAssetsViewable starts false.
     */
    private void init() {
        inflate(getContext(), R.layout.assets_info_view, this);
        tvAccount = findViewById(R.id.tvAccount);
        tvBuyAvailable = findViewById(R.id.tvBuyAvailable);
        tvStockAssets = findViewById(R.id.tvStockAssets);
        tvProfit = findViewById(R.id.tvProfit);
        llGroupAssessToggle = findViewById(R.id.llGroupAssessToggle);
        ivEyeToggle = findViewById(R.id.ivEyeToggle);
        ivArrow = findViewById(R.id.ivArrow);

        llGroupAssessToggle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                isAssetsViewable = !isAssetsViewable;
                setAssetsView();
            }
        });


        findViewById(R.id.llViewAssestsDetail).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (iAssetsSellection == null) {
                    getContext().startActivity(new Intent(getContext(), AssetsDetailInfoActivity.class));
                } else {
                    iAssetsSellection.onClick();
                }
            }
        });

        setAssetsView();

        subNoButtonToggleGroupView = findViewById(R.id.subNoButtonToggleGroupView);
        subNoButtonToggleGroupView.setOnSubAccountSelectionCallBack(onSubAccountSelectionCallBack);
        // The view serves as both ALTView and response listener, so replies reach onResponse
        // below.
        altPresenter = new ALTPresenterImpl(getContext(), this, this);
    }

    /**
     * Needs a non-null sub-account whose upper-cased account number keys a list in the user's
     * account map. If that list is missing or empty, the whole assets block is hidden and no
     * request is sent.
     */
    public void loadAssetsInfo(SubAccountInfo currentSubAccountInfo) {
        Log.d(TAG, "loadAssetsInfo account: " + currentSubAccountInfo.get_01AcntNo() + "." + currentSubAccountInfo.get_02SubNo());

        // With a single account there is nothing to switch to, so the selection arrow is hidden.
        if (AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() == 1) {
            ivArrow.setVisibility(GONE);
        }

        String acntNo = currentSubAccountInfo.get_01AcntNo().toUpperCase();

        // Cleared before refilling so repeated loads do not accumulate entries.
        subAccountList.clear();
        ArrayList<SubAccountInfo> subAccountInfos01 = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().get(acntNo);

        if (subAccountInfos01 != null && subAccountInfos01.size() != 0) {
            subAccountList.addAll(subAccountInfos01);
            subNoButtonToggleGroupView.setSubAccountList(subAccountList);
            subNoButtonToggleGroupView.setDefaultActive(indexOfSubAccount(currentSubAccountInfo));

            sendAssestsRequest(currentSubAccountInfo);
        } else {
            findViewById(R.id.llAssetsRootView).setVisibility(GONE);
        }

    }

    /**
     * Matches on both account number and sub number, and returns -1 when the current sub-account
     * is absent.
     */
    private int indexOfSubAccount(SubAccountInfo currentSubAccountInfo) {
        for (int i = 0; i < subAccountList.size(); i++) {
            if (currentSubAccountInfo.get_01AcntNo().equals(subAccountList.get(i).get_01AcntNo()) && currentSubAccountInfo.get_02SubNo().equals(subAccountList.get(i).get_02SubNo()))
                return i;
        }
        return -1;
    }

    /**
     * Shows "-" and drops cashAssests before sending, so no old figures remain on screen until the
     * reply is processed.
     */
    void sendAssestsRequest(SubAccountInfo currentSubAccountInfo) {
        cashAssests = null;
        tvAccount.setText(currentSubAccountInfo.get_01AcntNo());
        tvBuyAvailable.setText("-");
        tvStockAssets.setText("-");
        tvProfit.setText("-");

        String[] params = {"03", currentSubAccountInfo.get_01AcntNo(), currentSubAccountInfo.get_02SubNo()};
        IOServiceHandle IOServiceHandle = new IOServiceHandle(getContext(),
                KEY_GET_ASSET_01,
                SocketHeader.REQ_MSG.toString(),
                "ALTqAsset",
                "ALTqAsset_1801_1",
                params);

        altPresenter.sendRequest(IOServiceHandle);
    }

    public ArrayList<SubAccountInfo> getSubAccountList() {
        return subAccountList;
    }

    /**
     * Stores the choice in AccountHelper first, so its current sub-account matches the figures
     * being requested.
     */
    OnSubAccountSelectionCallBack onSubAccountSelectionCallBack = new OnSubAccountSelectionCallBack() {
        @Override
        public void onAccountSelected(SubAccountInfo selectedSubAccountInfo) {
            AccountHelper.getInstance().setCurrentSubAccount(selectedSubAccountInfo);
            sendAssestsRequest(selectedSubAccountInfo);
        }
    };


    @Override
    public void showLoading() {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onResponse(SocketServiceResponse serviceResponse) {
        processResponseData(serviceResponse);
    }

    /**
     * Late replies are processed the same way, so figures still appear after a timeout.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse serviceResponse) {
        processResponseData(serviceResponse);
    }

    @Override
    public void onTimeout() {

    }

    /**
     * Only replies with this view's key and result "1" are used. The three parseDouble calls only
     * validate C2, C3 and C4. If any of them throws, or the list is empty and get(0) throws, the
     * exception is caught before assignment, so cashAssests stays null and nothing is redrawn.
     */
    private void processResponseData(SocketServiceResponse serviceResponse) {
        if (serviceResponse.getOptionalKey().equals(KEY_GET_ASSET_01)) {
            if (serviceResponse.getF6Result().equals("1")) {
                Log.d(TAG, "Assests result: " + serviceResponse.getF3Data());
                try {
                    ArrayList<StandardResModel> standardResModels = StandardResModel.getStandardResModels(serviceResponse.getF3Data());
                    StandardResModel resModel = standardResModels.get(0);
                    Double.parseDouble(resModel.getC2());
                    Double.parseDouble(resModel.getC3());
                    Double.parseDouble(resModel.getC4());
                    cashAssests = resModel;
                    setAssetsView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * In visible mode the fields change only when cashAssests is set; otherwise they keep their
     * last text, such as "-". setAssetsInfo must run before the colour check, because it sets
     * dProfit.
     */
    void setAssetsView() {
        if (isAssetsViewable) {

            if (cashAssests != null) {
                setAssetsInfo(cashAssests);
                ivEyeToggle.setImageResource(R.drawable.ic_primary_eye);
                tvBuyAvailable.setInputType(InputType.TYPE_CLASS_TEXT);
                tvStockAssets.setInputType(InputType.TYPE_CLASS_TEXT);
                tvProfit.setInputType(InputType.TYPE_CLASS_TEXT);

                // Example: a C4 of "-2500" gives dProfit -2500 and the sell colour, while "0"
                // gives the reference price colour.
                if (dProfit == 0) {
                    tvProfit.setTextColor(ContextCompat.getColor(getContext(), R.color.refPrice));
                } else if (dProfit > 0) {
                    tvProfit.setTextColor(ContextCompat.getColor(getContext(), R.color.primaryColor));
                } else {
                    tvProfit.setTextColor(ColorUtils.getSellColor(getContext()));
                }
            }

        } else {
            // Hidden mode: placeholder values masked as password text
            setAssetsInfo(null);
            ivEyeToggle.setImageResource(R.drawable.ic_close_eye);
            tvBuyAvailable.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tvStockAssets.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tvProfit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            tvProfit.setTextColor(ContextCompat.getColor(getContext(), R.color.detailContentTextColor));
        }
    }

    /**
     * With null, fixed placeholder text is shown and dProfit keeps its previous value. Otherwise
     * C2, C3 and C4 are formatted with group separators.
     */
    void setAssetsInfo(StandardResModel standardResModel) {
        if (standardResModel == null) {
            tvBuyAvailable.setText("12345");
            tvStockAssets.setText("12345");
            tvProfit.setText("12345");
        } else {
            tvBuyAvailable.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC2())));
            tvStockAssets.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC3())));
            tvProfit.setText(StringUtils.formatSeparatorGroup(Double.parseDouble(standardResModel.getC4())));
            dProfit = Double.parseDouble(standardResModel.getC4());
        }
    }
}
