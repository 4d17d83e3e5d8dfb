/*
 * Runs a two-step cash withdrawal screen. Step one picks a sub-account and lists recent
 * withdrawals; step two confirms a withdrawal. The step-one fragment reports its recycler view,
 * the chosen account and the available cash through one callback object. The activity then asks
 * the socket service for receiving banks and latest transactions through the presenter, and the
 * replies come back through processResponseData into two shared lists. Choosing a recent row or
 * confirming hands the account, cash and bank data to step two and moves the stepper to position
 * 1; several requests are delayed on one Handler, which onDestroy empties.
 */
package vn.elrotor.atradingsystem.activities.exchange.cash.withdrawal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.StepperLayout;
import com.stepstone.stepper.adapter.AbstractFragmentStepAdapter;
import com.stepstone.stepper.viewmodel.StepViewModel;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.adapters.exchange.cash.withdrawal.LatestWithdrawalRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal.WithdrawalStep1Fragment;
import vn.elrotor.atradingsystem.fragments.exchange.cash.withdrawal.WithdrawalStep2Fragment;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnAccountSelectionActionCallBack;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class WithdrawalActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {
    String TAG = WithdrawalActivity.class.getSimpleName();
    /**
     * A random key is made for each instance and sent with a request; processResponseData compares
     * it with response.getOptionalKey() to tell bank-list replies from transaction-list replies.
     */
    String KEY_GET_RECEIVE_BANK = StringUtils.random();
    String KEY_GET_LATEST_TRANSACTION = StringUtils.random();
    ALTPresenterImpl altPresenter;

    StepperLayout stepperLayout;
    ArrayList<String> stepTitles = new ArrayList<>();
    ArrayList<Step> stepFragments = new ArrayList<>();
    WithdrawalStep1Fragment withdrawalStep1Fragment;
    WithdrawalStep2Fragment withdrawalStep2Fragment;

    /**
     * Receiving banks for the current account. The list is cleared in getReceiveBankList and
     * refilled from the reply. Item clicks search it by bank code, and OnConfirmAction passes the
     * whole list to step two.
     */
    ArrayList<StandardResModel> withdrawBanks = new ArrayList<>();

    RecyclerView latestTransactionRecylerView;
    ArrayList<StandardResModel>   latestTransactionList    = new ArrayList<>();
    LatestWithdrawalRecyclerAdapter latestWithdrawalRecyclerAdapter;
    /**
     * Built with no Looper argument, so it posts to the thread that constructs the activity; every
     * delayed request in this class goes through it.
     */
    Handler handler = new Handler();
    SubAccountInfo currentSubAccount;
    /**
     * Set by setCashAvailable or OnConfirmAction and forwarded to step two; it stays null until
     * one of them runs.
     */
    StandardResModel cashAvailable;

    OnAccountSelectionActionCallBack onAccountSelectionActionCallBack = new OnAccountSelectionActionCallBack() {
        @Override
        public void init(SubAccountInfo subAccountInfo) {
            // Requests transactions first, then banks. getLatestTransactionList calls
            // notifyDataSetChanged on the adapter, so init(RecyclerView) must have run before this
            // method.
            currentSubAccount = subAccountInfo;
            getLatestTransactionList(currentSubAccount);
            getReceiveBankList(currentSubAccount);
        }

        @Override
        public void init(RecyclerView recyclerView) {
            latestTransactionRecylerView = recyclerView;
            latestWithdrawalRecyclerAdapter = new LatestWithdrawalRecyclerAdapter(WithdrawalActivity.this, latestTransactionList) {
                @Override
                public void OnItemClicked(int position, StandardResModel data) {
                    // Rebuilds the row's account: C2 is the account number, C3 the sub number and
                    // C4 the name.
                    SubAccountInfo transactionAccount = new SubAccountInfo();
                    transactionAccount.set_01AcntNo(data.getC2());
                    transactionAccount.set_02SubNo(data.getC3());
                    transactionAccount.set_03AcntNm(data.getC4());

                    // Only a different sub number replaces the current account and updates step
                    // one's selector. Two rows with the same sub number but different account
                    // numbers count as no change; currentSubAccount must already be set.
                    if (!currentSubAccount.get_02SubNo().equals(transactionAccount.get_02SubNo())) {
                        currentSubAccount = transactionAccount;
                        //update selector
                        withdrawalStep1Fragment.selectAccount(currentSubAccount);
                    }

                    //get bank by bank code of transaction
                    String bankCode = data.getC18();
                    StandardResModel bank = null;

                    // Linear search that keeps the first bank whose C5 equals the row's C18. If
                    // the bank reply has not arrived yet, withdrawBanks is empty, bank stays null
                    // and the warning dialog is shown instead.
                    for (StandardResModel item: withdrawBanks) {
                        if (item.getC5().equals(bankCode)) {
                            bank = item;
                            break;
                        }
                    }

                    if (bank == null) {
                        new StandardDialog.StandardDialogBuilder(WithdrawalActivity.this)
                                .setMessage(R.string.warning_empty_transfer_bank)
                                .show();
                    } else {
                        // C7 is parsed as the amount. A non-numeric value makes parseDouble throw
                        // NumberFormatException, which nothing here catches.
                        withdrawalStep2Fragment.setTransaction(currentSubAccount, bank, cashAvailable, Double.parseDouble(data.getC7()));
                        // Position 1 is withdrawalStep2Fragment, the second entry in
                        // stepFragments.
                        stepperLayout.setCurrentStepPosition(1);
                    }
                }
            };
            latestTransactionRecylerView.setAdapter(latestWithdrawalRecyclerAdapter);
        }

        @Override
        public void setAccount(SubAccountInfo subAccountInfo) {
            // Changing the account here reloads only the bank list, not the recent transactions.
            currentSubAccount = subAccountInfo;
            getReceiveBankList(subAccountInfo);
        }

        @Override
        public void setCashAvailable(StandardResModel cashAvailable) {
            WithdrawalActivity.this.cashAvailable = cashAvailable;
        }

        @Override
        public void OnConfirmAction(SubAccountInfo subAccountInfo, StandardResModel cashAvailable) {
            currentSubAccount = subAccountInfo;
            WithdrawalActivity.this.cashAvailable = cashAvailable;
            // Unlike the row-click path, step two gets the full bank list rather than one matched
            // bank.
            withdrawalStep2Fragment.setParams(currentSubAccount, WithdrawalActivity.this.cashAvailable, withdrawBanks);
            stepperLayout.setCurrentStepPosition(1);
        }

        @Override
        public void OnHistoryAction(SubAccountInfo subAccountInfo) {
            currentSubAccount = subAccountInfo;
            Intent intent = new Intent(WithdrawalActivity.this, WithdrawHistoryListActivity.class);
            intent.putExtra("EXTRA_ORDER_ACCOUNT", currentSubAccount);
            startActivity(intent);
        }
    };

    /**
     * The list is emptied at once, but the request is only sent 500 ms later. During that gap, row
     * clicks find no bank. The reply appends its rows in processResponseData.
     */
    private void getReceiveBankList(SubAccountInfo subAccountInfo) {
        withdrawBanks.clear();

        final Runnable runnable = new Runnable() {
            @Override
            public void run() {
                String[] data = {
                        "03",                          //[0] A1  입출금구분
                        subAccountInfo.get_01AcntNo(), //[1] 01  계좌번호
                };

                IOServiceHandle model = new IOServiceHandle(
                        WithdrawalActivity.this,
                        KEY_GET_RECEIVE_BANK,
                        SocketHeader.REQ_MSG.toString(),
                        "ALTqCash",
                        "ALTqCash_Common",
                        data);
                altPresenter.sendRequest(model);
            }
        };
        handler.postDelayed(runnable, 500);
    }

    /**
     * Clears the rows and redraws at once, so old rows disappear before the reply arrives. Unlike
     * the bank list, the request is sent right away.
     */
    public void getLatestTransactionList(SubAccountInfo subAccountInfo) {
        latestTransactionList.clear();
        latestWithdrawalRecyclerAdapter.notifyDataSetChanged();

        String[] data = {
                "1",                    //[0] C1    요청구분    0:입금 1:출금            *
                subAccountInfo.get_01AcntNo(),   //[1] 01     계좌번호                           ACNT-NO   X(13)   001 0     0
                "%",                    //[2] C8    통화코드    %=전체                              C-MNY-CD X(03)   001 0     0
                "10"};                  //[3] C2    최리건수    (전송구분=2 or 3 필수)             X(04)   004 0     0

        IOServiceHandle model = new IOServiceHandle(
                this,
                KEY_GET_LATEST_TRANSACTION,
                SocketHeader.REQ_MSG.toString(),
                "ALTqCash01",
                "ALTqCash01_0201_2_online",
                data, subAccountInfo);
        // Replies may come in several parts. Each one appends rows, and the view is redrawn only
        // as processResponseData decides from the packet field.
        altPresenter.sendRequest(model);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cash_transfer);
        stepperLayout = (StepperLayout) findViewById(R.id.stepperLayout);

        //setup toolbar
        setTitle(getString(R.string.title_money_withdrawal).replace("-", " "));
        baseToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        stepTitles.add(getString(R.string.choose_exchange_account));
        stepTitles.add(getString(R.string.trading_confirm));

        withdrawalStep1Fragment = WithdrawalStep1Fragment.newInstance();
        withdrawalStep1Fragment.setOnAccountSelectionActionCallBack(onAccountSelectionActionCallBack);

        withdrawalStep2Fragment = WithdrawalStep2Fragment.newInstance();

        stepFragments.add(withdrawalStep1Fragment);
        stepFragments.add(withdrawalStep2Fragment);

        // A limit of 2, the number of steps, keeps both step fragments loaded off screen instead
        // of recreating them when the user moves between steps.
        stepperLayout.setOffscreenPageLimit(stepFragments.size());
        // The stepper adapter gets the two pre-built fragments and their titles, in matching
        // order.
        stepperLayout.setAdapter(new CashTransferStepperAdapter(getSupportFragmentManager(), this, stepTitles, stepFragments));

        // altPresenter is assigned only here, so every request path depends on onCreate having
        // finished.
        altPresenter = new ALTPresenterImpl(this, this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // currentSubAccount is null until step one reports an account, so the first resume skips
        // this. Later resumes refresh cash now and transactions after 500 ms.
        if (currentSubAccount != null) {
            withdrawalStep1Fragment.getAvailableCash(currentSubAccount);
            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    getLatestTransactionList(currentSubAccount);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    @Override
    protected void onDestroy() {
        // Drops every pending runnable so delayed requests do not fire after the activity is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /**
     * Returns to step one and refreshes cash at once and transactions after 100 ms. It uses
     * currentSubAccount without a null check.
     */
    public void reset() {
        stepperLayout.setCurrentStepPosition(0);
        withdrawalStep1Fragment.getAvailableCash(currentSubAccount);
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                getLatestTransactionList(currentSubAccount);
            }
        };
        handler.postDelayed(runnable, 100);
    }

    /**
     * With no account, it only stops the refresh indicator, on the UI thread. Otherwise cash is
     * requested now, banks at 250 ms, and at 500 ms the indicator is dismissed and transactions
     * are requested.
     */
    public void onRefresh() {
        if (currentSubAccount == null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    withdrawalStep1Fragment.dismissRefresh();
                }
            });
        } else {
            withdrawalStep1Fragment.getAvailableCash(currentSubAccount);
            Runnable runnable1 = new Runnable() {
                @Override
                public void run() {
                    getReceiveBankList(currentSubAccount);
                }
            };
            handler.postDelayed(runnable1, 250);

            Runnable runnable = new Runnable() {
                @Override
                public void run() {
                    withdrawalStep1Fragment.dismissRefresh();
                    getLatestTransactionList(currentSubAccount);
                }
            };
            handler.postDelayed(runnable, 500);
        }
    }

    /**
     * Returns the pre-built fragment instances instead of creating new ones. One position indexes
     * both lists, so stepTitles and stepFragments must stay the same length and order.
     */
    class CashTransferStepperAdapter extends AbstractFragmentStepAdapter {
        Context context;
        ArrayList<String> stepTitles;
        ArrayList<Step> stepFragments;

        @SuppressWarnings("WeakerAccess")
        public CashTransferStepperAdapter(FragmentManager fm, Context context, ArrayList<String> stepTitles, ArrayList<Step> stepFragments) {
            super(fm, context);
            this.context = context;
            this.stepTitles = stepTitles;
            this.stepFragments = stepFragments;
        }

        @Override
        public Step createStep(int position) {
            return stepFragments.get(position);
        }

        @Override
        public int getCount() {
            return stepFragments.size();
        }

        @Override
        public StepViewModel getViewModel(int position) {
            //Override this method to set Step title for the Tabs, not necessary for other stepper types
            return new StepViewModel.Builder(context)
                    .setTitle(stepTitles.get(position)) //can be a CharSequence instead
                    .create();
        }
    }

    @Override
    public void onBackPressed() {
        Log.d(TAG, "onBackPressed tab index: " + stepperLayout.getCurrentStepPosition());
        // On any step after the first, this moves back one step; on the first step it leaves the
        // activity. The toolbar's navigation button also comes here.
        if (stepperLayout.getCurrentStepPosition() != 0) {
            stepperLayout.onBackClicked();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void showLoading() {
        super.showLoading();
    }

    @Override
    public void hideLoading() {
        super.hideLoading();
    }

    /**
     * Replies that arrive after a timeout are handled exactly like timely ones.
     */
    @Override
    public void onResponseAfterTimeout(SocketServiceResponse response) {
        processResponseData(response);
    }

    @Override
    public void onResponse(SocketServiceResponse response) {
        processResponseData(response);
    }

    /**
     * A timeout does nothing here; a late reply still reaches onResponseAfterTimeout.
     */
    @Override
    public void onTimeout() {

    }

    /**
     * Sends each reply to a branch by its key and ignores unknown keys. A result of "1" takes the
     * data path; any other value shows F5Message in a dialog. Parse exceptions are printed and
     * swallowed, so a list may keep whatever was appended before the failure.
     */
    private void processResponseData(SocketServiceResponse response) {
        hideLoading();
        if (response.getOptionalKey().equals(KEY_GET_RECEIVE_BANK)) {
            if (response.getF6Result().equals("1")) {
                try {
                    // Rows are appended, not replaced; the clear happens in getReceiveBankList
                    // before each request.
                    withdrawBanks.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        } else if (response.getOptionalKey().equals(KEY_GET_LATEST_TRANSACTION)) {
            if (response.getF6Result().equals("1")) {
                Log.d(TAG, "KEY_GET_LATEST_TRANSACTION data: " + response.getF3Data());
                try {
                    latestTransactionList.addAll(StandardResModel.getStandardResModels(response.getF3Data()));
                    // The view is redrawn only when F2Packet parses to zero or less. For example,
                    // a reply with 1 appends rows without redrawing, and a later reply with 0
                    // appends its own rows and redraws them all. A non-numeric F2Packet lands in
                    // the catch after the rows were already added.
                    if (Integer.parseInt(response.getF2Packet()) <= 0) {
                        latestWithdrawalRecyclerAdapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                new StandardDialog.StandardDialogBuilder(this).setMessage(response.getF5Message()).show();
            }
        }
    }

}
