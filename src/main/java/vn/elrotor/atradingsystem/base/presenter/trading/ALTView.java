/*
 * Lets a presenter show and hide loading around its requests.
 */
package vn.elrotor.atradingsystem.base.presenter.trading;

public interface ALTView {
    void showLoading();
    void hideLoading();
}
