/*
 * Holds one market socket adapter and one trading socket adapter for a server node taken from the
 * application configuration. init must run before setNodeConnection, because setNodeConnection and
 * isSingleDomain both read appConfig. setNodeConnection builds both adapters around the one shared
 * iSocketConnection callback and starts the market socket; it starts the trading socket only on
 * multi-socket nodes with a stored login user id. When either socket reports success, market data
 * is told to reconnect, and on single-socket nodes a login is sent again from stored or current
 * credentials. The remaining methods pass calls through to the two adapters.
 */
package vn.elrotor.atradingsystem.base.global;

import android.content.Context;
import android.util.Log;

import vn.elrotor.atradingsystem.base.socket_threads.MarketSocketAdapter;
import vn.elrotor.atradingsystem.base.socket_threads.TradingSocketAdapter;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.AuthenticationManager;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.configurations.ApplicationConfiguaration;
import vn.elrotor.atradingsystem.models.marketinfomessages.SystemMessage;
import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.InputServiceBody;
import vn.elrotor.atradingsystem.modules.ISocketConnection;
import vn.elrotor.atradingsystem.utils.DeviceInfoUtils;
import vn.elrotor.atradingsystem.utils.LogUtils;
import vn.elrotor.atradingsystem.utils.SocketHeader;
import vn.elrotor.atradingsystem.utils.StringUtils;
import vn.elrotor.atradingsystem.utils.helpers.SharedPreferenceHelper;

public class SocketAdapterSingleton {

	public static final String TAG = SocketAdapterSingleton.class.getSimpleName();
	/**
	 * Created lazily on the first getInstance call and kept for the life of the process.
	 */
	private static SocketAdapterSingleton instance;
	Context appContext;
	MarketSocketAdapter marketSocketAdapter;
	TradingSocketAdapter tradingSocketAdapter;
	ApplicationConfiguaration appConfig;
	/**
	 * Index into server_node_list chosen by the last setNodeConnection call; isSingleDomain reads
	 * it, and it is 0 until then.
	 */
	int currentServerNodeIndex;

	public static SocketAdapterSingleton getInstance() {
		if (instance == null) {
			instance = new SocketAdapterSingleton();
		}
		return instance;
	}

	/**
	 * Both adapters receive this same callback, so a successful connection of either socket runs
	 * the whole reconnect sequence.
	 */
	ISocketConnection iSocketConnection = new ISocketConnection() {
		@Override
		public void success() {
			MarketInfoManager.getInstance().onSocketReconnect();

			// A fresh login is sent here only for single-socket nodes, where setNodeConnection
			// never starts the trading socket.
			if(SocketAdapterSingleton.getInstance().isSingleDomain()) {
				// With no user info loaded, the stored auto-login credentials are tried; otherwise
				// the current user's id is used with the stored encrypted password.
				if (AccountHelper.getInstance().getUserInfo() == null) {
					verifyStoredAccount();
				} else {
					reLogin();
				}
			}
		}
	};

	/**
	 * Must be called before setNodeConnection or isSingleDomain, since both dereference appConfig.
	 */
	void init(ApplicationConfiguaration appConfig, Context appContext) {
		this.appConfig = appConfig;
		this.appContext = appContext;
	}

	public void setNodeConnection(int serverNodeIndex) {
		//Get Server Config
		this.currentServerNodeIndex = serverNodeIndex;
		// The same node entry also supplies the public and trading server addresses below, so the
		// index must be valid for server_node_list.
		boolean is_single_socket = appConfig.constConfig.server_node_list.get(serverNodeIndex).is_single_socket;

		//Create Socket object
		marketSocketAdapter = new MarketSocketAdapter(
							appConfig.constConfig.server_node_list.get(serverNodeIndex).publicServer.ip_address,
						  	iSocketConnection
				);
		// Both adapters are always created, even when the trading socket stays closed, so later
		// pass-through calls on tradingSocketAdapter have an object to act on.
		tradingSocketAdapter = new TradingSocketAdapter(
				appConfig.constConfig.server_node_list.get(serverNodeIndex).tradingServer.ip_address,
						iSocketConnection
		);
		//Open socket connection
		marketSocketAdapter.startConnection();

		//Check login user
		String loginUserId = SharedPreferenceHelper.getInstance().getItem("LOGIN_USER_ID", "");

		//Don't reopen trading socket if Single domain or Not Authenticate
		if(!is_single_socket && !StringUtils.isNullString(loginUserId)) {
			// Example: on a single-socket node, or with an empty LOGIN_USER_ID, only the market
			// socket is opened.
			tradingSocketAdapter.startConnection();
		}
	}

	//Prefer the trading socket's message, fall back to the market socket's
	public SystemMessage getLatestSystemMessage() {
		// Needs both adapters, so setNodeConnection must have run first.
		SystemMessage latestSystemMessage = tradingSocketAdapter.getLatestSystemMessage();
		return latestSystemMessage == null ? marketSocketAdapter.getLatestSystemMessage() : latestSystemMessage;
	}

	public boolean isSingleDomain() {
		return appConfig.constConfig.server_node_list.get(currentServerNodeIndex).is_single_socket;
	}

	/**** SocketApi passthrough ***/

	public String getCurrentMarketAddress() {
		return marketSocketAdapter.getCurrentAddress();
	}

	public boolean isMarketSocketConnected() {
		return marketSocketAdapter.isSocketConnected();
	}

	public boolean isTradingSocketConnected() {
		return tradingSocketAdapter.isSocketConnected();
	}

	/**** Open / Close Socket connection ***/
	//Reconnect to create new clientId / disconnect from login
	public void logout() {
		// On a single-socket node only the market socket exists, so it is closed and reopened;
		// otherwise the market socket is left alone and only trading is dropped.
		if(isSingleDomain()) {
			marketSocketAdapter.disconnectSocket();
			marketSocketAdapter.startConnection();
		} else {
			disconnectTradingSocket();
		}
	}

	public void startTradingSocketConnection() {
		tradingSocketAdapter.startConnection();
	}

	public void disconnectTradingSocket() {
		tradingSocketAdapter.disconnectSocket();
	}

	/**** SocketListener ****/

	public void marketSocketEmit(String serviceCategory, String serviceName, String socketEmitIdentifier, int requestTimeOutSecond) {
		// If setNodeConnection never ran, the emit is logged and dropped instead of sent.
		if(marketSocketAdapter == null) {
			Log.d(TAG, "marketSocketAdapter is NULL, maybe killed");
			return;
		}
		marketSocketAdapter.socketEmit(serviceCategory,serviceName,socketEmitIdentifier,requestTimeOutSecond);
	}

	public void marketSocketEmit(String serviceCategory, String serviceName, InputServiceBody body) {
		marketSocketAdapter.socketEmit(serviceCategory,serviceName,body);
	}

	public void tradingSocketEmit(String serviceCategory, String serviceName, InputServiceBody body) {
		tradingSocketAdapter.socketEmit(serviceCategory,serviceName,body);
	}

	/***** Verify Logged In account *****/

	//Verify if previously logged in with "Remember.."
	private void verifyStoredAccount() {
		//Check User use "Auto Login"
		boolean isAutoLoginChecked = SharedPreferenceHelper.getInstance().getItem("IS_AUTO_LOGIN", false );
		//Check stored User
		if(isAutoLoginChecked) {
			//Check already registered
			String userIdStoraged = SharedPreferenceHelper.getInstance().getItem("LOGIN_USER_ID", "");
			// A login is requested only when IS_AUTO_LOGIN is true and both LOGIN_USER_ID and
			// USER_PASS_ENCRYPTED are non-empty; any other combination sends nothing.
			boolean isPassRemember = !StringUtils.isNullString(userIdStoraged);

			Log.d(TAG,"verifyClient userIdStoraged: " + userIdStoraged);
			Log.d(TAG,"verifyClient isPassRemember: " + isPassRemember);

			if(isPassRemember) {
				String userPassEncrypted = SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", "");
				if(!StringUtils.isNullString(userPassEncrypted)) {
					requestLogin(userIdStoraged, userPassEncrypted);
				}
			}
		}
	}


	/**
	 * Uses the value of getC0() from the current user info as the user id, together with the
	 * stored encrypted password; with no stored password nothing is sent.
	 */
	private void reLogin() {
		UserInfoItem userInfo = AccountHelper.getInstance().getUserInfo();
		if (userInfo != null) {
			String userPassEncrypted = SharedPreferenceHelper.getInstance().getItem("USER_PASS_ENCRYPTED", "");
			if(!StringUtils.isNullString(userPassEncrypted)) {
				requestLogin(userInfo.getC0(),userPassEncrypted);
			}
		}
	}

	//Re-Login after the socket reconnects
	private void requestLogin(String userId, String userPassEncrypted) {
		// The status is set to AUTHENTICATING before the request is emitted, so it is already set
		// when a reply arrives.
		AuthenticationManager.getInstance().setAuthenticationStatus(AuthenticationManager.AuthenticationStatus.AUTHENTICATING);
		// Parameter order is user id, encrypted password, app token id, then device info.
		String[] parameters = {userId, userPassEncrypted, SessionUtils.getInstance().getAppTokenID(), DeviceInfoUtils.getDeviceInfo(appContext) };

		IOServiceHandle ioServiceHandle = new IOServiceHandle(appContext, "KEY_LOGIN",
				SocketHeader.REQ_MSG.toString(), "ALTxCommon", "ALTxCommon_Login", parameters);
		// When the session has no OTP, the literal "NONE" is sent instead.
		if (StringUtils.isNullString(SessionUtils.getInstance().getOtp())) {
			ioServiceHandle.setOTP("NONE");
		}
		// The reply carries the key "KEY_LOGIN"; no presenter or timer is attached to this request
		// here.
		ioServiceHandle.socketEmit();
	}

	/**
	 * Logs which of the four fields are null, then the node index and the configuration, for
	 * diagnosing calls made before init or setNodeConnection.
	 */
	private void validateVariables() {
		if(appContext == null) Log.d(TAG, "appContext is NULL");
		if(appConfig == null) Log.d(TAG, "appConfig is NULL");
		if(marketSocketAdapter == null) Log.d(TAG, "marketSocketAdapter is NULL");
		if(tradingSocketAdapter == null) Log.d(TAG, "tradingSocketAdapter is NULL");
		Log.d(TAG, "currentServerNodeIndex: " + currentServerNodeIndex);

		LogUtils.showLog(TAG, " appConfig: ", appConfig);
	}

}
