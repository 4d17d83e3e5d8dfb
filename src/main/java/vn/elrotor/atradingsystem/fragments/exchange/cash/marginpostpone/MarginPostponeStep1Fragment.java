/*
 * Lists the margin contracts of one trading sub-account and lets the user pick one for the second
 * step of the host activity. On view creation the fragment settles on a sub-account, taken from
 * AccountHelper or else from the first list in the user's account map. setAccountInfo then fills
 * the sub-account toggle and calls getMarginContracts. That method sends a socket request through
 * the ALT presenter under a fresh random key, and replies reach processResponseData, which fills
 * the shared marginContractList behind the adapter. The sub-account can change through the toggle,
 * through OrderAccountSelectionActivity via onActivityResult, or be reloaded by pull-to-refresh.
 */
package vn.elrotor.atradingsystem.fragments.exchange.cash.marginpostpone;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.stepstone.stepper.Step;
import com.stepstone.stepper.VerificationError;

import java.util.ArrayList;

import vn.elrotor.atradingsystem.R;
import vn.elrotor.atradingsystem.activities.exchange.cash.marginpostpone.MarginPostponeActivity;
import vn.elrotor.atradingsystem.activities.order.normal.OrderAccountSelectionActivity;
import vn.elrotor.atradingsystem.adapters.exchange.marginpostpone.MarginPostponeRecyclerAdapter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenter;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTPresenterImpl;
import vn.elrotor.atradingsystem.base.presenter.trading.ALTView;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;
import vn.elrotor.atradingsystem.models.request.StandardResModel;
import vn.elrotor.atradingsystem.modules.OnSubAccountSelectionCallBack;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.exchange.ExchangeUtils;
import vn.elrotor.atradingsystem.widgets.customview.OrderSubBtnToggleGroupView;
import vn.elrotor.atradingsystem.widgets.dialogs.StandardDialog;

public class MarginPostponeStep1Fragment extends Fragment implements Step, ALTView,
	ALTPresenter.OnALTPresenterResponse{
	String TAG = MarginPostponeStep1Fragment.class.getSimpleName();
	/**
	 * A random key, renewed for every request, lets processResponseData ignore responses to
	 * requests this fragment did not send or no longer waits for.
	 */
	String KEY_GET_MARGIN_CONTRACT_LIST = StringUtils.random();
	/**
	 * Request code for OrderAccountSelectionActivity; onActivityResult compares against the same
	 * value written as the literal 777.
	 */
	private final int chooseAccountRequestCode = 777;


	View rootView;
	ALTPresenter altPresenter;
	SubAccountInfo currentSubAccount;
	SwipeRefreshLayout swipeRefreshLayout;
	Button btnConfirm;
	RecyclerView recyclerViewLendingHistory;
	MarginPostponeRecyclerAdapter marginLendingRecyclerAdapter;
	ArrayList<SubAccountInfo> orderSubAccounts = new ArrayList<>();
	OrderSubBtnToggleGroupView subSelectionView;

	TextView tvAccountInfo;
	RelativeLayout rlAccountSelection;

	/**
	 * Backing list handed to the adapter in onViewCreated. It is cleared and refilled in place,
	 * never replaced, so the adapter keeps seeing the same list.
	 */
	ArrayList<StandardResModel> marginContractList = new ArrayList<>();


	public static MarginPostponeStep1Fragment newInstance() {

		Bundle args = new Bundle();

		MarginPostponeStep1Fragment fragment = new MarginPostponeStep1Fragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate");

	}


	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreateView");
		rootView = inflater.inflate(R.layout.fragment_margin_postpone_step1, container, false);

		swipeRefreshLayout = rootView.findViewById(R.id.swipeRefreshLayout);
		rlAccountSelection = rootView.findViewById(R.id.rlAccountSelection);
		tvAccountInfo = rootView.findViewById(R.id.tvAccountInfo);
		subSelectionView = rootView.findViewById(R.id.subSelectionView);
		recyclerViewLendingHistory = rootView.findViewById(R.id.recyclerViewLendingHistory);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());
		recyclerViewLendingHistory.setLayoutManager(layoutManager);
		btnConfirm = rootView.findViewById(R.id.btnConfirm);

		return rootView;
	}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		Log.d(TAG, "onViewCreated");
		swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Without a sub-account there is nothing to query, so the spinner is simply
				// stopped.
				if(MarginPostponeStep1Fragment.this.currentSubAccount == null) {
					swipeRefreshLayout.setRefreshing(false);
				}else {
					getMarginContracts();
				}

			}
		});

		// A tapped contract and the current sub-account go to MarginPostponeActivity.gotoStep2, so
		// the host activity must be of that type.
		marginLendingRecyclerAdapter = new MarginPostponeRecyclerAdapter(getActivity(), marginContractList) {
			@Override
			public void OnItemClicked(StandardResModel model) {
				((MarginPostponeActivity)getActivity()).gotoStep2(currentSubAccount, model);

			}
		};
		recyclerViewLendingHistory.setAdapter(marginLendingRecyclerAdapter);

		// The account picker is offered only when the user's account map holds more than one
		// account number.
		if(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().size() > 1) {
			rootView.findViewById(R.id.ivAccountSelection).setVisibility(View.VISIBLE);
			rlAccountSelection.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					Intent intent = new Intent(getActivity(), OrderAccountSelectionActivity.class);
					startActivityForResult(intent, chooseAccountRequestCode);
				}
			});
		}

		// The fragment is both the view and the response listener, so replies land in onResponse
		// and onResponseAfterTimeout below.
		altPresenter = new ALTPresenterImpl(getActivity(), this, this);

		// When nothing is stored yet, the first sub-account of whichever account list the map
		// yields first is used and saved as the shared current sub-account.
		currentSubAccount = AccountHelper.getInstance().getCurrentSubAccount();
		if(currentSubAccount == null) {
			orderSubAccounts.addAll(AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap().values().iterator().next());
			if(orderSubAccounts.size() > 0) {
				currentSubAccount = orderSubAccounts.get(0);
				AccountHelper.getInstance().setCurrentSubAccount(currentSubAccount);
			}
		}

		// This starts the first contract load, because setAccountInfo ends in getMarginContracts
		// for accounts with several sub-accounts.
		if(currentSubAccount != null)
			setAccountInfo(currentSubAccount);
	}

	/**
	 * Shows the account number and name, then rebuilds the sub-account toggle from the map entry
	 * for that account number. If the map has no entry, only the label changes and no request is
	 * sent.
	 */
	public void setAccountInfo(SubAccountInfo subAccountInfo) {
		tvAccountInfo.setText(subAccountInfo.get_01AcntNo() + " (" + subAccountInfo.get_03AcntNm() + ")");

		orderSubAccounts.clear();
		ArrayList<SubAccountInfo> subList = AccountHelper.getInstance().getUserInfo().getAccountInfoHashMap()
				.get(subAccountInfo.get_01AcntNo());

		if(subList != null) {
			// An account with one sub-account or none has nothing to list. The list is cleared,
			// a warning is shown, and no request is sent.
			if(subList.size() <= 1) {
				// Renewed here even though nothing is sent, so a late reply for the previous
				// account cannot refill the list just cleared.
				KEY_GET_MARGIN_CONTRACT_LIST = StringUtils.random();
				marginContractList.clear();
				marginLendingRecyclerAdapter.notifyDataSetChanged();
				subSelectionView.setVisibility(View.GONE);
				new StandardDialog.StandardDialogBuilder(getActivity())
						.setMessage(R.string.warning_account_not_margin)
						.show();
			}else {
				// Sub-accounts numbered "00" are left out of the toggle; for entries 00, 01 and 02
				// the toggle shows 01 and 02.
				for(SubAccountInfo accountInfo : subList) {
					if(!accountInfo.get_02SubNo().equals("00"))
						orderSubAccounts.add(accountInfo);
				}

				// A "00" current sub-account is swapped for the first listed one, 01 in that
				// example, so the request below goes out for a listed sub-account.
				if(currentSubAccount.get_02SubNo().equals("00"))
					currentSubAccount = orderSubAccounts.get(0);

				subSelectionView.setSubAccountList(orderSubAccounts);
				subSelectionView.setActive(ExchangeUtils.indexOfAccount(currentSubAccount, orderSubAccounts));
				subSelectionView.setVisibility(View.VISIBLE);
				// Picking a toggle entry makes it the shared current sub-account and reloads the
				// contracts.
				subSelectionView.setOnSubAccountSelectionCallBack(new OnSubAccountSelectionCallBack() {
					@Override
					public void onAccountSelected(SubAccountInfo subAccountInfo) {
						MarginPostponeStep1Fragment.this.currentSubAccount = subAccountInfo;
						AccountHelper.getInstance().setCurrentSubAccount(subAccountInfo);
						getMarginContracts();

					}
				});

				getMarginContracts();
			}
		}
	}

	/**
	 * A "00" sub-account only gets the warning dialog. Otherwise the list is cleared first, so old
	 * rows vanish while the reply is awaited, and the request carries the account and sub-account
	 * numbers.
	 */
	public void getMarginContracts() {
		if(currentSubAccount.get_02SubNo().equals("00")) {
			new StandardDialog.StandardDialogBuilder(getActivity())
					.setMessage(R.string.warning_account_not_margin)
					.show();

		}else {
			marginContractList.clear();
			marginLendingRecyclerAdapter.notifyDataSetChanged();

			KEY_GET_MARGIN_CONTRACT_LIST = StringUtils.random();
			String[] mParams = new String[] {
					currentSubAccount.get_01AcntNo(),
					currentSubAccount.get_02SubNo()
			};
			IOServiceHandle ioServiceHandle = new IOServiceHandle(getActivity(), KEY_GET_MARGIN_CONTRACT_LIST, SocketHeader.REQ_MSG.toString(),
					"ALTqLendingMargin", "ALTqLendingMargin_Online_1404",
					mParams, currentSubAccount);
			altPresenter.sendRequest(ioServiceHandle);
		}
	}

	@Override
	public VerificationError verifyStep() {
		// Returning null means no verification error, so the stepper never blocks on this step.
		return null;
	}

	@Override
	public void onSelected() {

	}

	@Override
	public void onError(@NonNull VerificationError error) {

	}

	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}

	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}


	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.d(TAG, "onDestroy");
	}


	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the account picker's result is handled, and only when it names a different account
		// or sub-account than the current one, so choosing the same one again does not reload.
		if(requestCode == 777) {
			if (resultCode == Activity.RESULT_OK) {
				SubAccountInfo tempSubAccount = data.getParcelableExtra("OrderSubAccount");
				if (!tempSubAccount.get_01AcntNo().equals(currentSubAccount.get_01AcntNo())
						|| !tempSubAccount.get_02SubNo().equals(currentSubAccount.get_02SubNo())) {

					currentSubAccount = tempSubAccount;
					setAccountInfo(currentSubAccount);
				}
			}
		}
	}

	@Override
	public void showLoading() {

	}

	@Override
	public void hideLoading() {

	}


	@Override
	public void onTimeout() {
		// A timeout only stops the spinner; a late reply still reaches processResponseData through
		// onResponseAfterTimeout.
		swipeRefreshLayout.setRefreshing(false);

	}


	@Override
	public void onResponse(SocketServiceResponse response) {
		processResponseData(response);
	}

	@Override
	public void onResponseAfterTimeout(SocketServiceResponse response) {
		processResponseData(response);
	}




	private void processResponseData(SocketServiceResponse socketServiceResponse) {
		// The spinner stops for every reply, even one whose key no longer matches.
		swipeRefreshLayout.setRefreshing(false);
		if(socketServiceResponse.getOptionalKey().equals(KEY_GET_MARGIN_CONTRACT_LIST)) {
			// A result of "1" means rows to append; any other result shows the server message in a
			// dialog.
			if(socketServiceResponse.getF6Result().equals("1")) {
				try {
					// Rows from each matching reply accumulate in the list. The adapter is
					// notified only when a reply's packet field parses to zero or less, so earlier
					// rows stay undisplayed until then. A parse failure is printed, and any rows
					// already added stay in the list.
					marginContractList.addAll(StandardResModel.getStandardResModels(socketServiceResponse.getF3Data()));

					if(Integer.parseInt(socketServiceResponse.getF2Packet()) <= 0)
						marginLendingRecyclerAdapter.notifyDataSetChanged();

				} catch (Exception e) {
					e.printStackTrace();
				}

			}else {
				new StandardDialog.StandardDialogBuilder(getActivity())
						.setMessage(socketServiceResponse.getF5Message())
						.show();
			}
		}

	}
}
