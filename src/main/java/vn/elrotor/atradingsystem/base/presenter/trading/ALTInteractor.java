/*
 * Sends one prepared service request over the socket.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import vn.elrotor.atradingsystem.models.request.IOServiceHandle;

public interface ALTInteractor {
    public abstract void sendRequest(IOServiceHandle serviceHandle);
}
