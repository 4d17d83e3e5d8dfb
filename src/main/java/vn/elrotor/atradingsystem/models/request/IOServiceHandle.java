package vn.elrotor.atradingsystem.models.request;

import android.content.Context;

import vn.elrotor.atradingsystem.base.global.MainBaseApplication;
import vn.elrotor.atradingsystem.base.global.SocketAdapterSingleton;
import vn.elrotor.atradingsystem.common.AccountHelper;
import vn.elrotor.atradingsystem.common.SessionUtils;
import vn.elrotor.atradingsystem.models.account.SubAccountInfo;
import vn.elrotor.atradingsystem.models.account.UserInfoItem;
import vn.elrotor.atradingsystem.models.configurations.ApplicationConfiguaration;
import vn.elrotor.atradingsystem.utils.Consts;

/**
 * One service request (worker + service + input values). socketEmit builds the InputServiceBody
 * and hands it to the socket adapter, which registers optionalKey under the body's ClientSeq so
 * that the RES_MSG reply reaches the presenter waiting for that key. optionalKey never goes on
 * the wire. The Context is accepted for the callers' sake and not used.
 */
public class IOServiceHandle<T> {
    private final String optionalKey;
    private final String header;
    private final String workerName;
    private final String serviceName;
    private final String[] inVal;
    private SubAccountInfo subAccountInfo;

    private String operation = "Q";
    private boolean publicRequest = false;
    private String otp;
    private String makerDt;
    private String aprSeq;
    private String aprStat;
    private String appLoginID;

    public IOServiceHandle(Context context, String optionalKey, String header, String workerName,
                           String serviceName, String[] inVal) {
        this(context, optionalKey, header, workerName, serviceName, inVal, null);
    }

    public IOServiceHandle(Context context, String optionalKey, String header, String workerName,
                           String serviceName, String[] inVal, SubAccountInfo subAccountInfo) {
        this.optionalKey = optionalKey;
        this.header = header;
        this.workerName = workerName;
        this.serviceName = serviceName;
        this.inVal = inVal;
        this.subAccountInfo = subAccountInfo;
    }

    public String getOptionalKey() {
        return optionalKey;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setOperation(String operation) {
        this.operation = operation;
    }

    /**
     * true sends the request over the market (public) socket even with two sockets.
     */
    public void setPublicRequest(boolean publicRequest) {
        this.publicRequest = publicRequest;
    }

    public void setOTP(String otp) {
        this.otp = otp;
    }

    public void setMakerDt(String makerDt) {
        this.makerDt = makerDt;
    }

    public void setAprSeq(String aprSeq) {
        this.aprSeq = aprSeq;
    }

    public void setAprStat(String aprStat) {
        this.aprStat = aprStat;
    }

    public void setAppLoginID(String appLoginID) {
        this.appLoginID = appLoginID;
    }

    public void setSubAccountInfo(SubAccountInfo subAccountInfo) {
        this.subAccountInfo = subAccountInfo;
    }

    /**
     * Takes the next shared ClientSeq and emits. Single-socket nodes and public requests go over
     * the market socket, everything else over the trading socket.
     */
    public void socketEmit() {
        InputServiceBody body = new InputServiceBody();
        body.clientSeq = ++Consts.clientSeq;
        body.workerName = workerName;
        body.serviceName = serviceName;
        body.operation = operation == null ? "Q" : operation;
        body.inVal = inVal;
        body.acntNo = subAccountInfo == null ? "" : subAccountInfo.get_01AcntNo();
        body.subNo = subAccountInfo == null ? "" : subAccountInfo.get_02SubNo();
        body.otp = otp != null ? otp : SessionUtils.getInstance().getOtp();
        body.makerDt = makerDt;
        body.aprSeq = aprSeq;
        body.aprStat = aprStat;
        if (appLoginID != null) {
            body.appLoginID = appLoginID;
        } else {
            UserInfoItem userInfo = AccountHelper.getInstance().getUserInfo();
            body.appLoginID = userInfo == null ? "" : userInfo.getC0();
        }

        MainBaseApplication application = MainBaseApplication.getInstance();
        if (application != null) {
            body.lang = application.getLanguage();
            ApplicationConfiguaration appConfig = application.getAppConfig();
            if (appConfig != null) {
                body.cltVersion = appConfig.common == null ? "" : appConfig.common.clt_version;
                body.secCode = appConfig.constConfig == null ? "" : appConfig.constConfig.sec_code;
            }
        }

        if (publicRequest || SocketAdapterSingleton.getInstance().isSingleDomain()) {
            SocketAdapterSingleton.getInstance().marketSocketEmit(optionalKey, header, body);
        } else {
            SocketAdapterSingleton.getInstance().tradingSocketEmit(optionalKey, header, body);
        }
    }
}
