/*
 * Contract for a presenter that sends socket service requests; its nested callback receives an
 * in-time response, a timeout, or a response that arrives after the timeout.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import vn.elrotor.atradingsystem.models.request.IOServiceHandle;
import vn.elrotor.atradingsystem.models.request.SocketServiceResponse;

public interface ALTPresenter {
    public abstract void sendRequest(IOServiceHandle serviceHandle);
    public abstract void onDestroy();

    public interface OnALTPresenterResponse {
        public abstract void onResponse(SocketServiceResponse socketServiceResponse);
        public abstract void onTimeout();
        public abstract void onResponseAfterTimeout(SocketServiceResponse socketServiceResponse);
    }
}
