/*
 * Sends each request by calling socketEmit on the handle itself, without queueing or retries.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

import vn.elrotor.atradingsystem.models.request.IOServiceHandle;

public class ALTInteractorImpl implements ALTInteractor {

    @Override
    public void sendRequest(IOServiceHandle serviceHandle) {
        serviceHandle.socketEmit();
    }
}
