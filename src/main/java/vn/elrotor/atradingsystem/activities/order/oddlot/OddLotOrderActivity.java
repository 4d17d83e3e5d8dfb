/*
 * Lists the odd-lot holdings of one sub-account and that sub-account's odd-lot order history, and
 * lets the user open an order screen for a holding or abort a history order. onCreate wires the
 * views and both adapters, then picks the current sub-account from AccountHelper, falling back to
 * the first list in the account map, and setAccountInfo starts the first load. Every request goes
 * through altPresenter tagged with a per-instance random key, and processResponseData dispatches
 * on that key. The history request is sent only from a stock-list response whose F2Packet parses
 * to zero or less, so the two lists load one after the other. A RESULT_OK from either child screen
 * reloads the stock list, which then reloads the history.
 */
package vn.elrotor.atradingsystem.activities.order.oddlot;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.base.BaseToolbarActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.orders.oddlot.OddLotHistoryAdapter;
import vn.elrotor.atradingsystem.adapters.orders.oddlot.OddLotStockSelectionRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.NumberUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.DialogAction;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;
import vn.elrotor.atradingsystem.widgets.dialogs.orders.OddLotAbortConfirmDialog;

/**
 * ALTView supplies the loading callbacks and OnALTPresenterResponse receives the socket replies;
 * the presenter is built with this activity in all three arguments.
 */
public class OddLotOrderActivity extends BaseToolbarActivity implements ALTView, ALTPresenter.OnALTPresenterResponse {

	SwipeRefreshLayout swipeRefreshLayout;

	RelativeLayout rlAccountSelection;
	TextView tvAccountInfo;
	OrderSubBtnToggleGroupView subSelectionView;

	RecyclerView recyclerViewOddLotStockList;
	RecyclerView recyclerViewOddLotHistoryList;

	Button btnConfirm;
	Button btnHistory;

	@Override
	protected void onCreate (Bundle savedInstanceState ) {
		super.onCreate ( savedInstanceState );
		setContentView ( R.layout.activity_oddlot_order );
		// Each hyphen in the title string is replaced by a space before it is shown.
		setTitle ( getString ( R.string.title_odd_lot_order ).replace ( "-", " " ) );
		swipeRefreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipeRefreshLayout);
		rlAccountSelection = (RelativeLayout) findViewById(R.id.rlAccountSelection);
		tvAccountInfo = (TextView) findViewById(R.id.tvAccountInfo);
		subSelectionView = (OrderSubBtnToggleGroupView) findViewById(R.id.subSelectionView);
		recyclerViewOddLotStockList = (RecyclerView) findViewById(R.id.recyclerViewOddLotStockList);
		recyclerViewOddLotHistoryList = (RecyclerView) findViewById(R.id.recyclerViewOddLotHistoryList);
		btnConfirm = (Button) findViewById(R.id.btnConfirm);
		btnHistory = (Button) findViewById(R.id.btnHistory);

		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Refresh only stops the spinner while no sub-account is set.
				if (currentSubAccount != null) {
					getOddLotStockList(currentSubAccount);
				} else {
					swipeRefreshLayout.setRefreshing(false);
				}
			}
		});

		btnHistory.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// History needs a sub-account, which is passed on under the extra key
				// "OrderSubAccount".
				if (currentSubAccount == null) {
					new StandardDialog.StandardDialogBuilder(OddLotOrderActivity.this)
							.setMessage(R.string.warning_choose_account)
							.show();
				} else {
					Intent intent = new Intent(OddLotOrderActivity.this, OddLotOrderHistoryList.class);
					intent.putExtra("OrderSubAccount", currentSubAccount);
					startActivity(intent);
				}
			}
		});

		// The adapter keeps the same oddLotStocks instance that getOddLotStockList clears and
		// processResponseData refills, so notifyDataSetChanged is enough to show new rows.
		oddLotStockSelectionRecyclerAdapter = new OddLotStockSelectionRecyclerAdapter(OddLotOrderActivity.this, oddLotStocks) {
			@Override
			public void OnItemClicked(int pos, StandardResModel item) {
				Intent intent = new Intent(OddLotOrderActivity.this, OddLotOrderConfirmActivity.class);
				intent.putExtra("SubAccountInfo", currentSubAccount);
				intent.putExtra("OddLotStock", item);
				// oddlotRequestCode lets onActivityResult reload the holdings when the order
				// screen reports success.
				startActivityForResult(intent, oddlotRequestCode);
			}
		};

		recyclerViewOddLotStockList.setLayoutManager(new LinearLayoutManager(this));
		recyclerViewOddLotStockList.setAdapter(oddLotStockSelectionRecyclerAdapter);

		oddLotHistoryAdapter = new OddLotHistoryAdapter(getApplicationContext(), oddLotHistoryList) {

			@Override
			public void OnItemClicked(int pos, StandardResModel item) {
				Intent intent = new Intent(OddLotOrderActivity.this, OddLotOrderHistoryDetail.class);
				intent.putExtra("OrderSubAccount", currentSubAccount);
				intent.putExtra("StandardResModel", item);
				// ABORT_REQUEST_CODE also triggers a reload on RESULT_OK.
				startActivityForResult(intent, ABORT_REQUEST_CODE);
			}

			@Override
			public void OnAbort(int pos, StandardResModel item) {
				// Only rows whose C5 equals "3" can be aborted; every other row gets the
				// cannot-modify warning.
				if (item.getC5().equals("3")) {

					// When OTP is required and the session has none, only the OTP dialog opens.
					// Unlike the confirm screen, this activity has no onAuthenSuccess, so nothing
					// here resumes the abort and the user must tap abort again.
					if (AccountHelper.getInstance().getUserInfo().isOtpAuthen() && StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
						altPresenter.showOTPDialog();
					}
					else {
						showConfirmDialog(item);
					}
				}
				else {
					new StandardDialog.StandardDialogBuilder(OddLotOrderActivity.this)
							.setMessage(R.string.warning_order_cant_modify)
							.show();
				}
			}
		};
		recyclerViewOddLotHistoryList.setLayoutManager ( new LinearLayoutManager(this));
		recyclerViewOddLotHistoryList.setAdapter ( oddLotHistoryAdapter );

		// The account picker row reacts only when the map holds more than one account number; with
		// one account it stays inert and its icon stays hidden.
		if (AccountHelper.getInstance ().getUserInfo ().getAccountInfoHashMap ().size () > 1) {
			findViewById ( R.id.ivAccountSelection ).setVisibility ( View.VISIBLE );
			rlAccountSelection.setOnClickListener ( new View.OnClickListener () {
				@Override
				public void onClick ( View v ) {
					Intent intent = new Intent ( OddLotOrderActivity.this, OrderAccountSelectionActivity.class );
					startActivityForResult ( intent, chooseAccountRequestCode );
				}
			} );
		}


		// The presenter must exist before setAccountInfo runs below, because that call sends the
		// first request through it.
		altPresenter = new ALTPresenterImpl ( this, this, this );

		currentSubAccount = AccountHelper.getInstance ().getCurrentSubAccount ();



		if (currentSubAccount == null) {
			// With no saved sub-account, the map's iteration order decides which account's list is
			// used; its first entry becomes current and is stored back in AccountHelper.
			orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
			if (orderSubAccounts.size() > 0) {
				currentSubAccount = orderSubAccounts.get(0);
				AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
			}
		}
		else {
			// Otherwise the toggle list holds every sub-account under the current account number.
			orderSubAccounts.addAll ( AccountHelper.getInstance ().getUserInfo ().getAccountInfoHashMap ().get ( currentSubAccount.get_01AcntNo () ) );
		}

		// If no sub-account could be chosen, nothing is requested; refresh then only stops its
		// spinner and History shows a warning.
		if (currentSubAccount != null) {
			setAccountInfo ( currentSubAccount );
		}
	}

	/**
	 * Shows "accountNo (name)", rebinds the toggle group to orderSubAccounts, highlights the entry
	 * that matches the given sub-account, installs the selection callback and then requests that
	 * sub-account's holdings.
	 */
	void setAccountInfo(SubAccountInfo orderSubAccount ) {
		tvAccountInfo.setText ( orderSubAccount.get_01AcntNo () + " (" + orderSubAccount.get_03AcntNm () + ")" );
		subSelectionView.setSubAccountList ( orderSubAccounts );

		int pos = ExchangeUtils.indexOfAccount ( orderSubAccount, orderSubAccounts );

		subSelectionView.setActive ( pos );
		subSelectionView.setOnSubAccountSelectionCallBack ( new OnSubAccountSelectionCallBack () {
			@Override
			public void onAccountSelected ( SubAccountInfo subAccountInfo ) {
				// A toggle tap changes the app-wide current sub-account and reloads. The toggle
				// list is not rebuilt, because its entries share the same account number.
				currentSubAccount = subAccountInfo;
				AccountHelper.getInstance ().setCurrentSubAccount ( currentSubAccount );

				getOddLotStockList ( subAccountInfo );
			}
		} );

		getOddLotStockList(orderSubAccount);

	}

	/**
	 * Builds the abort dialog for one history row; on confirm it sends the row's C0, the account
	 * number, the sub number and an empty field.
	 */
	void showConfirmDialog(final StandardResModel historyOddLotDetail) {
		OddLotAbortConfirmDialog confirmDialog = new OddLotAbortConfirmDialog(this) {
			@Override
			public void onConfirm() {
				try {
					String[] params = new String[]{
							historyOddLotDetail.getC0(),
							currentSubAccount.get_01AcntNo(), currentSubAccount.get_02SubNo(), "",
					};

					IOServiceHandle ioServiceHandle = new IOServiceHandle(getApplicationContext(),
							KEY_ODD_LOT_ABORT,
							SocketHeader.REQ_MSG.toString(),
							"ALTxOrder",
							"ALTxOrder_0507_2",
							params);
					altPresenter.sendRequest(ioServiceHandle);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		confirmDialog.show();

		// The dialog is filled with the row after it has been shown.
		confirmDialog.setParams(historyOddLotDetail);
	}

	@Override
	protected void onActivityResult (int requestCode, int resultCode, Intent data) {
		super.onActivityResult ( requestCode, resultCode, data );
		if (requestCode == chooseAccountRequestCode) {
			if (resultCode == RESULT_OK) {
				SubAccountInfo subAccountInfo = (SubAccountInfo) data.getParcelableExtra ( "OrderSubAccount" );
				// The picker result is applied only when the account number or the sub number
				// differs, so picking the current sub-account again causes no reload.
				if (!subAccountInfo.get_01AcntNo ().equals ( currentSubAccount.get_01AcntNo () ) || !subAccountInfo.get_02SubNo ().equals ( currentSubAccount.get_02SubNo () )) {
					currentSubAccount = subAccountInfo;
					orderSubAccounts.clear ();
					// The toggle list is replaced with the siblings of the newly chosen account
					// number before setAccountInfo rebinds it.
					orderSubAccounts.addAll ( AccountHelper.getInstance ().getUserInfo ().getAccountInfoHashMap ().get ( currentSubAccount.get_01AcntNo () ) );
					setAccountInfo ( currentSubAccount );
				}
			}
		}
		else if (requestCode == oddlotRequestCode || requestCode == ABORT_REQUEST_CODE) {
			// Only RESULT_OK reloads; the confirm screen sets it only after a successful order.
			if (resultCode == RESULT_OK) {
				getOddLotStockList ( currentSubAccount );
			}
		}
	}

	/**
	 * Random keys tie each response back to the kind of request that produced it; each activity
	 * instance gets its own.
	 */
	String KEY_ODD_LOT_ABORT = StringUtils.random();
	String KEY_GET_ODD_LOT_STOCK_LIST = StringUtils.random();
	String KEY_GET_HIS_LIST = StringUtils.random();

	ALTPresenterImpl altPresenter;
	final int chooseAccountRequestCode = 777;
	/**
	 * Both codes are static, so they are computed once per class load from NumberUtils with
	 * different seeds.
	 */
	static int oddlotRequestCode = NumberUtils.getIntAutoNumber ( 10000 );
	static int ABORT_REQUEST_CODE = NumberUtils.getIntAutoNumber ( 1000 );

	SubAccountInfo currentSubAccount;
	private OddLotStockSelectionRecyclerAdapter oddLotStockSelectionRecyclerAdapter;
	private ArrayList<StandardResModel> oddLotStocks = new ArrayList<>();
	OddLotHistoryAdapter oddLotHistoryAdapter;
	ArrayList<StandardResModel> oddLotHistoryList = new ArrayList<>();

	ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<> ();

	/**
	 * Clearing first removes old holdings while the reply is pending; the response handler appends
	 * to the emptied list.
	 */
	private void getOddLotStockList(SubAccountInfo subAccountInfo) {
		oddLotStocks.clear();
		oddLotStockSelectionRecyclerAdapter.notifyDataSetChanged();
		// Get Odd lot
		String[] params = new String[]{
				"03", subAccountInfo.get_01AcntNo(), subAccountInfo.get_02SubNo(),
		};
		IOServiceHandle ioServiceHandle = new IOServiceHandle(this, KEY_GET_ODD_LOT_STOCK_LIST,
				SocketHeader.REQ_MSG.toString(),
				"ALTqStock",
				"ALTqStock_StockQuantity",
				params);
		altPresenter.sendRequest(ioServiceHandle);
	}

	/**
	 * Uses currentSubAccount rather than a parameter and also passes it to the handle; the reply
	 * is appended under KEY_GET_HIS_LIST.
	 */
	private void getOddLotHistoryList() {
		oddLotHistoryList.clear();
		oddLotHistoryAdapter.notifyDataSetChanged();
		// Get History odd lot
		String[] params1 = new String[] { "2", currentSubAccount.get_01AcntNo (), currentSubAccount.get_02SubNo () };
		IOServiceHandle ioServiceHandle1 = new IOServiceHandle (this, KEY_GET_HIS_LIST,
				SocketHeader.REQ_MSG.toString(),
				"ALTqOrder",
				"ALTqOrder_0507_1",
				params1, currentSubAccount);
		altPresenter.sendRequest ( ioServiceHandle1 );
	}

	@Override
	protected void onDestroy () {
		super.onDestroy ();
		altPresenter.onDestroy ();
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
	 * On timeout the spinner stops and a warning is shown, while the lists stay as cleared.
	 */
	@Override
	public void onTimeout () {
		swipeRefreshLayout.setRefreshing ( false );
		new StandardDialog.StandardDialogBuilder(this)
				.setMessage(R.string.request_timeout)
				.show();
	}

	/**
	 * A reply that arrives after the timeout is still processed, so the lists can fill in after
	 * the timeout dialog.
	 */
	@Override
	public void onResponseAfterTimeout ( SocketServiceResponse response ) {
		processResponseData ( response );
	}

	@Override
	public void onResponse ( SocketServiceResponse socketServiceResponse ) {
		processResponseData ( socketServiceResponse );
	}

	private  void processResponseData(final SocketServiceResponse socketServiceResponse ) {
		// Any reply stops the pull-to-refresh spinner, including replies to an abort request.
		swipeRefreshLayout.setRefreshing(false);
		if (socketServiceResponse.getOptionalKey().equals(KEY_GET_ODD_LOT_STOCK_LIST)) {
			if (socketServiceResponse.getF6Result().equals("1")) {
				try {
					oddLotStocks.addAll ( StandardResModel.getStandardResModels ( socketServiceResponse.getF3Data () ) );
					oddLotStockSelectionRecyclerAdapter.notifyDataSetChanged();

					// For example, F2Packet "1" only appends rows, while "0" appends them and then
					// starts the history request. A value that does not parse is caught below, so
					// history is not loaded.
					if (Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0) {
						getOddLotHistoryList();
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				new StandardDialog.StandardDialogBuilder(this)
						.setMessage(socketServiceResponse.getF5Message())
						.show();
			}
		}
		else if (socketServiceResponse.getOptionalKey().equals(KEY_GET_HIS_LIST)) {
			if (socketServiceResponse.getF6Result().equals("1")) {
				try {
					oddLotHistoryList.addAll ( StandardResModel.getStandardResModels ( socketServiceResponse.getF3Data () ) );
					oddLotHistoryAdapter.notifyDataSetChanged();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			else {
				new StandardDialog.StandardDialogBuilder(this)
						.setMessage(socketServiceResponse.getF5Message())
						.show();
			}
		}
		else if (socketServiceResponse.getOptionalKey().equals(KEY_ODD_LOT_ABORT)) {
			// The abort result message is shown whatever the outcome; the list reloads only when
			// the user presses OK and F6Result is "1".
			new StandardDialog.StandardDialogBuilder(this)
					.setMessage(socketServiceResponse.getF5Message())
					.onPositive(new StandardDialog.ButtonCallback() {
						@Override
						public void onClick(StandardDialog dialog, DialogAction which) {
							if (socketServiceResponse.getF6Result().equals("1")) {
								getOddLotStockList(currentSubAccount);
							}
						}
					})
					.show();
		}
	}
}
